/*
 * Pairs one MetadataTransactions value with the inherited ServiceRequest fields for a metadata
 * call.
 */
package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.metadata.MetadataTransactions;

import java.io.Serializable;

public class MetaDataServiceRequest extends ServiceRequest implements
Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Private, unlike the same-typed public field in QuoteMetaDataRequest, so only the accessors
	 * reach it.
	 */
	private MetadataTransactions transaction;

	/**
	 * @return the transaction
	 */
	public MetadataTransactions getTransaction() {
		return this.transaction;
	}

	/**
	 * @param transaction
	 *            the transaction to set
	 */
	public void setTransaction(MetadataTransactions transaction) {
		this.transaction = transaction;
	}
}
