package com.zallafen.insurance.common.metadata;

import java.io.Serializable;

/**
 * Status record for a queued transaction, with every value kept as a String. It is Serializable
 * with a fixed serialVersionUID of 1.
 */
public class TransactionInfoObject implements Serializable
{

	private static final long	serialVersionUID	= 1L;
	/**
	 * Held as text. Nothing here parses or checks the time format, so any comparison on it is by
	 * string, not by time.
	 */
	private String				submitTime;
	private String				transactionLabel;
	private String				transactionQueueId;
	private String				transactionStatus;

	/**
	 * @return the submitTime
	 */
	public String getSubmitTime()
	{
		return this.submitTime;
	}

	/**
	 * @return the transactionLabel
	 */
	public String getTransactionLabel()
	{
		return this.transactionLabel;
	}

	/**
	 * @return the transactionQueueId
	 */
	public String getTransactionQueueId()
	{
		return this.transactionQueueId;
	}

	/**
	 * @return the transactionStatus
	 */
	public String getTransactionStatus()
	{
		return this.transactionStatus;
	}

	/**
	 * @param submitTime the submitTime to set
	 */
	public void setSubmitTime( String submitTime )
	{
		this.submitTime = submitTime;
	}

	/**
	 * @param transactionLabel the transactionLabel to set
	 */
	public void setTransactionLabel( String transactionLabel )
	{
		this.transactionLabel = transactionLabel;
	}

	/**
	 * @param transactionQueueId the transactionQueueId to set
	 */
	public void setTransactionQueueId( String transactionQueueId )
	{
		this.transactionQueueId = transactionQueueId;
	}

	/**
	 * @param transactionStatus the transactionStatus to set
	 */
	public void setTransactionStatus( String transactionStatus )
	{
		this.transactionStatus = transactionStatus;
	}
}
