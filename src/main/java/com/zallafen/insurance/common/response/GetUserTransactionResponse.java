/*
 * Response wrapping a single MetadataTransactions object, unlike ApplicationServiceResponse, which
 * carries an array of them; it is null until set.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.metadata.MetadataTransactions;

public class GetUserTransactionResponse extends ServiceResponse {
    private static final long serialVersionUID = 1;
    private MetadataTransactions transaction;

    public MetadataTransactions getTransaction() {
        return transaction;
    }

    public void setTransaction(MetadataTransactions transaction) {
        this.transaction = transaction;
    }
}
