/*
 * Request filtering user transactions by a group and a type, both plain strings.
 */
package com.zallafen.insurance.common.request;

public class UserTransactionsRequest extends ServiceRequest {
    private static final long serialVersionUID = 1L;
    /**
     * The field and both accessors share the spelling transacitonGroup, so bean mappers expose the
     * property under exactly that name.
     */
    private String transacitonGroup;
    private String transactionType;

    public String getTransacitonGroup() {
        return transacitonGroup;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransacitonGroup(String transacitonGroup) {
        this.transacitonGroup = transacitonGroup;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
