/*
 * Carries one medication's adherence result for display: its id, name and type, a percentage, a
 * message and a color string. It is a plain bean that MedicationPerformance and MonthlyPerformance
 * collect in lists.
 */
package com.zallafen.insurance.common.data;

public class MedicationInfo {
	/**
	 * A free-form string with no format check.
	 */
	private String color;
	/**
	 * An int, unlike the long id in Medication.
	 */
	private int medicationId;
	private String medicationName;
	/**
	 * Stored as given; no 0 to 100 range is enforced.
	 */
	private int medicationPercentage;
	private String medicationPerformanceMessage;
	private String medicationType;
	
	public String getColor() {
		return color;
	}
	public int getMedicationId() {
		return medicationId;
	}
	public String getMedicationName() {
		return medicationName;
	}
	public int getMedicationPercentage() {
		return medicationPercentage;
	}
	public String getMedicationPerformanceMessage() {
		return medicationPerformanceMessage;
	}
	public String getMedicationType() {
		return medicationType;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setMedicationId(int medicationId) {
		this.medicationId = medicationId;
	}
	public void setMedicationName(String medicationName) {
		this.medicationName = medicationName;
	}
	public void setMedicationPercentage(int medicationPercentage) {
		this.medicationPercentage = medicationPercentage;
	}
	public void setMedicationPerformanceMessage(String medicationPerformanceMessage) {
		this.medicationPerformanceMessage = medicationPerformanceMessage;
	}
	public void setMedicationType(String medicationType) {
		this.medicationType = medicationType;
	}
}
