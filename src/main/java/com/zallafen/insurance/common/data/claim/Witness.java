package com.zallafen.insurance.common.data.claim;

import com.zallafen.insurance.common.data.Entity;

/**
 * A witness of an auto loss.
 */
public class Witness extends Entity {

	private static final long serialVersionUID = 1L;
}
