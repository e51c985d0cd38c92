package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.claim.AutoLossInformation;

/**
 * Carries auto loss details. The object is held by reference, so later edits to it show here.
 */
public class AutoLossInformationRequest extends ServiceRequest {
	AutoLossInformation lossInfo;

	/**
	 * @return the lossInfo
	 */
	public AutoLossInformation getLossInfo() {
		return lossInfo;
	}

	/**
	 * @param lossInfo the lossInfo to set
	 */
	public void setLossInfo(AutoLossInformation lossInfo) {
		this.lossInfo = lossInfo;
	}

}
