package com.zallafen.insurance.common.response;

public class SubmitTransactionResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;
	/**
	 * HTML is held as a plain string; no escaping or checking is done here.
	 */
	private String transHtml;

	/**
	 * @return the transHtml
	 */
	public String getTransHtml() {
		return transHtml;
	}

	/**
	 * @param transHtml
	 *            the transHtml to set
	 */
	public void setTransHtml(String transHtml) {
		this.transHtml = transHtml;
	}

}
