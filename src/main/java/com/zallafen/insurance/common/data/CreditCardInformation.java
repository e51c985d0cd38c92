/*
 * Holds the fields of one card payment. The amount is a BigDecimal; the card holder, card type,
 * card number, ccvNumber, credit-or-debit marker, expiry and ZIP code are plain strings. No field
 * is validated or reformatted: each setter stores what it gets and each getter returns it
 * unchanged.
 */
package com.zallafen.insurance.common.data;

import java.math.BigDecimal;

public class CreditCardInformation extends BaseObject {

	/**
	 * Java serialization reads serialVersionUID at any access level, so the default access here
	 * still fixes the version.
	 */
	static final long serialVersionUID = 1L;
	BigDecimal amount;
	String cardHolderName;
	String cardType;
	/**
	 * The card number and ccvNumber are Strings, not numbers, so leading zeros are kept exactly as
	 * entered.
	 */
	String ccvNumber;
	String creditCardNumber;
	/**
	 * creditOrDebit is free text, with no set of allowed values enforced here.
	 */
	String creditOrDebit;
	/**
	 * expirationDate is a String in whatever format the caller supplies; no date parsing happens
	 * here.
	 */
	String expirationDate;
	String zipCode;

	public BigDecimal getAmount() {
		return amount;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCcvNumber() {
		return ccvNumber;
	}

	public String getCreditCardNumber() {
		return creditCardNumber;
	}

	public String getCreditOrDebit() {
		return creditOrDebit;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setCcvNumber(String ccvNumber) {
		this.ccvNumber = ccvNumber;
	}

	public void setCreditCardNumber(String creditCardNumber) {
		this.creditCardNumber = creditCardNumber;
	}

	public void setCreditOrDebit(String creditOrDebit) {
		this.creditOrDebit = creditOrDebit;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
