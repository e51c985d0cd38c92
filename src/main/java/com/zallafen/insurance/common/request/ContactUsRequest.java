package com.zallafen.insurance.common.request;

/**
 * A message from the user to the app's support.
 */
public class ContactUsRequest extends ServiceRequest {

	private static final long serialVersionUID = 1L;
	private String name;
	private String subject;
	private String message;

	public void setName(String name) {
		this.name = name;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
