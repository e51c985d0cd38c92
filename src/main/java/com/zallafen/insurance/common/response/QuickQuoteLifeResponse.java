/*
 * Returns the LifeProductInformation entries for a life quick quote, wrapped with the inherited
 * ServiceResponse status fields. The setter stores the caller's list reference as is.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.LifeProductInformation;

import java.util.List;

public class QuickQuoteLifeResponse extends ServiceResponse {
	private List<LifeProductInformation> lifeProducts;

	/**
	 * @return the lifeProducts
	 */
	public List<LifeProductInformation> getLifeProducts() {
		return lifeProducts;
	}

	/**
	 * @param lifeProducts
	 *            the lifeProducts to set
	 */
	public void setLifeProducts(List<LifeProductInformation> lifeProducts) {
		this.lifeProducts = lifeProducts;
	}

}
