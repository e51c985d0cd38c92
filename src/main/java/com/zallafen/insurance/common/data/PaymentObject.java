package com.zallafen.insurance.common.data;

/**
 * The amount is a string while the policy is a typed object. Any numeric handling of the amount
 * happens outside this class.
 */
public class PaymentObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	String paymentAmount;
	PolicyDetail policy;
	public String getPaymentAmount() {
		return paymentAmount;
	}
	public PolicyDetail getPolicy() {
		return policy;
	}
	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}
	public void setPolicy(PolicyDetail policy) {
		this.policy = policy;
	}
}
