package com.zallafen.insurance.common.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Search fields for finding a customer. Any of them may be left null because none is checked here.
 */
public class CustomerSearchCriteria extends ServiceRequest implements
Serializable {

	private static final long serialVersionUID = 1L;
	private String lastName;
	/**
	 * Starts as an empty list, so the getter returns non-null until a setter call passes null.
	 */
	private List<String> lineOfBusiness = new ArrayList<String>();
	private String phoneNumber;
	private String policyNumber;
	private String state;
	private String userName;
	/**
	 * Kept as a String so that leading zeros survive.
	 */
	private String zip;

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return this.lastName;
	}

	/**
	 * @return the lineOfBusiness
	 */
	public List<String> getLineOfBusiness() {
		// Returns the live list, so callers can add lines of business without the setter.
		return this.lineOfBusiness;
	}

	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	/**
	 * @return the policyNumber
	 */
	public String getPolicyNumber() {
		return this.policyNumber;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return this.state;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return this.userName;
	}

	/**
	 * @return the zip
	 */
	public String getZip() {
		return this.zip;
	}

	/**
	 * @param lastName
	 *            the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @param lineOfBusiness
	 *            the lineOfBusiness to set
	 */
	public void setLineOfBusiness(List<String> lineOfBusiness) {
		// Keeps the given list reference rather than a copy and accepts null.
		this.lineOfBusiness = lineOfBusiness;
	}

	/**
	 * @param phoneNumber
	 *            the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * @param policyNumber
	 *            the policyNumber to set
	 */
	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @param zip
	 *            the zip to set
	 */
	public void setZip(String zip) {
		this.zip = zip;
	}

}
