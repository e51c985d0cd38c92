package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.PolicyDetail;

/**
 * Carries one PolicyDetail by reference and accepts a null policy.
 */
public class PolicyDetailRequest  extends ServiceRequest{
	PolicyDetail policy;

	/**
	 * @return the policy
	 */
	public PolicyDetail getPolicy() {
		return policy;
	}

	/**
	 * @param policy the policy to set
	 */
	public void setPolicy(PolicyDetail policy) {
		this.policy = policy;
	}

}
