/*
 * Response wrapping one PolicyDetail, returned exactly as set and null until setPolicy is called.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.PolicyDetail;

public class BarcodeReaderResponse extends ServiceResponse {
    private PolicyDetail policy;

    public PolicyDetail getPolicy() {
        return this.policy;
    }

    public void setPolicy(PolicyDetail policy) {
        this.policy = policy;
    }
}
