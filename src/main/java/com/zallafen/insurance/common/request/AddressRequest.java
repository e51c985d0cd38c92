package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.Address;

/**
 * Carries one Address along with the inherited request data. The reference is stored, not copied.
 */
public class AddressRequest  extends ServiceRequest {
	Address address;

	/**
	 * @return the address
	 */
	public Address getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(Address address) {
		this.address = address;
	}

}
