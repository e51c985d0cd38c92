/*
 * Response that returns a policy number as a string alongside whatever ServiceResponse itself
 * carries.
 */
package com.zallafen.insurance.common.response;

public class ClaimServiceResponse extends ServiceResponse {
    private static final long serialVersionUID = 1L;
    String policyNumber;

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }
}
