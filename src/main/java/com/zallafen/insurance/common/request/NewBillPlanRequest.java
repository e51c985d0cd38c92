package com.zallafen.insurance.common.request;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Describes a change from the current plan to newPlanType for one policy, and nothing here checks
 * that the two plan types differ. No serialVersionUID is declared, so the runtime computes one
 * from the class shape, and any field change alters it.
 */
public class NewBillPlanRequest extends ServiceRequest implements Serializable {
	/**
	 * Stored as given with no check on sign or scale.
	 */
	BigDecimal	currentPlanAmount;
	String		currentPlanType;
	String		newPlanType;
	String		policyNumber;

	/**
	 * @return the currentPlanAmount
	 */
	public BigDecimal getCurrentPlanAmount()
	{
		return this.currentPlanAmount;
	}

	/**
	 * @return the currentPlanType
	 */
	public String getCurrentPlanType()
	{
		return this.currentPlanType;
	}

	/**
	 * @return the newPlanType
	 */
	public String getNewPlanType()
	{
		return this.newPlanType;
	}

	/**
	 * @return the policyNumber
	 */
	public String getPolicyNumber()
	{
		return this.policyNumber;
	}

	/**
	 * @param currentPlanAmount the currentPlanAmount to set
	 */
	public void setCurrentPlanAmount( BigDecimal currentPlanAmount )
	{
		this.currentPlanAmount = currentPlanAmount;
	}

	/**
	 * @param currentPlanType the currentPlanType to set
	 */
	public void setCurrentPlanType( String currentPlanType )
	{
		this.currentPlanType = currentPlanType;
	}

	/**
	 * @param newPlanType the newPlanType to set
	 */
	public void setNewPlanType( String newPlanType )
	{
		this.newPlanType = newPlanType;
	}

	/**
	 * @param policyNumber the policyNumber to set
	 */
	public void setPolicyNumber( String policyNumber )
	{
		this.policyNumber = policyNumber;
	}
}
