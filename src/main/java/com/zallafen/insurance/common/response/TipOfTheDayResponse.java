package com.zallafen.insurance.common.response;

public class TipOfTheDayResponse extends ServiceResponse {

	/**
	 * A single message string, null until set; this class does not format or check it.
	 */
	private String educationalMessage;

	/**
	 * @return the educationalMessage
	 */
	public String getEducationalMessage() {
		return educationalMessage;
	}

	/**
	 * @param educationalMessage
	 *            the educationalMessage to set
	 */
	public void setEducationalMessage(String educationalMessage) {
		this.educationalMessage = educationalMessage;
	}

}
