package com.zallafen.insurance.common.data;

/**
 * An e-mail address with its kind, e.g. home or business.
 */
public class Email extends BaseContactInfo {

	private static final long serialVersionUID = 1L;
	private String emailAddress;
	private String emailAddressType;

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getEmailAddressType() {
		return emailAddressType;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
}
