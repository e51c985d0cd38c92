/*
 * Checked ServiceException subtype with no added state, catchable on its own.
 */
package com.zallafen.insurance.common.exception;

public class NotAuthorizedException extends ServiceException {
	private static final long serialVersionUID = 1L;
}
