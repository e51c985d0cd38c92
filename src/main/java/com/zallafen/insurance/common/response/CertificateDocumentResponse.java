package com.zallafen.insurance.common.response;

/**
 * Where the certificate document can be fetched: a path under the base URI.
 */
public class CertificateDocumentResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;
	private String documentUrl;

	public String getDocumentUrl() {
		return documentUrl;
	}
}
