/*
 * Adds one free-form type string to Entity for an additional interest; the value is stored and
 * returned as given, with no checks.
 */
package com.zallafen.insurance.common.data;

public class AdditionalInterest extends Entity {

	private static final long	serialVersionUID		= 1L;
	String						additionalInterestType;

	public String getAdditionalInterestType() {
		return additionalInterestType;
	}

	public void setAdditionalInterestType(String additionalInterestType) {
		this.additionalInterestType = additionalInterestType;
	}
}
