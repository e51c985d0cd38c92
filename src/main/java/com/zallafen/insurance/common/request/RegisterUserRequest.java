/*
 * Wraps a UserInfo profile in a ServiceRequest, so registration and later profile edits send the
 * same shape of data to the server.
 */
package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.UserInfo;

/**
 * Registers or updates the user's profile.
 */
public class RegisterUserRequest extends ServiceRequest {

	private static final long serialVersionUID = 1L;
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
