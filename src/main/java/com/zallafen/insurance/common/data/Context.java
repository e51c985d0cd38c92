/*
 * Keeps one Context per thread holding the current User, so code on that thread can reach the user
 * without passing it along. getCurrentContext creates and stores an empty Context on first use.
 * The helper getters return null when the user has been set to null.
 */
package com.zallafen.insurance.common.data;

import java.io.Serializable;
import java.util.List;

public class Context implements Serializable {

	private static final long			serialVersionUID	= 1L;
	/**
	 * Static ThreadLocal: each thread sees only its own Context, which stays on that thread until
	 * setCurrentContext replaces it.
	 */
	private static final ThreadLocal<Context>	currentContext		= new ThreadLocal<Context>();

	/**
	 * Starts as an empty User, so the getters below delegate to it rather than returning null
	 * until setCurrentUser is given null.
	 */
	User								currentUser			= new User();

	public static Context getCurrentContext() {

		Context ctx = currentContext.get();
		// Passing null to setCurrentContext makes this branch build a fresh Context on the next
		// call.
		if (ctx == null) {
			ctx = new Context();
			currentContext.set(ctx);
		}
		return ctx;
	}

	public static void setCurrentContext(Context context) {
		currentContext.set(context);
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public List<String> getRoles() {
		return currentUser == null ? null : currentUser.getRoles();
	}

	public String getToken() {
		return currentUser == null ? null : currentUser.getToken();
	}

	public String getUserName() {
		return currentUser == null ? null : currentUser.getUserName();
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	@Override
	public String toString() {
		if (currentUser != null) {
			return "User " + currentUser.getUserName() + " with roles " + currentUser.getRoles();
		} else {
			return "User is null";
		}
	}
}
