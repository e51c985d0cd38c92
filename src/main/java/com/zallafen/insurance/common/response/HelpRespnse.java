package com.zallafen.insurance.common.response;

/**
 * A help page (FAQ, privacy, terms, about) as HTML.
 */
public class HelpRespnse extends ServiceResponse {

	private static final long serialVersionUID = 1L;
	private String htmlContent;

	public String getHtmlContent() {
		return htmlContent;
	}
}
