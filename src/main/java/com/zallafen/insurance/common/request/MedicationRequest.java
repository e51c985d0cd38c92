package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.Medication;

/**
 * Carries one Medication by reference, so changes made to that object after setting show through
 * here.
 */
public class MedicationRequest extends ServiceRequest {

	private Medication medicationInfo;
	/**
	 * @return the medicationInfo
	 */
	public Medication getMedicationInfo() {
		return medicationInfo;
	}
	/**
	 * @param medicationInfo the medicationInfo to set
	 */
	public void setMedicationInfo(Medication medicationInfo) {
		this.medicationInfo = medicationInfo;
	}
}
