/*
 * Records one payment transaction: the policy number, the line of business, the amount, method and
 * mode, the transaction id and date, and billing and shipping Entity references. It extends
 * BaseObject and fixes serialVersionUID at 1L, so serialized forms stay compatible across changes
 * until that number is edited.
 */
package com.zallafen.insurance.common.data;

import java.util.Date;

public class PaymentDetail extends BaseObject{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Every field is public, so the getters and setters are optional paths to the same data.
	 */
	public String additionalInformation;
	/**
	 * Billing and shipping details are held as separate Entity references and can point to the
	 * same object.
	 */
	public Entity billingInfo;
	public String lob;
	/**
	 * The amount is kept as a String; no parsing, scale or currency handling happens here.
	 */
	public String paymentAmount;
	public String paymentMethod;
	public String paymentMode;
	public String policyNumber;
	public Entity shippingInfo;
	/**
	 * The setter stores the caller's Date reference, so mutating that Date afterward changes this
	 * record.
	 */
	public Date transactionDate;
	public String transactionId;
	
	public String getAdditionalInformation() {
		return additionalInformation;
	}
	public Entity getBillingInfo() {
		return billingInfo;
	}
	public String getLob() {
		return lob;
	}
	public String getPaymentAmount() {
		return paymentAmount;
	}
	public String getPaymentMethod() {
		return paymentMethod;
	}
	public String getPaymentMode() {
		return paymentMode;
	}
	public String getPolicyNumber() {
		return policyNumber;
	}
	public Entity getShippingInfo() {
		return shippingInfo;
	}
	public Date getTransactionDate() {
		return transactionDate;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setAdditionalInformation(String additionalInformation) {
		this.additionalInformation = additionalInformation;
	}
	public void setBillingInfo(Entity billingInfo) {
		this.billingInfo = billingInfo;
	}
	public void setLob(String lob) {
		this.lob = lob;
	}
	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}
	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}
	public void setShippingInfo(Entity shippingInfo) {
		this.shippingInfo = shippingInfo;
	}
	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
}
