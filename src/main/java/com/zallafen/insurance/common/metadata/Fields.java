/*
 * Describes one field: its text, rule strings, help data, answer choices, a current value, and
 * nested Fields for sub-fields and value arrays. The id, code, label, type and roles come from
 * BaseMetadata. Two copy paths exist. clone() is the shallow Object.clone copy of every field.
 * clone(boolean) builds a new instance by hand from a chosen subset of fields. In both copies,
 * nested arrays, lists and the value object are shared by reference, so changing them through a
 * copy also changes the source.
 */
package com.zallafen.insurance.common.metadata;

import java.io.Serializable;
import java.util.List;

public class Fields extends BaseMetadata implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	String callNumber;
	String description;
	int order;
	/**
	 * Unlike the other rules, requiredRule and readonly are ints; nothing here limits their range
	 * or gives meaning to particular values.
	 */
	int requiredRule;
	String placeholder;
	int readonly;
	/**
	 * Untyped value; both copy methods hand the same object to the copy rather than duplicating
	 * it.
	 */
	Object fieldValue;
	String validationRule;
	String defaultValueRule;
	String visibilityRule;
	String formatValueRule;
	String helpText;
	int helpId;
	/**
	 * clone(boolean) does not carry this over, so a copy made that way starts with dirty at 0 even
	 * when the source has 1.
	 */
	int dirty;
	String fieldServiceUrl;
	String dependentfields;
	String redirectAction;
	String tab;
	String group;
	String answerChoicesCodeListName;
	String fieldAction;
	String fieldIcon;
	String fieldErrorMessage;
	String style;
	/**
	 * Fields nest inside Fields here, so a field tree can be any depth; no code here guards
	 * against a field that contains itself.
	 */
	Fields subFields[];
	boolean visibleField;
	String masked;
	String otherAllowed;
	String serviceResponseClass;
	List<Option> answerChoices;
	String fieldFormat;
	String videoKey;
	String videoFilePath;
	/**
	 * Like subFields, this array is shared, not deep-copied, when the field is cloned.
	 */
	Fields[] fieldValuesArray;

	/**
	 * Shallow Object.clone copy, allowed because the class implements Cloneable. Every field,
	 * including dirty, placeholder, tab and the video settings, is copied, while arrays, lists and
	 * fieldValue stay shared with the source.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Always returns a new Fields built field by field. Only the listed fields carry over.
	 * callNumber, placeholder, readonly, formatValueRule, dirty, dependentfields, tab, group,
	 * style, videoKey and videoFilePath stay null or 0 in the copy. For example, a source with tab
	 * "A" and dirty 1 gives a copy with tab null and dirty 0.
	 */
	public Object clone(boolean justFields) {
		Fields clonedFields = new Fields();

		clonedFields.description = this.description;
		clonedFields.helpText = this.helpText;
		clonedFields.helpId = this.helpId;
		clonedFields.visibilityRule = this.visibilityRule;
		clonedFields.defaultValueRule = this.defaultValueRule;
		clonedFields.validationRule = this.validationRule;
		clonedFields.requiredRule = this.requiredRule;
		clonedFields.answerChoicesCodeListName = this.answerChoicesCodeListName;
		clonedFields.order = this.order;
		clonedFields.fieldErrorMessage = this.fieldErrorMessage;
		clonedFields.fieldAction = this.fieldAction;
		clonedFields.fieldServiceUrl = this.fieldServiceUrl;
		clonedFields.serviceResponseClass = this.serviceResponseClass;
		clonedFields.fieldIcon = this.fieldIcon;
		clonedFields.fieldValue = this.fieldValue;
		// Uses the getter and setter, so the copy points at the same sub-field array and the same
		// child objects, not copies of them.
		clonedFields.setSubFields(getSubFields());
		clonedFields.answerChoices = this.answerChoices;
		clonedFields.redirectAction = this.redirectAction;
		clonedFields.visibleField = this.visibleField;
		clonedFields.masked = this.masked;
		clonedFields.otherAllowed = this.otherAllowed;
		clonedFields.fieldFormat = this.fieldFormat;
		clonedFields.setFieldValuesArray(getFieldValuesArray());
		// Only these five inherited BaseMetadata values are set on the copy; any other inherited
		// state keeps its defaults.
		clonedFields.id = this.id;
		clonedFields.code = this.code;
		clonedFields.label = this.label;
		clonedFields.type = this.type;
		clonedFields.roles = this.roles;
		return clonedFields;
	}

	public List<Option> getAnswerChoices() {
		return answerChoices;
	}

	public String getAnswerChoicesCodeListName() {
		return answerChoicesCodeListName;
	}

	public String getCallNumber() {
		return callNumber;
	}

	public String getDefaultValueRule() {
		return defaultValueRule;
	}

	public String getDependentfields() {
		return dependentfields;
	}

	public String getDescription() {
		return description;
	}

	public int getDirty() {
		return dirty;
	}

	public String getFieldAction() {
		return fieldAction;
	}

	public String getFieldErrorMessage() {
		return fieldErrorMessage;
	}

	public String getFieldFormat() {
		return fieldFormat;
	}

	public String getFieldIcon() {
		return fieldIcon;
	}

	public String getFieldServiceUrl() {
		return fieldServiceUrl;
	}

	/**
	 * Returns the stored object as is; callers cast it, since this class fixes no value type.
	 */
	public Object getFieldValue() {
		return fieldValue;
	}

	/**
	 * Returns the array itself, so writes into it change this field and any copy sharing it.
	 */
	public Fields[] getFieldValuesArray() {
		return fieldValuesArray;
	}

	public String getFormatValueRule() {
		return formatValueRule;
	}

	public String getGroup() {
		return group;
	}

	public int getHelpId() {
		return helpId;
	}

	public String getHelpText() {
		return helpText;
	}

	public String getMasked() {
		return masked;
	}

	public int getOrder() {
		return order;
	}

	public String getOtherAllowed() {
		return otherAllowed;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public int getReadonly() {
		return readonly;
	}

	public String getRedirectAction() {
		return redirectAction;
	}

	public int getRequiredRule() {
		return requiredRule;
	}

	public String getServiceResponseClass() {
		return serviceResponseClass;
	}

	public String getStyle() {
		return style;
	}

	/**
	 * Returns the shared array; a copy from either clone method sees the same elements.
	 */
	public Fields[] getSubFields() {
		return subFields;
	}

	public String getTab() {
		return tab;
	}

	public String getValidationRule() {
		return validationRule;
	}

	public String getVideoFilePath() {
		return videoFilePath;
	}

	public String getVideoKey() {
		return videoKey;
	}

	public String getVisibilityRule() {
		return visibilityRule;
	}

	public boolean isVisibleField() {
		return visibleField;
	}

	public void setAnswerChoices(List<Option> answerChoices) {
		this.answerChoices = answerChoices;
	}

	public void setAnswerChoicesCodeListName(String answerChoicesCodeListName) {
		this.answerChoicesCodeListName = answerChoicesCodeListName;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public void setDefaultValueRule(String defaultValueRule) {
		this.defaultValueRule = defaultValueRule;
	}

	public void setDependentfields(String dependentfields) {
		this.dependentfields = dependentfields;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDirty(int dirty) {
		this.dirty = dirty;
	}

	public void setFieldAction(String fieldAction) {
		this.fieldAction = fieldAction;
	}

	public void setFieldErrorMessage(String fieldErrorMessage) {
		this.fieldErrorMessage = fieldErrorMessage;
	}

	public void setFieldFormat(String fieldFormat) {
		this.fieldFormat = fieldFormat;
	}

	public void setFieldIcon(String fieldIcon) {
		this.fieldIcon = fieldIcon;
	}

	public void setFieldServiceUrl(String fieldServiceUrl) {
		this.fieldServiceUrl = fieldServiceUrl;
	}

	public void setFieldValue(Object fieldValue) {
		this.fieldValue = fieldValue;
	}

	public void setFieldValuesArray(Fields[] fieldValuesArray) {
		this.fieldValuesArray = fieldValuesArray;
	}

	public void setFormatValueRule(String formatValueRule) {
		this.formatValueRule = formatValueRule;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setHelpId(int helpId) {
		this.helpId = helpId;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public void setMasked(String masked) {
		this.masked = masked;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setOtherAllowed(String otherAllowed) {
		this.otherAllowed = otherAllowed;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public void setReadonly(int readonly) {
		this.readonly = readonly;
	}

	public void setRedirectAction(String redirectAction) {
		this.redirectAction = redirectAction;
	}

	public void setRequiredRule(int requiredRule) {
		this.requiredRule = requiredRule;
	}

	public void setServiceResponseClass(String serviceResponseClass) {
		this.serviceResponseClass = serviceResponseClass;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setSubFields(Fields[] subFields) {
		this.subFields = subFields;
	}

	public void setTab(String tab) {
		this.tab = tab;
	}

	public void setValidationRule(String validationRule) {
		this.validationRule = validationRule;
	}

	public void setVideoFilePath(String videoFilePath) {
		this.videoFilePath = videoFilePath;
	}

	public void setVideoKey(String videoKey) {
		this.videoKey = videoKey;
	}

	public void setVisibilityRule(String visibilityRule) {
		this.visibilityRule = visibilityRule;
	}

	public void setVisibleField(boolean visibleField) {
		this.visibleField = visibleField;
	}
}
