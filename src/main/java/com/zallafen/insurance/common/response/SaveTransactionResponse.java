/*
 * Reports the queue id assigned when a transaction is saved, wrapped with the inherited success,
 * error and token fields.
 */
package com.zallafen.insurance.common.response;

public class SaveTransactionResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so it reads as 0 until the setter is called.
	 */
	private int transactionQueueId;

	/**
	 * @return the transactionQueueId
	 */
	public int getTransactionQueueId() {
		return transactionQueueId;
	}

	/**
	 * @param transactionQueueId
	 *            the transactionQueueId to set
	 */
	public void setTransactionQueueId(int transactionQueueId) {
		this.transactionQueueId = transactionQueueId;
	}

}
