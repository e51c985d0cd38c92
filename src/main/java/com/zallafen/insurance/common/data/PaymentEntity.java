/*
 * Extends Entity with payment account and premium data. This covers the account number, routing
 * number and bank name, billing frequency and applied year, four monetary amounts, and received
 * and start dates. Fields are package-private and reachable from other classes in this package;
 * the accessors store and return the references as given.
 */
package com.zallafen.insurance.common.data;

import java.math.BigDecimal;
import java.util.Date;

public class PaymentEntity extends Entity {
	/**
	 * Fixed at 1L, so serialized instances stay readable after field changes until this number is
	 * changed.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Account and routing numbers are Strings, so leading zeros are kept and no digit check is
	 * made.
	 */
	String accountNumber;
	/**
	 * The year is a String, not a number or date, so no range is checked.
	 */
	String appliedYear;
	String bankName;
	String billingFrequency;
	/**
	 * Amounts use BigDecimal to avoid binary rounding, but nothing here computes with them or
	 * checks that taxable plus non-taxable equals any total.
	 */
	BigDecimal finalPayment;
	BigDecimal lastPaymentOrPremiumAmount;
	BigDecimal nonTaxableAmount;
	BigDecimal premiumOrAmountDue;
	/**
	 * Both dates are mutable java.util.Date objects stored by reference.
	 */
	Date receivedDate;
	String routingNumber;
	/**
	 * Unlike the string start date in Medication, this one is a Date.
	 */
	Date startDate;
	BigDecimal taxableAmount;

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getAppliedYear() {
		return appliedYear;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBillingFrequency() {
		return billingFrequency;
	}

	public BigDecimal getFinalPayment() {
		return finalPayment;
	}

	public BigDecimal getLastPaymentOrPremiumAmount() {
		return lastPaymentOrPremiumAmount;
	}

	public BigDecimal getNonTaxableAmount() {
		return nonTaxableAmount;
	}

	public BigDecimal getPremiumOrAmountDue() {
		return premiumOrAmountDue;
	}

	public Date getReceivedDate() {
		return receivedDate;
	}

	public String getRoutingNumber() {
		return routingNumber;
	}

	public Date getStartDate() {
		return startDate;
	}

	public BigDecimal getTaxableAmount() {
		return taxableAmount;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setAppliedYear(String appliedYear) {
		this.appliedYear = appliedYear;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBillingFrequency(String billingFrequency) {
		this.billingFrequency = billingFrequency;
	}

	public void setFinalPayment(BigDecimal finalPayment) {
		this.finalPayment = finalPayment;
	}

	public void setLastPaymentOrPremiumAmount(BigDecimal lastPaymentOrPremiumAmount) {
		this.lastPaymentOrPremiumAmount = lastPaymentOrPremiumAmount;
	}

	public void setNonTaxableAmount(BigDecimal nonTaxableAmount) {
		this.nonTaxableAmount = nonTaxableAmount;
	}

	public void setPremiumOrAmountDue(BigDecimal premiumOrAmountDue) {
		this.premiumOrAmountDue = premiumOrAmountDue;
	}

	public void setReceivedDate(Date receivedDate) {
		this.receivedDate = receivedDate;
	}

	public void setRoutingNumber(String routingNumber) {
		this.routingNumber = routingNumber;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setTaxableAmount(BigDecimal taxableAmount) {
		this.taxableAmount = taxableAmount;
	}
	
}
