/*
 * Carries one password string for a password change, alongside the inherited ServiceRequest
 * fields.
 */
package com.zallafen.insurance.common.request;

import java.io.Serializable;

public class ChangePasswordRequest extends ServiceRequest implements Serializable{
	/**
	 * Fixed at 1L; changing it breaks deserialization of earlier serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stored and returned as given, with no checks here.
	 */
	String newPasswordEncrypted;
    
    /**
	 * @return the newPasswordEncrypted
	 */
	public String getNewPasswordEncrypted() {
		return newPasswordEncrypted;
	}

	/**
	 * @param newPasswordEncrypted the newPasswordEncrypted to set
	 */
	public void setNewPasswordEncrypted(String newPasswordEncrypted) {
		this.newPasswordEncrypted = newPasswordEncrypted;
	}
}
