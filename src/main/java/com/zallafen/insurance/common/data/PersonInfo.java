/*
 * Holds a person's identity and driver-license details: birth date, gender, SSN, license number
 * and state, and the issued, expiration and first-licensed dates. It is Serializable with
 * serialVersionUID fixed at 1L, and it has plain accessors with no validation.
 */
package com.zallafen.insurance.common.data;

import java.io.Serializable;
import java.util.Date;

public class PersonInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The fields are package-private, so classes in this package can bypass the accessors.
	 */
	Date dateOfBirth;

	String driversLicenseNumber;

	String driversLicenseState;

	/**
	 * Nothing checks that the issued date precedes the expiration date, or that the first-licensed
	 * dates follow the birth date.
	 */
	Date expirationDate;

	/**
	 * Two separate first-licensed dates are kept, one for any state and one for the license's own
	 * state, and each is set independently.
	 */
	Date firstLicensedAnyState;

	Date firstLicensedInState;

	/**
	 * A free-form string; no allowed values are enforced.
	 */
	String gender;

	Date issuedDate;

	/**
	 * The SSN is a plain String with no format check, and it is included in Java serialization
	 * like every non-transient field.
	 */
	String ssn;

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public String getDriversLicenseNumber() {
		return driversLicenseNumber;
	}

	public String getDriversLicenseState() {
		return driversLicenseState;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public Date getFirstLicensedAnyState() {
		return firstLicensedAnyState;
	}

	public Date getFirstLicensedInState() {
		return firstLicensedInState;
	}

	public String getGender() {
		return gender;
	}

	public Date getIssuedDate() {
		return issuedDate;
	}

	public String getSsn() {
		return ssn;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public void setDriversLicenseNumber(String driversLicenseNumber) {
		this.driversLicenseNumber = driversLicenseNumber;
	}

	public void setDriversLicenseState(String driversLicenseState) {
		this.driversLicenseState = driversLicenseState;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setFirstLicensedAnyState(Date firstLicensedAnyState) {
		this.firstLicensedAnyState = firstLicensedAnyState;
	}

	public void setFirstLicensedInState(Date firstLicensedInState) {
		this.firstLicensedInState = firstLicensedInState;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIssuedDate(Date issuedDate) {
		this.issuedDate = issuedDate;
	}

	public void setSsn(String ssn) {
		this.ssn = ssn;
	}
}
