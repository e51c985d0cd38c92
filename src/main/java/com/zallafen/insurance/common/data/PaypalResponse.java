package com.zallafen.insurance.common.data;

/**
 * The "response" part of a PayPal payment confirmation: the payment's id and state.
 */
public class PaypalResponse extends BaseObject {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * e.g. "approved".
	 */
	private String state;

	public String getId() {
		return id;
	}

	public String getState() {
		return state;
	}
}
