/*
 * Checked base exception for the two subtypes; adds no state to Exception.
 */
package com.zallafen.insurance.common.exception;

public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

}
