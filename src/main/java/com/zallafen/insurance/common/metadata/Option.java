/*
 * Describes one selectable value: a code, display text and stored value, a help id, an evaluation
 * rule and value type. It also carries two deductible amounts and two limit amounts, an
 * elimination period, a maximum period, a description and a default rule. The three-argument
 * constructor sets only code, displayValue and helpId; every other field is filled through
 * setters. CoverageDetail holds lists of these as available values and one as its selected option.
 */
package com.zallafen.insurance.common.metadata;

import java.io.Serializable;
import java.math.BigDecimal;

public class Option implements Serializable {
	private static final long serialVersionUID = 1L;

	String code;
	String displayValue;
	String value;
	int helpId;
	String evaluationRule;
	int valueType;

	String description;

	/**
	 * BigDecimal amounts are null, not zero, when unset, so check for null before any arithmetic.
	 */
	BigDecimal deductibleAmount1;
	BigDecimal deductibleAmount2;
	BigDecimal limitAmount1;
	BigDecimal limitAmount2;

	/**
	 * The int periods default to 0, so an unset period cannot be told apart from an explicit 0.
	 */
	int eliminationPeriod;
	int maxPeriod;

	String defaultValueRule;

	/**
	 * Leaves every field at its default: null for objects and 0 for ints.
	 */
	public Option() {

	}

	/**
	 * value stays null here, so getValue returns null for options built this way until setValue is
	 * called.
	 */
	public Option(String code, String displayValue, int helpId) {
		this.code = code;
		this.displayValue = displayValue;
		this.helpId = helpId;
	}

	public String getCode() {
		return code;
	}

	public BigDecimal getDeductibleAmount1() {
		return deductibleAmount1;
	}

	public BigDecimal getDeductibleAmount2() {
		return deductibleAmount2;
	}

	public String getDefaultValueRule() {
		return defaultValueRule;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public int getEliminationPeriod() {
		return eliminationPeriod;
	}

	public String getEvaluationRule() {
		return evaluationRule;
	}

	public int getHelpId() {
		return helpId;
	}

	public BigDecimal getLimitAmount1() {
		return limitAmount1;
	}

	public BigDecimal getLimitAmount2() {
		return limitAmount2;
	}

	public int getMaxPeriod() {
		return maxPeriod;
	}

	public String getValue() {
		return value;
	}

	public int getValueType() {
		return valueType;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDeductibleAmount1(BigDecimal deductibleAmount1) {
		this.deductibleAmount1 = deductibleAmount1;
	}

	public void setDeductibleAmount2(BigDecimal deductibleAmount2) {
		this.deductibleAmount2 = deductibleAmount2;
	}

	public void setDefaultValueRule(String defaultValueRule) {
		this.defaultValueRule = defaultValueRule;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public void setEliminationPeriod(int eliminationPeriod) {
		this.eliminationPeriod = eliminationPeriod;
	}

	public void setEvaluationRule(String evaluationRule) {
		this.evaluationRule = evaluationRule;
	}

	public void setHelpId(int helpId) {
		this.helpId = helpId;
	}

	public void setLimitAmount1(BigDecimal limitAmount1) {
		this.limitAmount1 = limitAmount1;
	}

	public void setLimitAmount2(BigDecimal limitAmount2) {
		this.limitAmount2 = limitAmount2;
	}

	public void setMaxPeriod(int maxPeriod) {
		this.maxPeriod = maxPeriod;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

}
