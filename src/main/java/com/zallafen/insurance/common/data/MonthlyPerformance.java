/*
 * Pairs a date string with the MedicationInfo list recorded for that date, stored as given.
 */
package com.zallafen.insurance.common.data;

import java.util.List;

public class MonthlyPerformance {
	private String date;
	private List<MedicationInfo> medicationInfo;
	
	public String getDate() {
		return date;
	}
	public List<MedicationInfo> getMedicationInfo() {
		return medicationInfo;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setMedicationInfo(List<MedicationInfo> medicationInfo) {
		this.medicationInfo = medicationInfo;
	}
}
