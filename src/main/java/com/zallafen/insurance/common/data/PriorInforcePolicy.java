/*
 * Adds two text fields to the policy summary; the accessors for exchange_1035 drop the underscore,
 * so bean-style tools see a property named exchange1035.
 */
package com.zallafen.insurance.common.data;

public class PriorInforcePolicy extends PolicySummary {

    private static final long serialVersionUID = 6981458906492977536L;
    String adbAmount;
    String exchange_1035;

    public String getAdbAmount() {
        return adbAmount;
    }

    public String getExchange1035() {
        return exchange_1035;
    }

    public void setAdbAmount(String adbAmount) {
        this.adbAmount = adbAmount;
    }

    public void setExchange1035(String exchange_1035) {
        this.exchange_1035 = exchange_1035;
    }
}
