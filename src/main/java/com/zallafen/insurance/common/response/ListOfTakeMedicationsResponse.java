/*
 * Carries a single TakeMedication record back to the caller alongside the success flag, error
 * message and token inherited from ServiceResponse; its getter and setter just read and write that
 * field.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.TakeMedication;

public class ListOfTakeMedicationsResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;

	private TakeMedication takeMedication;

	/**
	 * @return the takeMedication
	 */
	public TakeMedication getTakeMedication() {
		return takeMedication;
	}

	/**
	 * @param takeMedication
	 *            the takeMedication to set
	 */

	public void setTakeMedication(TakeMedication takeMedication) {
		this.takeMedication = takeMedication;
	}
}
