/*
 * Adds one free-form type string to Entity for an additional insured; the value is stored and
 * returned as given, with no checks.
 */
package com.zallafen.insurance.common.data;

public class AdditionalInsured extends Entity {

	private static final long	serialVersionUID		= 1L;
	String						additionalInsuredType;

	public String getAdditionalInsuredType() {
		return additionalInsuredType;
	}

	public void setAdditionalInsuredType(String additionalInsuredType) {
		this.additionalInsuredType = additionalInsuredType;
	}
}
