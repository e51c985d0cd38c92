package com.zallafen.insurance.common.data;

/**
 * The person or firm that sold a policy; an Agent is one.
 */
public class Producer extends Entity {

	private static final long serialVersionUID = 1L;
}
