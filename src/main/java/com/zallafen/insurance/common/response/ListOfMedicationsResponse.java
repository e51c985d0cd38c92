/*
 * Carries the user's Medication records; getMedications returns the held list itself, so changes
 * to it show in this response.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.Medication;
import java.util.List;

/**
 * The user's medications.
 */
public class ListOfMedicationsResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;
	private List<Medication> medications;

	public List<Medication> getMedications() {
		return medications;
	}
}
