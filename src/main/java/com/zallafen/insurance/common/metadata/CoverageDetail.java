/*
 * Describes one coverage choice: its code and name, whether it is mandatory, a list of selectable
 * Option values, a default value and the selected value, plus rule strings, help data, display
 * order and flags. The constructors chain, so the widest one runs the narrower two first, and only
 * the narrowest copies the Option array into a new ArrayList. After construction, setters can
 * change every field. isActivated reads selectedValue alone, apart from the selected flag and
 * selectedOption.
 */
package com.zallafen.insurance.common.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoverageDetail implements Serializable {
	private static final long serialVersionUID = -7116796389495229887L;

	String coverageCode;
	String coverageName;

	boolean mandatory;
	/**
	 * Holds a fresh ArrayList when set through a constructor, but setAvailableValues stores the
	 * caller's list itself, so later edits to that list show here.
	 */
	List<Option> availableValues;

	String defaultValue;
	String defaultValueRule;
	String validationRule;
	/**
	 * selectedValue and selectedOption are kept separately; no method here keeps them in step, so
	 * setting one leaves the other as it was.
	 */
	String selectedValue;
	Option selectedOption;

	/**
	 * No constructor sets this flag, so it stays false until setVisible is called.
	 */
	boolean isVisible;

	String visibilityRule;

	String helpText;
	int helpId;
	
	String appliesTo;
	int coverageOrder;

	int valueType;

	/**
	 * This flag is independent of selectedValue; isActivated does not read it.
	 */
	boolean selected;

	/**
	 * Leaves availableValues null, so getAvailableValues returns null until setAvailableValues is
	 * called.
	 */
	public CoverageDetail()
	{
		
	}
	/**
	 * availableValues must not be null, because its length is read; an empty array gives an empty
	 * list. selectedValue, help, rules, order and visibility stay at their defaults.
	 */
	public CoverageDetail(String coverageCode, String coverageName,
			boolean mandatory, Option[] availableValues, String defaultValue,
			boolean selected) {
		this.coverageCode = coverageCode;
		this.mandatory = mandatory;
		List<Option> listValues = new ArrayList<Option>();
		for (int i = 0; i < availableValues.length; i++) {
			listValues.add(availableValues[i]);
		}
		this.availableValues = listValues;
		this.defaultValue = defaultValue;
		this.coverageName = coverageName;
		this.selected = selected;
	}

	/**
	 * Runs the six-argument constructor, then sets selectedValue; passing null or "" here still
	 * leaves isActivated false.
	 */
	public CoverageDetail(String coverageCode, String coverageName,
			boolean mandatory, Option[] availableValues, String defaultValue,
			String selectedValue, boolean selected) {
		this(coverageCode, coverageName, mandatory, availableValues,
				defaultValue, selected);
		this.selectedValue = selectedValue;
	}

	/**
	 * Sets everything through the other two constructors, then adds helpText and helpId on top.
	 */
	public CoverageDetail(String coverageCode, String coverageName,
			boolean mandatory, Option[] availableValues, String defaultValue,
			String selectedValue, String helpText, boolean selected, int helpId) {
		this(coverageCode, coverageName, mandatory, availableValues,
				defaultValue, selectedValue, selected);
		this.helpText = helpText;
		this.helpId = helpId;
	}
	
	public String getAppliesTo() {
		return appliesTo;
	}

	public List<Option> getAvailableValues() {
		return availableValues;
	}

	public String getCoverageCode() {
		return coverageCode;
	}

	public String getCoverageName() {
		return coverageName;
	}

	public int getCoverageOrder() {
		return coverageOrder;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getDefaultValueRule() {
		return defaultValueRule;
	}

	public int getHelpId() {
		return helpId;
	}

	public String getHelpText() {
		return helpText;
	}

	public Option getSelectedOption()
	{
		return selectedOption;
	}
	
	public String getSelectedValue() {
		return selectedValue;
	}

	public String getValidationRule() {
		return validationRule;
	}

	public int getValueType() {
		return valueType;
	}

	public String getVisibilityRule() {
		return visibilityRule;
	}

	/**
	 * True only for a non-empty selectedValue: null gives false, "" gives false, and " " gives
	 * true because the value is not trimmed.
	 */
	public boolean isActivated() {
		return this.selectedValue != null && !this.selectedValue.equals("");
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setAppliesTo(String appliesTo) {
		this.appliesTo = appliesTo;
	}

	public void setAvailableValues(List<Option> availableValues) {
		this.availableValues = availableValues;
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

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setDefaultValueRule(String defaultValueRule) {
		this.defaultValueRule = defaultValueRule;
	}

	public void setHelpId(int helpId) {
		this.helpId = helpId;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSelectedOption(Option selectedOption)
	{
		this.selectedOption = selectedOption;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public void setValidationRule(String validationRule) {
		this.validationRule = validationRule;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	public void setVisibilityRule(String visibilityRule) {
		this.visibilityRule = visibilityRule;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	

}
