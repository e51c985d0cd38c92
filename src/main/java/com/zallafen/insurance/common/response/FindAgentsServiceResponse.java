/*
 * Carries the Agency records found near a place; getAgencies returns the held list itself, not a
 * copy.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.Agency;
import java.util.List;

/**
 * The agencies found near a place.
 */
public class FindAgentsServiceResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;
	private List<Agency> agencies;

	public List<Agency> getAgencies() {
		return agencies;
	}
}
