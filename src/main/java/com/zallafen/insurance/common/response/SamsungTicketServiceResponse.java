package com.zallafen.insurance.common.response;

public class SamsungTicketServiceResponse extends ServiceResponse {

	/**
	 * serialVersionUID is checked per class, so sharing this value with PassBookServiceResponse
	 * causes no clash.
	 */
	private static final long serialVersionUID = 426460683826976260L;

	/**
	 * The result code and message are free strings, separate from the inherited success and
	 * errorMessage.
	 */
	private String resultCode;

	private String resultMessage;

	private String ticketId;

	/**
	 * @return the resultCode
	 */
	public String getResultCode() {
		return resultCode;
	}

	/**
	 * @return the resultMessage
	 */
	public String getResultMessage() {
		return resultMessage;
	}

	/**
	 * @return the ticketId
	 */
	public String getTicketId() {
		return ticketId;
	}

	/**
	 * @param resultCode
	 *            the resultCode to set
	 */
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * @param resultMessage
	 *            the resultMessage to set
	 */
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	/**
	 * @param ticketId
	 *            the ticketId to set
	 */
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}
}
