package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.CreditCardInformation;
import com.zallafen.insurance.common.data.ECheckInformation;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One payment against a policy and bill account. Nothing here ties paymentMethod to whether the
 * card or eCheck details are filled, so both, one or neither may be set.
 */
public class OnlinePaymentRequest extends ServiceRequest implements
Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stored as given. Sign and scale are not checked here.
	 */
	BigDecimal amount;
	String billAccountNumber;
	CreditCardInformation creditCardInformation;
	ECheckInformation echeckInformation;
	String paymentMethod;
	String policyNumber;
	/**
	 * A mutable Date held by reference, and the getter returns that same instance.
	 */
	Date transactionTime;
	/**
	 * @return the amount
	 */
	public BigDecimal getAmount() {
		return amount;
	}
	/**
	 * @return the billAccountNumber
	 */
	public String getBillAccountNumber() {
		return billAccountNumber;
	}
	/**
	 * @return the creditCardInformation
	 */
	public CreditCardInformation getCreditCardInformation() {
		return creditCardInformation;
	}
	/**
	 * @return the echeckInformation
	 */
	public ECheckInformation getEcheckInformation() {
		return echeckInformation;
	}
	/**
	 * @return the paymentMethod
	 */
	public String getPaymentMethod() {
		return paymentMethod;
	}
	/**
	 * @return the policyNumber
	 */
	public String getPolicyNumber() {
		return policyNumber;
	}
	/**
	 * @return the transactionTime
	 */
	public Date getTransactionTime() {
		return transactionTime;
	}
	/**
	 * @param amount the amount to set
	 */
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	/**
	 * @param billAccountNumber the billAccountNumber to set
	 */
	public void setBillAccountNumber(String billAccountNumber) {
		this.billAccountNumber = billAccountNumber;
	}
	/**
	 * @param creditCardInformation the creditCardInformation to set
	 */
	public void setCreditCardInformation(CreditCardInformation creditCardInformation) {
		this.creditCardInformation = creditCardInformation;
	}
	/**
	 * @param echeckInformation the echeckInformation to set
	 */
	public void setEcheckInformation(ECheckInformation echeckInformation) {
		this.echeckInformation = echeckInformation;
	}
	/**
	 * @param paymentMethod the paymentMethod to set
	 */
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	/**
	 * @param policyNumber the policyNumber to set
	 */
	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}
	/**
	 * @param transactionTime the transactionTime to set
	 */
	public void setTransactionTime(Date transactionTime) {
		this.transactionTime = transactionTime;
	}
}
