/*
 * Keeps one array of MetadataTransactions in a static field, so all callers in the process share
 * the same reference; the field is public, so it can be read or replaced directly as well as
 * through the static accessors.
 */
package com.zallafen.insurance.common.data;

import com.zallafen.insurance.common.metadata.MetadataTransactions;

public class DynamicMetadataObject {
	/**
	 * @uml.property name="metadata_transactions"
	 */
	public static MetadataTransactions[] metadata_transactions;

	/**
	 * @return
	 * @uml.property name="metadata_transactions"
	 */
	public static MetadataTransactions[] getMetadata_transactions() {
		return metadata_transactions;
	}

	/**
	 * @param metadata_transactions
	 * @uml.property name="metadata_transactions"
	 */
	public static void setMetadata_transactions(
			MetadataTransactions[] metadata_transactions) {
		// Stores the given array reference itself, so later changes to its elements show through
		// the getter, and passing null clears it.
		DynamicMetadataObject.metadata_transactions = metadata_transactions;
	}
}
