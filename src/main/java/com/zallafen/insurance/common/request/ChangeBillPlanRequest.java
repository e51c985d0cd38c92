package com.zallafen.insurance.common.request;

import java.io.Serializable;
import java.math.BigDecimal;

public class ChangeBillPlanRequest extends ServiceRequest implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Stored as given with no check on sign or scale. BigDecimal keeps the scale, so 10 and 10.00
	 * are unequal under equals.
	 */
	BigDecimal billPlanAmount;
	String billPlanType;

	/**
	 * @return the billPlanAmount
	 */
	public BigDecimal getBillPlanAmount() {
		return billPlanAmount;
	}

	/**
	 * @return the billPlanType
	 */
	public String getBillPlanType() {
		return billPlanType;
	}

	/**
	 * @param billPlanAmount the billPlanAmount to set
	 */
	public void setBillPlanAmount(BigDecimal billPlanAmount) {
		this.billPlanAmount = billPlanAmount;
	}

	/**
	 * @param billPlanType the billPlanType to set
	 */
	public void setBillPlanType(String billPlanType) {
		this.billPlanType = billPlanType;
	}
}
