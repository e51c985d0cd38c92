/*
 * Carries the CustomerDetail records that a search matched; getCustomers returns the held list
 * itself, so a caller changing it changes this response.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.CustomerDetail;
import java.util.List;

/**
 * The customers that matched a search.
 */
public class CustomerSearchServiceResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;
	private List<CustomerDetail> customers;

	public List<CustomerDetail> getCustomers() {
		return customers;
	}
}
