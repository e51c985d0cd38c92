/*
 * Describes one coverage on a policy: its code, name, display order and text, and several amounts.
 * The amounts cover premium for the current term, the full term and the net change, plus
 * commission, deductible and limit, each with an optional code. The class computes nothing; every
 * value is stored and returned as set. Consistency between the amounts is the caller's job.
 */
package com.zallafen.insurance.common.data;

import java.math.BigDecimal;

public class Coverage extends BaseObject {

	private static final long	serialVersionUID	= 1L;
	String						additionalInfo;
	/**
	 * Money fields are BigDecimal for exact decimals, and all are null until set. For example,
	 * fullTermAmount, currentTermAmount and netChangeAmount are three separate values, and nothing
	 * here derives one from the others.
	 */
	BigDecimal					commissionAmount;
	String						coverageCode;
	String						coverageName;
	/**
	 * coverageOrder is a primitive int, so a coverage that was never given an order reads 0.
	 */
	int							coverageOrder;
	String						coverageText;
	BigDecimal					currentTermAmount;
	BigDecimal					deductibleAmount;
	/**
	 * deductibleCode and limitCode are separate strings next to their amounts; a coverage may
	 * carry a code, an amount, both or neither.
	 */
	String						deductibleCode;
	BigDecimal					fullTermAmount;
	String						indicatorText;
	BigDecimal					limitAmount;
	String						limitCode;
	/**
	 * mandatory is a String, not a boolean, so any text is accepted and callers must agree on its
	 * values.
	 */
	String						mandatory;
	BigDecimal					netChangeAmount;
	String						optionCode;
	String						premiumText;

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public BigDecimal getCommissionAmount() {
		return commissionAmount;
	}

	public String getCoverageCode() {
		return coverageCode;
	}

	public String getCoverageName() {
		return coverageName;
	}

	/**
	 * Returns 0 if the order was never set, which ties with any coverage explicitly given order 0.
	 */
	public int getCoverageOrder() {
		return coverageOrder;
	}

	public String getCoverageText() {
		return coverageText;
	}

	public BigDecimal getCurrentTermAmount() {
		return currentTermAmount;
	}

	public BigDecimal getDeductibleAmount() {
		return deductibleAmount;
	}

	public String getDeductibleCode() {
		return deductibleCode;
	}

	public BigDecimal getFullTermAmount() {
		return fullTermAmount;
	}

	public String getIndicatorText() {
		return indicatorText;
	}

	public BigDecimal getLimitAmount() {
		return limitAmount;
	}

	public String getLimitCode() {
		return limitCode;
	}

	public String getMandatory() {
		return mandatory;
	}

	public BigDecimal getNetChangeAmount() {
		return netChangeAmount;
	}

	public String getOptionCode() {
		return optionCode;
	}

	public String getPremiumText() {
		return premiumText;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public void setCommissionAmount(BigDecimal commissionAmount) {
		this.commissionAmount = commissionAmount;
	}

	public void setCoverageCode(String coverageCode) {
		this.coverageCode = coverageCode;
	}

	public void setCoverageName(String coverageName) {
		this.coverageName = coverageName;
	}

	public void setCoverageOrder(int coverageOrder) {
		this.coverageOrder = coverageOrder;
	}

	public void setCoverageText(String coverageText) {
		this.coverageText = coverageText;
	}

	public void setCurrentTermAmount(BigDecimal currentTermAmount) {
		this.currentTermAmount = currentTermAmount;
	}

	public void setDeductibleAmount(BigDecimal deductibleAmount) {
		this.deductibleAmount = deductibleAmount;
	}

	public void setDeductibleCode(String deductibleCode) {
		this.deductibleCode = deductibleCode;
	}

	public void setFullTermAmount(BigDecimal fullTermAmount) {
		this.fullTermAmount = fullTermAmount;
	}

	public void setIndicatorText(String indicatorText) {
		this.indicatorText = indicatorText;
	}

	public void setLimitAmount(BigDecimal limitAmount) {
		this.limitAmount = limitAmount;
	}

	public void setLimitCode(String limitCode) {
		this.limitCode = limitCode;
	}

	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}

	public void setNetChangeAmount(BigDecimal netChangeAmount) {
		this.netChangeAmount = netChangeAmount;
	}

	public void setOptionCode(String optionCode) {
		this.optionCode = optionCode;
	}

	public void setPremiumText(String premiumText) {
		this.premiumText = premiumText;
	}
}
