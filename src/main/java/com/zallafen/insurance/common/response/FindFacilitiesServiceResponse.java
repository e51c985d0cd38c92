/*
 * Carries the Facility records found near a place; getFacilities returns the held list itself, not
 * a copy of it.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.Facility;
import java.util.List;

/**
 * The facilities found near a place.
 */
public class FindFacilitiesServiceResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;
	private List<Facility> facilities;

	public List<Facility> getFacilities() {
		return facilities;
	}
}
