/*
 * Returns pass data as a list of strings, each described by the field name as Base64 text, inside
 * the ServiceResponse envelope. The setter keeps the given list reference, so later changes to
 * that list show through the getter.
 */
package com.zallafen.insurance.common.response;

import java.util.List;

public class PassBookServiceResponse extends ServiceResponse {

	private static final long serialVersionUID = 426460683826976260L;

	List<String> passesAsBase64Strings;

	/**
	 * @return the passesAsBase64Strings
	 */
	public List<String> getPassesAsBase64Strings() {
		return passesAsBase64Strings;
	}

	/**
	 * @param passesAsBase64Strings
	 *            the passesAsBase64Strings to set
	 */
	public void setPassesAsBase64Strings(List<String> passesAsBase64Strings) {
		this.passesAsBase64Strings = passesAsBase64Strings;
	}

}
