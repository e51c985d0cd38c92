/*
 * Adds no fields to Entity; it only fixes its own serialization version.
 */
package com.zallafen.insurance.common.data;

public class CustomerSummary extends Entity {

	private static final long	serialVersionUID	= 1L;
}
