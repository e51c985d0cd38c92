package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.Buddy;
import com.zallafen.insurance.common.data.Medication;
import com.zallafen.insurance.common.data.UserInfo;
import com.zallafen.insurance.common.metadata.MetadataTransactions;

import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class members.
 */
public class LoginServiceResponse extends ServiceResponse {

	private ArrayList<Buddy> buddies;
	/**
	 * The field name is capitalized, so setMedications needs no this because its parameter differs
	 * in case.
	 */
	private List<Medication> Medications;
	/**
	 * These are package-private, so same-package code may bypass the setters; false until set.
	 */
	boolean isProfileInfoAvailable;
	MetadataTransactions[] transactions;
	private UserInfo userinfo;

	/**
	 * Returns the stored list itself, so changes made by callers change this response.
	 */
	public ArrayList<Buddy> getBuddies() {
		return buddies;
	}

	/**
	 * @return the medications
	 */
	public List<Medication> getMedications() {
		return Medications;
	}

	/**
	 * @return the token
	 */
	@Override
	public String getToken() {
		return token;
	}

	/**
	 * @return the transactions
	 */
	public MetadataTransactions[] getTransactions() {
		return transactions;
	}

	/**
	 * Both getUserInfo and getUserinfo return one field, and both setters write it.
	 */
	public UserInfo getUserInfo() {
		return userinfo;
	}

	/**
	 * @return the userinfo
	 */
	public UserInfo getUserinfo() {
		return userinfo;
	}

	/**
	 * @return the isProfileInfoAvailable
	 */
	public boolean isProfileInfoAvailable() {
		return isProfileInfoAvailable;
	}

	/**
	 * @param buddies
	 *            the buddies to set
	 */
	public void setBuddies(ArrayList<Buddy> buddies) {
		this.buddies = buddies;
	}

	/**
	 * @param medications
	 *            the medications to set
	 */
	public void setMedications(List<Medication> medications) {
		Medications = medications;
	}

	/**
	 * @param isProfileInfoAvailable
	 *            the isProfileInfoAvailable to set
	 */
	public void setProfileInfoAvailable(boolean isProfileInfoAvailable) {
		this.isProfileInfoAvailable = isProfileInfoAvailable;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	@Override
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @param transactions
	 *            the transactions to set
	 */
	public void setTransactions(MetadataTransactions[] transactions) {
		this.transactions = transactions;
	}

	public void setUserInfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	/**
	 * @param userinfo
	 *            the userinfo to set
	 */
	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

}
