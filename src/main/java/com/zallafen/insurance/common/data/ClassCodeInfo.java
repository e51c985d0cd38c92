/*
 * Describes one class code line: the code and its description, a payroll amount with its
 * description text, and a current-term amount with its premium description. Values are stored
 * exactly as given.
 */
package com.zallafen.insurance.common.data;

import java.math.BigDecimal;

public class ClassCodeInfo extends BaseObject {

	private static final long	serialVersionUID	= 1L;
	String classCode;
	BigDecimal currentTermAmount;
	String description;
	/**
	 * payroll and currentTermAmount are BigDecimal with no check on scale or sign, so a negative
	 * or unrounded value passes through unchanged.
	 */
	BigDecimal payroll;
	String payrollDescription;
	/**
	 * premiumDescription is text to go with currentTermAmount, just as payrollDescription goes
	 * with payroll; the two are not kept in step by this class.
	 */
	String premiumDescription;

	public String getClassCode() {
		return classCode;
	}

	public BigDecimal getCurrentTermAmount() {
		return currentTermAmount;
	}

	public String getDescription() {
		return description;
	}

	public BigDecimal getPayroll() {
		return payroll;
	}

	public String getPayrollDescription() {
		return payrollDescription;
	}

	public String getPremiumDescription() {
		return premiumDescription;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public void setCurrentTermAmount(BigDecimal currentTermAmount) {
		this.currentTermAmount = currentTermAmount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPayroll(BigDecimal payroll) {
		this.payroll = payroll;
	}

	public void setPayrollDescription(String payrollDescription) {
		this.payrollDescription = payrollDescription;
	}

	public void setPremiumDescription(String premiumDescription) {
		this.premiumDescription = premiumDescription;
	}
}
