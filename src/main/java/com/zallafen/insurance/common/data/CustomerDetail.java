/*
 * Extends CustomerSummary with the customer's Agency and a list of PolicyDetail records; both are
 * stored by reference and are null until set.
 */
package com.zallafen.insurance.common.data;

import java.util.List;

public class CustomerDetail extends CustomerSummary {

	private static final long	serialVersionUID	= 1L;
	Agency						agency;
	List<PolicyDetail>			policies;

	public Agency getAgency() {
		return agency;
	}

	public List<PolicyDetail> getPolicies() {
		return policies;
	}

	public void setAgency(Agency agency) {
		this.agency = agency;
	}

	public void setPolicies(List<PolicyDetail> policies) {
		this.policies = policies;
	}
}
