/*
 * Describes one document tied to a policy number: its id, title, description, type and format, a
 * URI string for locating it, and an access restrictions string. The class only stores these
 * values; it does not enforce the restrictions or fetch the URI.
 */
package com.zallafen.insurance.common.data;

public class DocumentSummary extends BaseObject {

	private static final long	serialVersionUID	= 1L;
	private String				accessRestrictions;
	private String				documentDescription;
	private String				documentFormat;
	/**
	 * documentId is a boxed Long, so it is null until set rather than 0, and unboxing it before it
	 * is set throws a NullPointerException.
	 */
	private Long				documentId;
	private String				documentTitle;
	private String				documentType;
	/**
	 * The URI is kept as a String and is never parsed, so a malformed value is stored without
	 * error.
	 */
	private String				documentURI;
	private String				policyNumber;

	public String getAccessRestrictions() {
		return accessRestrictions;
	}

	public String getDocumentDescription() {
		return documentDescription;
	}

	public String getDocumentFormat() {
		return documentFormat;
	}

	public Long getDocumentId() {
		return documentId;
	}

	public String getDocumentTitle() {
		return documentTitle;
	}

	public String getDocumentType() {
		return documentType;
	}

	public String getDocumentURI() {
		return documentURI;
	}

	public String getPolicyNumber() {
		return policyNumber;
	}

	public void setAccessRestrictions(String accessRestrictions) {
		this.accessRestrictions = accessRestrictions;
	}

	public void setDocumentDescription(String documentDescription) {
		this.documentDescription = documentDescription;
	}

	public void setDocumentFormat(String documentFormat) {
		this.documentFormat = documentFormat;
	}

	public void setDocumentId(Long documentId) {
		this.documentId = documentId;
	}

	public void setDocumentTitle(String documentTitle) {
		this.documentTitle = documentTitle;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public void setDocumentURI(String documentURI) {
		this.documentURI = documentURI;
	}

	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}
}
