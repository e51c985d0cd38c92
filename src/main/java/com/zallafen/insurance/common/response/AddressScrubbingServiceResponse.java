/*
 * Response holding the ScrubbedAddress results of an address scrubbing call as one list, stored
 * and returned by reference.
 */
package com.zallafen.insurance.common.response;

import java.util.List;

public class AddressScrubbingServiceResponse extends ServiceResponse {
    private static final long serialVersionUID = 1L;
    private List<ScrubbedAddress> scrubAddresses;

    public List<ScrubbedAddress> getScrubAddresses() {
        return scrubAddresses;
    }

    public void setScrubAddresses(List<ScrubbedAddress> scrubAddresses) {
        this.scrubAddresses = scrubAddresses;
    }
}
