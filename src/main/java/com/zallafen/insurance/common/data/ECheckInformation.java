/*
 * Carries the details of one electronic check payment (account type, amount, and bank account and
 * routing numbers) as a serializable mutable bean.
 */
package com.zallafen.insurance.common.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class ECheckInformation implements Serializable {

	/**
	 * An explicit serial version lets Java serialization match saved forms to this class; changing
	 * it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String accountType;
	/**
	 * BigDecimal keeps the amount exact in decimal, with no binary rounding; it is null until set.
	 */
	private BigDecimal amount;
	/**
	 * Account and routing numbers are strings, which keeps any leading zeros that a numeric type
	 * would drop.
	 */
	private String bankAccountNumber;
	private String bankRoutingNumber;

	public String getAccountType() {
		return accountType;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public String getBankAccountNumber() {
		return bankAccountNumber;
	}

	public String getBankRoutingNumber() {
		return bankRoutingNumber;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setBankAccountNumber(String bankAccountNumber) {
		this.bankAccountNumber = bankAccountNumber;
	}

	public void setBankRoutingNumber(String bankRoutingNumber) {
		this.bankRoutingNumber = bankRoutingNumber;
	}

}
