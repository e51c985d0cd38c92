package com.zallafen.insurance.common.data.claim;

import com.zallafen.insurance.common.data.Entity;

/**
 * The officer named on a fire department report.
 */
public class Officer extends Entity {

	private static final long serialVersionUID = 1L;
}
