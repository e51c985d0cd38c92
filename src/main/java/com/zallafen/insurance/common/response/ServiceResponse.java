package com.zallafen.insurance.common.response;

import java.io.Serializable;

/**
 * Base of every response here; subclasses inherit Serializable and these common fields.
 */
public class ServiceResponse implements Serializable {

	/**
	 * This is a class, which will be used to populate response for all
	 * services.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private fields are read and written directly by same-package subclasses, as
	 * LoginServiceResponse does with token.
	 */
	String dateReceived;
	private String errorMessage;
	String execResponse;
	private String mediaUrl;
	String referenceNumber;
	String severity;
	/**
	 * Defaults to false, so a response whose success is never set reads as failed.
	 */
	private boolean success;
	String token;

	/**
	 * Returns the date as the stored string; nothing here parses or checks its format.
	 */
	public String getDateReceived() {
		return dateReceived;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	public String getExecResponse() {
		return execResponse;
	}

	/**
	 * @return the mediaUrl
	 */
	public String getMediaUrl() {
		return mediaUrl;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public String getSeverity() {
		return severity;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @return the success
	 */
	public boolean isSuccess() {
		return success;
	}

	public void setDateReceived(String dateReceived) {
		this.dateReceived = dateReceived;
	}

	/**
	 * @param errorMessage
	 *            the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setExecResponse(String execResponse) {
		this.execResponse = execResponse;
	}

	/**
	 * @param mediaUrl
	 *            the mediaUrl to set
	 */
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	/**
	 * @param success
	 *            the success to set
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

}
