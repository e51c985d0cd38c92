package com.zallafen.insurance.common.request;

import java.math.BigDecimal;

/**
 * Holds amount, id, lob and policyNumber for a PayPal request. Each is stored as given, without
 * checks.
 */
public class PayPalServiceRequest extends ServiceRequest
{

	private static final long	serialVersionUID	= 1L;
	/**
	 * BigDecimal keeps its scale, so 5 and 5.00 are unequal under equals, and nothing here
	 * normalizes it.
	 */
	private BigDecimal			amount;
	private String				id;
	private String				lob;
	private String				policyNumber;

	/**
	 * @return the amount
	 */
	public BigDecimal getAmount()
	{
		return this.amount;
	}

	/**
	 * @return the id
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * @return the lob
	 */
	public String getLob()
	{
		return this.lob;
	}

	/**
	 * @return the policyNumber
	 */
	public String getPolicyNumber()
	{
		return this.policyNumber;
	}

	/**
	 * @param amount the amount to set
	 */
	public void setAmount( BigDecimal amount )
	{
		this.amount = amount;
	}

	/**
	 * @param id the id to set
	 */
	public void setId( String id )
	{
		this.id = id;
	}

	/**
	 * @param lob the lob to set
	 */
	public void setLob( String lob )
	{
		this.lob = lob;
	}

	/**
	 * @param policyNumber the policyNumber to set
	 */
	public void setPolicyNumber( String policyNumber )
	{
		this.policyNumber = policyNumber;
	}
}
