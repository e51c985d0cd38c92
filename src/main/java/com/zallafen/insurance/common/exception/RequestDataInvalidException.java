/*
 * Checked ServiceException subtype with no added state, catchable separately.
 */
package com.zallafen.insurance.common.exception;

public class RequestDataInvalidException extends ServiceException {

	private static final long serialVersionUID = 1L;

}
