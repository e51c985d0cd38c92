/*
 * Holds a snapshot of one billing account, keyed by bill account number and policy number. It
 * covers the amounts due, the last payment, the next bill and the lists of payors and payees.
 * Nothing is computed here: each field is filled by its setter and read back unchanged. Totals,
 * minimums and dates must therefore already agree with each other when they are set.
 */
package com.zallafen.insurance.common.data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class BillingSummary extends BaseObject {

	private static final long	serialVersionUID	= 1L;
	/**
	 * Money fields are BigDecimal, so amounts keep exact decimal values. No relation between
	 * amountDue, minAmountDue and totalAmountDue is enforced, so minAmountDue may exceed amountDue
	 * if a caller sets it that way.
	 */
	BigDecimal amountDue;
	String billAccountNumber;
	String billPlanType;
	String billingStatus;
	/**
	 * The Date fields hold mutable java.util.Date objects by reference, with no copy on set or
	 * get.
	 */
	Date dueDate;
	BigDecimal lastPaymentAmount;
	Date lastPaymentDate;
	BigDecimal minAmountDue;
	BigDecimal nextBillAmount;
	Date nextBillDate;
	/**
	 * The payee and payor lists are stored as passed, so they are null until set and share state
	 * with the caller's list.
	 */
	List<PaymentEntity>	payees;
	String paymentMode;
	List<PaymentEntity>	payors;
	String policyNumber;
	BigDecimal totalAmountDue;
	BigDecimal totalPaidAmount;

	public BigDecimal getAmountDue() {
		return amountDue;
	}

	public String getBillAccountNumber() {
		return billAccountNumber;
	}

	public String getBillPlanType() {
		return billPlanType;
	}

	public String getBillingStatus() {
		return billingStatus;
	}

	/**
	 * Returns the stored Date itself, so a caller that changes it also changes this summary.
	 */
	public Date getDueDate() {
		return dueDate;
	}

	public BigDecimal getLastPaymentAmount() {
		return lastPaymentAmount;
	}

	public Date getLastPaymentDate() {
		return lastPaymentDate;
	}

	public BigDecimal getMinAmountDue() {
		return minAmountDue;
	}

	public BigDecimal getNextBillAmount() {
		return nextBillAmount;
	}

	public Date getNextBillDate() {
		return nextBillDate;
	}

	public List<PaymentEntity> getPayees() {
		return payees;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public List<PaymentEntity> getPayors() {
		return payors;
	}

	public String getPolicyNumber() {
		return policyNumber;
	}

	public BigDecimal getTotalAmountDue() {
		return totalAmountDue;
	}

	/**
	 * totalPaidAmount is independent of lastPaymentAmount; nothing here adds the last payment into
	 * the total.
	 */
	public BigDecimal getTotalPaidAmount() {
		return totalPaidAmount;
	}

	public void setAmountDue(BigDecimal amountDue) {
		this.amountDue = amountDue;
	}

	public void setBillAccountNumber(String billAccountNumber) {
		this.billAccountNumber = billAccountNumber;
	}

	public void setBillPlanType(String billPlanType) {
		this.billPlanType = billPlanType;
	}

	public void setBillingStatus(String billingStatus) {
		this.billingStatus = billingStatus;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public void setLastPaymentAmount(BigDecimal lastPaymentAmount) {
		this.lastPaymentAmount = lastPaymentAmount;
	}

	public void setLastPaymentDate(Date lastPaymentDate) {
		this.lastPaymentDate = lastPaymentDate;
	}

	public void setMinAmountDue(BigDecimal minAmountDue) {
		this.minAmountDue = minAmountDue;
	}

	public void setNextBillAmount(BigDecimal nextBillAmount) {
		this.nextBillAmount = nextBillAmount;
	}

	public void setNextBillDate(Date nextBillDate) {
		this.nextBillDate = nextBillDate;
	}

	public void setPayees(List<PaymentEntity> payees) {
		this.payees = payees;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public void setPayors(List<PaymentEntity> payors) {
		this.payors = payors;
	}

	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}

	public void setTotalAmountDue(BigDecimal totalAmountDue) {
		this.totalAmountDue = totalAmountDue;
	}

	public void setTotalPaidAmount(BigDecimal totalPaidAmount) {
		this.totalPaidAmount = totalPaidAmount;
	}
}
