package com.zallafen.insurance.common.response;

public class QuoteMetadataResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;
	/**
	 * Raw HTML text as given; this class does no escaping or validation.
	 */
	private String quoteHtml;

	/**
	 * @return the quoteHtml
	 */
	public String getQuoteHtml() {
		return quoteHtml;
	}

	/**
	 * @param quoteHtml
	 *            the quoteHtml to set
	 */
	public void setQuoteHtml(String quoteHtml) {
		this.quoteHtml = quoteHtml;
	}

}
