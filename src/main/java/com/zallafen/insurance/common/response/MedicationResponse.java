package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.Medication;

public class MedicationResponse extends ServiceResponse {

	private Medication medicationInfo;

	/**
	 * This is a primitive, so it reads 0 when never set, and callers cannot tell an unset id from
	 * an id of 0.
	 */
	private long medicationId;

	/**
	 * @return the medicationId
	 */
	public long getMedicationId() {
		return medicationId;
	}

	/**
	 * @return the medicationInfo
	 */
	public Medication getMedicationInfo() {
		return medicationInfo;
	}

	/**
	 * @param medicationId
	 *            the medicationId to set
	 */
	public void setMedicationId(long medicationId) {
		this.medicationId = medicationId;
	}

	/**
	 * @param medicationInfo
	 *            the medicationInfo to set
	 */
	public void setMedicationInfo(Medication medicationInfo) {
		this.medicationInfo = medicationInfo;
	}

}
