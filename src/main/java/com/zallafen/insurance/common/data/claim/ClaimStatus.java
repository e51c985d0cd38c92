/*
 * Extends BaseObject with the status of a single claim: identifiers, parties, key dates, payment
 * and a status text. Each field is set and read through a plain accessor. Nothing checks, derives
 * or orders the values, and every field is null until set.
 */
package com.zallafen.insurance.common.data.claim;

import com.zallafen.insurance.common.data.BaseObject;
import com.zallafen.insurance.common.data.Entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 *
 * POJO class that represents the claim status details.
 */
@SuppressWarnings("serial")
public class ClaimStatus extends BaseObject {
 
    /**
     * Serialization uses this fixed version number, which has to stay the same for stored or
     * transmitted objects to deserialize.
     */
    private static final long serialVersionUID = 1L;
    Entity adjuster;
    String claimNumber;
    /**
     * documentId is a boxed Long and may be null. Unboxing it into a long throws
     * NullPointerException.
     */
    Long documentId;
    /**
     * Despite its name, firstNameInsured holds a whole Entity, not a String.
     */
    Entity firstNameInsured;
    /**
     * The four dates are independent. Nothing requires lossDate to come before reportedDate, or
     * paymentDate to be set when paymentAmount is.
     */
    Date lastActionDate;
    Date lossDate;
    BigDecimal paymentAmount;
    Date paymentDate;
    String policyNumber;
    Date reportedDate;
    /**
     * status and statusDescription are set separately, and nothing keeps them consistent with each
     * other.
     */
    String status;
    String statusDescription;

    public Entity getAdjuster() {
    	return this.adjuster;
    }

    public String getClaimNumber() {
    	return this.claimNumber;
    }

    public Long getDocumentId() {
    	return this.documentId;
    }

    public Entity getFirstNameInsured() {
    	return this.firstNameInsured;
    }

    /**
     * java.util.Date is mutable, and the getter returns the stored instance. A caller calling
     * setTime on the result changes this object's date.
     */
    public Date getLastActionDate() {
    	return this.lastActionDate;
    }

    public Date getLossDate() {
    	return this.lossDate;
    }

    public BigDecimal getPaymentAmount() {
    	return this.paymentAmount;
    }

    public Date getPaymentDate() {
    	return this.paymentDate;
    }

    public String getPolicyNumber() {
    	return this.policyNumber;
    }

    public Date getReportedDate() {
    	return this.reportedDate;
    }

    public String getStatus() {
    	return this.status;
    }

    public String getStatusDescription() {
    	return this.statusDescription;
    }

    public void setAdjuster(Entity adjuster) {
    	this.adjuster = adjuster;
    }

    public void setClaimNumber(String claimNumber) {
    	this.claimNumber = claimNumber;
    }

    public void setDocumentId(Long documentId) {
    	this.documentId = documentId;
    }

    public void setFirstNameInsured(Entity firstNameInsured) {
    	this.firstNameInsured = firstNameInsured;
    }

    public void setLastActionDate(Date lastActionDate) {
    	this.lastActionDate = lastActionDate;
    }

    public void setLossDate(Date lossDate) {
    	this.lossDate = lossDate;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
    	this.paymentAmount = paymentAmount;
    }

    public void setPaymentDate(Date paymentDate) {
    	this.paymentDate = paymentDate;
    }

    public void setPolicyNumber(String policyNumber) {
    	this.policyNumber = policyNumber;
    }

    public void setReportedDate(Date reportedDate) {
    	this.reportedDate = reportedDate;
    }

    public void setStatus(String status) {
    	this.status = status;
    }

    public void setStatusDescription(String statusDescription) {
    	this.statusDescription = statusDescription;
    }
}
