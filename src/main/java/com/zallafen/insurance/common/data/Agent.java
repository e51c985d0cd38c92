/*
 * Agent adds no fields to Producer, only its own serialization version.
 */
package com.zallafen.insurance.common.data;

public class Agent extends Producer {

	private static final long	serialVersionUID	= 1L;

}
