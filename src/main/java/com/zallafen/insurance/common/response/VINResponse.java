package com.zallafen.insurance.common.response;

import java.io.Serializable;

/**
 * The response to the get vin request.
 * 
 * 
 */
public class VINResponse extends ServiceResponse implements Serializable {

	/**
	 * Adds no fields; Serializable is already inherited from ServiceResponse.
	 */
	private static final long serialVersionUID = 1L;

}
