package com.zallafen.insurance.common.request;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds companyCode, lob, state and policyEffectiveDate for a metadata request. None of them is
 * checked here.
 */
public class MetadataRequest extends ServiceRequest implements Serializable
{

	private static final long serialVersionUID = 1L;

	String					  companyCode;

	String					  lob;

	/**
	 * java.util.Date is mutable and stored by reference, so changing the caller's Date after
	 * setting also changes this request.
	 */
	Date					  policyEffectiveDate;

	String					  state;

	/**
	 * @return the companyCode
	 */
	public String getCompanyCode()
	{
		return this.companyCode;
	}

	/**
	 * @return the lob
	 */
	public String getLob()
	{
		return this.lob;
	}

	/**
	 * @return the policyEffectiveDate
	 */
	public Date getPolicyEffectiveDate()
	{
		// Returns the same Date instance, not a copy.
		return this.policyEffectiveDate;
	}

	/**
	 * @return the state
	 */
	public String getState()
	{
		return this.state;
	}

	/**
	 * @param companyCode the companyCode to set
	 */
	public void setCompanyCode( String companyCode )
	{
		this.companyCode = companyCode;
	}

	/**
	 * @param lob the lob to set
	 */
	public void setLob( String lob )
	{
		this.lob = lob;
	}

	/**
	 * @param policyEffectiveDate the policyEffectiveDate to set
	 */
	public void setPolicyEffectiveDate( Date policyEffectiveDate )
	{
		this.policyEffectiveDate = policyEffectiveDate;
	}

	/**
	 * @param state the state to set
	 */
	public void setState( String state )
	{
		this.state = state;
	}
}
