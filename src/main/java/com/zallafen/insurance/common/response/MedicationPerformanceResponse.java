/*
 * Wraps one MedicationPerformance result in the ServiceResponse envelope, so it travels with the
 * inherited success flag, error message, severity and token fields.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.MedicationPerformance;

public class MedicationPerformanceResponse extends ServiceResponse {

	private MedicationPerformance performance;

	public MedicationPerformance getPerformance() {
		return performance;
	}

	/**
	 * @param performance
	 *            the performance to set
	 */
	public void setPerformance(MedicationPerformance performance) {
		this.performance = performance;
	}

}
