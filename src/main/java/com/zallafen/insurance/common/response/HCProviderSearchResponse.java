/*
 * Response returning an HCProvider search result as one list, stored and handed back by reference
 * without copying.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.HCProvider;

import java.util.List;

public class HCProviderSearchResponse extends ServiceResponse {
    private static final long serialVersionUID = 1L;
    private List<HCProvider> hcproviders;

    public List<HCProvider> getHcproviders() {
        return this.hcproviders;
    }

    public void setHcproviders(List<HCProvider> hcproviders) {
        this.hcproviders = hcproviders;
    }
}
