package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.claim.PropertyLossInformation;

/**
 * Carries property loss details by reference, and the getter returns that same object.
 */
public class PropertyLossInformationRequest extends ServiceRequest {
	PropertyLossInformation lossInfo;

	/**
	 * @return the lossInfo
	 */
	public PropertyLossInformation getLossInfo() {
		return lossInfo;
	}

	/**
	 * @param lossInfo the lossInfo to set
	 */
	public void setLossInfo(PropertyLossInformation lossInfo) {
		this.lossInfo = lossInfo;
	}

}
