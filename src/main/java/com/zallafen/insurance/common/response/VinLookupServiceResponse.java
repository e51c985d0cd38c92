package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.VinDetails;

public class VinLookupServiceResponse extends ServiceResponse {
	/**
	 * Package-private, so same-package code may set it directly. Null until set.
	 */
	VinDetails vinLookupData;

	/**
	 * @return the vinLookupData
	 */
	public VinDetails getVinLookupData() {
		return vinLookupData;
	}

	/**
	 * @param vinLookupData
	 *            the vinLookupData to set
	 */
	public void setVinLookupData(VinDetails vinLookupData) {
		this.vinLookupData = vinLookupData;
	}

}
