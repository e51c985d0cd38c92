package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.metadata.TransactionInfoObject;

import java.util.List;

/**
 * This is returned as response to a request for user transactions by the web
 * services
 * 
 * 
 */
public class UserTransactionsResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the getter returns this list itself, so caller changes to it alter the
	 * response.
	 */
	private List<TransactionInfoObject> transactionInfo;

	/**
	 * @return the transactionInfo
	 */
	public List<TransactionInfoObject> getTransactionInfo() {
		return transactionInfo;
	}

	/**
	 * @param transactionInfo
	 *            the transactionInfo to set
	 */
	public void setTransactionInfo(List<TransactionInfoObject> transactionInfo) {
		this.transactionInfo = transactionInfo;
	}

}
