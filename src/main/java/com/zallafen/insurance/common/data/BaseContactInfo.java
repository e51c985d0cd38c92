/*
 * Adds a restrictions code and a use code, both strings, to the Serializable BaseObject; both are
 * null until set and are stored without checks.
 */
package com.zallafen.insurance.common.data;

public class BaseContactInfo extends BaseObject {

	private static final long	serialVersionUID		= 1L;
	String						restrictionsCode;
	String						useCode;

	public String getRestrictionsCode() {
		return restrictionsCode;
	}

	public String getUseCode() {
		return useCode;
	}

	public void setRestrictionsCode(String restrictionsCode) {
		this.restrictionsCode = restrictionsCode;
	}

	public void setUseCode(String useCode) {
		this.useCode = useCode;
	}
}
