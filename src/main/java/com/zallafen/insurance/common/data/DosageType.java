/*
 * Holds four Medication lists, one each for morning, afternoon, evening and night. Each list
 * starts null and is stored by reference. The class does not implement Serializable.
 */
package com.zallafen.insurance.common.data;

import java.util.ArrayList;

public class DosageType {
	/**
	 * Fields and accessors use the concrete ArrayList type, so a caller holding some other List
	 * must copy it into an ArrayList before calling a setter.
	 */
	private ArrayList<Medication>	medListAfternoon;

	private ArrayList<Medication>	medListEvening;

	private ArrayList<Medication>	medListMorning;

	private ArrayList<Medication>	medListNight;

	public ArrayList<Medication> getMedListAfternoon() {
		return medListAfternoon;
	}

	public ArrayList<Medication> getMedListEvening() {
		return medListEvening;
	}

	public ArrayList<Medication> getMedListMorning() {
		return medListMorning;
	}

	public ArrayList<Medication> getMedListNight() {
		return medListNight;
	}

	public void setMedListAfternoon(ArrayList<Medication> medListAfternoon) {
		this.medListAfternoon = medListAfternoon;
	}

	public void setMedListEvening(ArrayList<Medication> medListEvening) {
		this.medListEvening = medListEvening;
	}

	public void setMedListMorning(ArrayList<Medication> medListMorning) {
		this.medListMorning = medListMorning;
	}

	public void setMedListNight(ArrayList<Medication> medListNight) {
		this.medListNight = medListNight;
	}
}
