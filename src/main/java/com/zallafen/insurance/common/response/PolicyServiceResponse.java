package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.PolicyDetail;

public class PolicyServiceResponse extends ServiceResponse {
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private, so same-package code may assign it without setPolicy. Null until set.
	 */
	PolicyDetail policy;

	/**
	 * @return the policy
	 */
	public PolicyDetail getPolicy() {
		return policy;
	}

	/**
	 * @param policy
	 *            the policy to set
	 */
	public void setPolicy(PolicyDetail policy) {
		this.policy = policy;
	}

}
