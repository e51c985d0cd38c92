/*
 * Extends the metadata request with the numeric id of a transaction queue entry; because it is an
 * int, it reads 0 until setTransactionQueueId is called.
 */
package com.zallafen.insurance.common.request;

public class SaveTransactionServiceRequest extends MetaDataServiceRequest {
    private static final long serialVersionUID = 1L;
    private int transactionQueueId;

    public int getTransactionQueueId() {
        return transactionQueueId;
    }

    public void setTransactionQueueId(int transactionQueueId) {
        this.transactionQueueId = transactionQueueId;
    }
}
