/*
 * Holds one quote request record: a TransactionData payload plus identifiers, status, request and
 * transaction types, the submitting user and submit times, all kept as strings. Unlike
 * PolicySummary and its subclasses, the fields are private, so they are reached only through the
 * accessors.
 */
package com.zallafen.insurance.common.data;

public class Quote extends BaseObject {

    private static final long serialVersionUID = 1L;

    private TransactionData transactiondata;
    /**
     * Dates and times are plain strings, so no format is parsed or checked, and sorting or
     * comparing them compares text, not time.
     */
    private String effectivedate;
    private String quoteid;
    private String transactionqueueid;
    private String quotestatus;
    private String requesttype;
    private String submittinguserid;
    private String transactiontype;
    /**
     * submittimeSer and submittime are separate fields with separate accessors; setting one does
     * not change the other.
     */
    private String submittimeSer;
    private String submittime;

    public Quote() {
    }

    /**
     * Static accessor for the serialization constant; it returns 1 and reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getEffectivedate() {
        return effectivedate;
    }

    public String getQuoteid() {
        return quoteid;
    }

    public String getQuotestatus() {
        return quotestatus;
    }

    public String getRequesttype() {
        return requesttype;
    }

    public String getSubmittime() {
        return submittime;
    }

    public String getSubmittimeSer() {
        return submittimeSer;
    }

    public String getSubmittinguserid() {
        return submittinguserid;
    }

    public TransactionData getTransactiondata() {
        return transactiondata;
    }

    public String getTransactionqueueid() {
        return transactionqueueid;
    }

    public String getTransactiontype() {
        return transactiontype;
    }

    public void setEffectivedate(String effectivedate) {
        this.effectivedate = effectivedate;
    }

    public void setQuoteid(String quoteid) {
        this.quoteid = quoteid;
    }

    public void setQuotestatus(String quotestatus) {
        this.quotestatus = quotestatus;
    }

    public void setRequesttype(String requesttype) {
        this.requesttype = requesttype;
    }

    public void setSubmittime(String submittime) {
        this.submittime = submittime;
    }

    public void setSubmittimeSer(String submittimeSer) {
        this.submittimeSer = submittimeSer;
    }

    public void setSubmittinguserid(String submittinguserid) {
        this.submittinguserid = submittinguserid;
    }

    public void setTransactiondata(TransactionData transactiondata) {
        this.transactiondata = transactiondata;
    }

    public void setTransactionqueueid(String transactionqueueid) {
        this.transactionqueueid = transactionqueueid;
    }

    public void setTransactiontype(String transactiontype) {
        this.transactiontype = transactiontype;
    }
}
