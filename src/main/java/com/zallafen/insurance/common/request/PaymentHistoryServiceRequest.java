package com.zallafen.insurance.common.request;

import java.util.Date;

/**
 * Date range and payment mode for a history request. Nothing checks that startDate precedes
 * endDate or that either one is set.
 */
public class PaymentHistoryServiceRequest extends ServiceRequest
{

	private static final long	serialVersionUID	= 1L;
	/**
	 * Both dates are mutable and held by reference, not copied.
	 */
	private Date				endDate;
	private String				paymentMode;
	private Date				startDate;

	/**
	 * @return the endDate
	 */
	public Date getEndDate()
	{
		return this.endDate;
	}

	/**
	 * @return the paymentMode
	 */
	public String getPaymentMode()
	{
		return this.paymentMode;
	}

	/**
	 * @return the startDate
	 */
	public Date getStartDate()
	{
		return this.startDate;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate( Date endDate )
	{
		this.endDate = endDate;
	}

	/**
	 * @param paymentMode the paymentMode to set
	 */
	public void setPaymentMode( String paymentMode )
	{
		this.paymentMode = paymentMode;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate( Date startDate )
	{
		this.startDate = startDate;
	}
}
