/*
 * Transaction names as upper-case, space-separated strings; as interface fields each is implicitly
 * public, static and final, and implementing classes can use them unqualified.
 */
package com.zallafen.insurance.common.constants;

public interface TransactionType
{
    public String BIND_POLICY = "BIND POLICY";
    public String ISSUE_POLICY = "ISSUE POLICY";
    public String SUBMIT_CLAIM = "SUBMIT CLAIM";
    public String SEND_EMAIL = "SEND EMAIL";
    public String SEND_REGULARMAIL = "SEND REGULARMAIL";
    public String CHANGE_POLICY = "CHANGE POLICY";
    public String CHANGE_BILL_PLAN = "CHANGE BILL PLAN";
    public String SUBMIT_PAYMENT = "SUBMIT PAYMENT";

}
