package com.zallafen.insurance.common.data;

/**
 *
 * POJO class that represents the details about a policy.
 *
 * 
 */
public class TransactionData extends PolicyDetail {
	/**
	 * Adds no fields of its own. All data comes from PolicyDetail.
	 */
	private static final long serialVersionUID = 1L;
}
