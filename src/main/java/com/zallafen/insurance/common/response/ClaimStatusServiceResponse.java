/*
 * Response grouping claim status data into a list of ClaimStatusCategory entries; the list is kept
 * and handed back by reference.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.claim.ClaimStatusCategory;

import java.util.List;

public class ClaimStatusServiceResponse extends ServiceResponse {
    private static final long serialVersionUID = 952034506390868311L;
    List<ClaimStatusCategory> claims;

    public List<ClaimStatusCategory> getClaims() {
        return claims;
    }

    public void setClaims(List<ClaimStatusCategory> claims) {
        this.claims = claims;
    }
}
