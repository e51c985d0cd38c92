package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.LifeProductInformation;

/**
 * Carries life product details for a quick quote, held by reference and not copied.
 */
public class QuickQuoteLifeRequest extends ServiceRequest {
	private LifeProductInformation quoteInfo;

	/**
	 * @return the quoteInfo
	 */
	public LifeProductInformation getQuoteInfo()
	{
		return this.quoteInfo;
	}

	/**
	 * @param quoteInfo the quoteInfo to set
	 */
	public void setQuoteInfo( LifeProductInformation quoteInfo )
	{
		this.quoteInfo = quoteInfo;
	}
}
