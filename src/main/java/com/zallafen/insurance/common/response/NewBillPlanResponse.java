package com.zallafen.insurance.common.response;

import java.math.BigDecimal;

public class NewBillPlanResponse extends ServiceResponse {
	/**
	 * BigDecimal keeps the amount exact; it is package-private and null until set.
	 */
	BigDecimal newPlanAmount;

	/**
	 * @return the newPlanAmount
	 */
	public BigDecimal getNewPlanAmount() {
		return newPlanAmount;
	}

	/**
	 * @param newPlanAmount
	 *            the newPlanAmount to set
	 */
	public void setNewPlanAmount(BigDecimal newPlanAmount) {
		this.newPlanAmount = newPlanAmount;
	}

}
