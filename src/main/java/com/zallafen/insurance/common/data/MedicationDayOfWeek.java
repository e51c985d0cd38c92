/*
 * Groups seven DosageType references, one per day of the week, with a getter and setter for each.
 * All of them are null until set.
 */
package com.zallafen.insurance.common.data;

public class MedicationDayOfWeek {
	/**
	 * Accessor names copy these field names exactly, abbreviations included, so callers must use
	 * forms such as getMedListTues and getMedListThus as written.
	 */
	private DosageType medListMonday;
	private DosageType medListTues;
	private DosageType medListWed;
	private DosageType medListThus;
	private DosageType medListFri;
	private DosageType medListSat;
	private DosageType medListSun;
	public DosageType getMedListFri() {
		return medListFri;
	}
	public DosageType getMedListMonday() {
		return medListMonday;
	}
	public DosageType getMedListSat() {
		return medListSat;
	}
	public DosageType getMedListSun() {
		return medListSun;
	}
	public DosageType getMedListThus() {
		return medListThus;
	}
	public DosageType getMedListTues() {
		return medListTues;
	}
	public DosageType getMedListWed() {
		return medListWed;
	}
	public void setMedListFri(DosageType medListFri) {
		this.medListFri = medListFri;
	}
	public void setMedListMonday(DosageType medListMonday) {
		this.medListMonday = medListMonday;
	}
	public void setMedListSat(DosageType medListSat) {
		this.medListSat = medListSat;
	}
	public void setMedListSun(DosageType medListSun) {
		this.medListSun = medListSun;
	}
	public void setMedListThus(DosageType medListThus) {
		this.medListThus = medListThus;
	}
	public void setMedListTues(DosageType medListTues) {
		this.medListTues = medListTues;
	}
	public void setMedListWed(DosageType medListWed) {
		this.medListWed = medListWed;
	}
}
