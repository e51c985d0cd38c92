/*
 * Bundles a performance report: a per-medication list, a per-period list of MonthlyPerformance
 * entries, and an overall score with its message. The lists are stored and returned as the same
 * references, so changes made through either side are visible to both.
 */
package com.zallafen.insurance.common.data;

import java.util.List;

public class MedicationPerformance {
	private List<MedicationInfo> medicationPerformance;
	private List<MonthlyPerformance> monthlyPerformance;
	private int overAllPerformance;
	private String overAllPerformanceMessage;
	
	public List<MedicationInfo> getMedicationPerformance() {
		return medicationPerformance;
	}
	public List<MonthlyPerformance> getMonthlyPerformance() {
		return monthlyPerformance;
	}
	public int getOverAllPerformance() {
		return overAllPerformance;
	}
	public String getOverAllPerformanceMessage() {
		return overAllPerformanceMessage;
	}
	public void setMedicationPerformance(List<MedicationInfo> medicationPerformance) {
		this.medicationPerformance = medicationPerformance;
	}
	/**
	 * The parameter name differs from the field, but the value goes into monthlyPerformance.
	 */
	public void setMonthlyPerformance(List<MonthlyPerformance> currentPerformance) {
		this.monthlyPerformance = currentPerformance;
	}
	public void setOverAllPerformance(int overAllPerforamce) {
		this.overAllPerformance = overAllPerforamce;
	}
	/**
	 * Despite its parameter name, this sets the message string, not the overall int score.
	 */
	public void setOverAllPerformanceMessage(String overAllPerformance) {
		this.overAllPerformanceMessage = overAllPerformance;
	}
}
