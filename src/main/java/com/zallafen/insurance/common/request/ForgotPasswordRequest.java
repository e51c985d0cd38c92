package com.zallafen.insurance.common.request;

/**
 * Asks the server to reset the password of this e-mail address.
 */
public class ForgotPasswordRequest extends ServiceRequest {

	private static final long serialVersionUID = 1L;
	private String emailAddress;

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
}
