/*
 * Wraps an array of MetadataTransactions in a Serializable holder. The setter stores the caller's
 * array reference itself, so later writes to that array show through the getter.
 */
package com.zallafen.insurance.common.data;

import com.zallafen.insurance.common.metadata.MetadataTransactions;

import java.io.Serializable;

public class TransactionsListObj implements Serializable{

    private static final long serialVersionUID = 1L;
	private MetadataTransactions[] transactions;

	public MetadataTransactions[] getTransactions() {
		return transactions;
	}

	public void setTransactions(MetadataTransactions[] transactions) {
		this.transactions = transactions;
	}

}
