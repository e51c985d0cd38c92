/*
 * Holds the inputs and results of a life insurance quote: the applicant's date of birth, gender,
 * health, height, weight and smoker answer, the product and risk state, and the coverage amount
 * with annual and monthly premiums. It is a plain bean extending BaseObject; nothing here computes
 * a premium, so the annual and monthly values are stored as given and need not agree with each
 * other.
 */
package com.zallafen.insurance.common.data;

import java.math.BigDecimal;
import java.util.Date;

public class LifeProductInformation extends BaseObject {

	private static final long serialVersionUID = 1L;

	private BigDecimal annualPremium;

	private BigDecimal coverageAmount;

	/**
	 * java.util.Date is mutable and the getter returns the stored instance, so changing that Date
	 * alters this object.
	 */
	private Date dateOfBirth;

	private String gender;

	private String health;

	/**
	 * Height and weight are strings, so any unit or format is stored as given and must be parsed
	 * by whoever reads it.
	 */
	private String height;

	/**
	 * The smoker answer is a string, not a boolean, and is reached through getSmoker and setSmoker
	 * rather than an is-style accessor.
	 */
	private String isSmoker;

	private BigDecimal monthlyPremium;

	private String product;

	private String riskState;

	private String weight;

	public BigDecimal getAnnualPremium() {
		return annualPremium;
	}

	public BigDecimal getCoverageAmount() {
		return coverageAmount;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public String getGender() {
		return gender;
	}

	public String getHealth() {
		return health;
	}

	public String getHeight() {
		return height;
	}

	public BigDecimal getMonthlyPremium() {
		return monthlyPremium;
	}

	public String getProduct() {
		return product;
	}

	public String getRiskState() {
		return riskState;
	}

	public String getSmoker() {
		return isSmoker;
	}

	public String getWeight() {
		return weight;
	}

	public void setAnnualPremium(BigDecimal annualPremium) {
		this.annualPremium = annualPremium;
	}

	public void setCoverageAmount(BigDecimal coverageAmount) {
		this.coverageAmount = coverageAmount;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setMonthlyPremium(BigDecimal monthlyPremium) {
		this.monthlyPremium = monthlyPremium;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setRiskState(String riskState) {
		this.riskState = riskState;
	}

	public void setSmoker(String isSmoker) {
		this.isSmoker = isSmoker;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

}
