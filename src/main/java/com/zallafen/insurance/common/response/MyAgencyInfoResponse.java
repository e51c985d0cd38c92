package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.Agency;

public class MyAgencyInfoResponse extends ServiceResponse {
	/**
	 * Package-private, so classes in this package may read or assign it directly.
	 */
	Agency agencyInfo;

	/**
	 * @return the agencyInfo
	 */
	public Agency getAgencyInfo() {
		return agencyInfo;
	}

	/**
	 * @param agencyInfo
	 *            the agencyInfo to set
	 */
	public void setAgencyInfo(Agency agencyInfo) {
		this.agencyInfo = agencyInfo;
	}

}
