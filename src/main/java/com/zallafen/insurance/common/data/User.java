package com.zallafen.insurance.common.data;

import java.util.List;

/**
 * The signed-in user that a Context carries into each request: the name and hashed password
 * for the login call, the token for every other call.
 */
public class User extends BaseObject {

	private static final long serialVersionUID = 1L;
	private String userName;
	private String encryptedPassword;
	private String token;
	private List<String> roles;

	public String getUserName() {
		return userName;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public String getToken() {
		return token;
	}

	public List<String> getRoles() {
		return roles;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
