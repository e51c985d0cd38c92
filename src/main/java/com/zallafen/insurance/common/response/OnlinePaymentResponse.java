package com.zallafen.insurance.common.response;

import java.math.BigDecimal;
import java.util.Date;

public class OnlinePaymentResponse extends ServiceResponse {
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private like the fields below; BigDecimal keeps the credited amount exact.
	 */
	BigDecimal amountCredited;
	/**
	 * Date is mutable and is stored and returned as the same instance, so changes made by either
	 * side show here.
	 */
	Date paymentDateTime;
	String transactionCode;

	/**
	 * @return the amountCredited
	 */
	public BigDecimal getAmountCredited() {
		return amountCredited;
	}

	/**
	 * @return the paymentDateTime
	 */
	public Date getPaymentDateTime() {
		return paymentDateTime;
	}

	/**
	 * @return the transactionCode
	 */
	public String getTransactionCode() {
		return transactionCode;
	}

	/**
	 * @param amountCredited
	 *            the amountCredited to set
	 */
	public void setAmountCredited(BigDecimal amountCredited) {
		this.amountCredited = amountCredited;
	}

	/**
	 * @param paymentDateTime
	 *            the paymentDateTime to set
	 */
	public void setPaymentDateTime(Date paymentDateTime) {
		this.paymentDateTime = paymentDateTime;
	}

	/**
	 * @param transactionCode
	 *            the transactionCode to set
	 */
	public void setTransactionCode(String transactionCode) {
		this.transactionCode = transactionCode;
	}

}
