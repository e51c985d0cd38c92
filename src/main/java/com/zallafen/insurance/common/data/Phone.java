package com.zallafen.insurance.common.data;

/**
 * A phone number with its kind, one of the PhoneType values.
 */
public class Phone extends BaseContactInfo {

	private static final long serialVersionUID = 1L;
	private String phoneNumber;
	private String phoneType;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
