/*
 * Holds a MetadataTransactions value like MetaDataServiceRequest, but the field is public.
 */
package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.metadata.MetadataTransactions;

public class QuoteMetaDataRequest extends ServiceRequest {
	private static final long serialVersionUID = 1L;
	/**
	 * Public, so callers may assign it without the setter.
	 */
	public MetadataTransactions transaction;

	/**
	 * @return the transaction
	 */
	public MetadataTransactions getTransaction() {
		return transaction;
	}

	/**
	 * @param transaction the transaction to set
	 */
	public void setTransaction(MetadataTransactions transaction) {
		this.transaction = transaction;
	}

}
