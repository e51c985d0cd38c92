/*
 * Holds one medication schedule entry as a plain serializable bean whose getters and setters store
 * and return fields with no checks or derived values. The entry is built from a record id, an
 * email, a name, a picture reference, a quantity and a type, plus on/off flags for seven weekdays
 * and for four daily dosage slots. Each slot also has a taken flag and a time string, and the
 * entry carries notes, start and end date strings and several marker flags.
 */
package com.zallafen.insurance.common.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * adding, removing or retyping a field makes earlier serialized instances fail to deserialize.
 */
public class Medication implements Serializable {
	/**
	 * Stored as a long, while MedicationInfo keeps its id as an int, so copying an id across
	 * narrows it and any value outside the int range will overflow.
	 */
	private long medicationId;
	private String email;
	private String medicationName;
	private String medicationPic;
	private int quantity;
	private String typeOfMedication;
	
	/**
	 * Bean accessors drop the is prefix, so the field isMonday is exposed as isMonday()/setMonday
	 * and as the bean property monday; the same holds for every is-prefixed flag below.
	 */
	private boolean isMonday;
	private boolean isTuesday;
	private boolean isWednesday;
	private boolean isThursday;
	private boolean isFriday;
	private boolean isSaturday;
	private boolean isSunday;
	/**
	 * Each of the four dosage flags is set independently of its time string, and a slot can be
	 * flagged while its time is still null.
	 */
	private boolean isMorningDosage;
	private boolean isNightDosage;
	private boolean isAfternoonDosage;
	private boolean isEveningDosage;
	/**
	 * The taken flags are separate from the dosage flags, and nothing here stops a slot from being
	 * marked taken when its dosage flag is false.
	 */
	private boolean isMorningTaken;
	private boolean isNightTaken;
	private boolean isAfternoonTaken;
	private boolean isEveningTaken;
	/**
	 * Times are free-form strings in no checked format; the afternoon slot's time is held in
	 * noonTime, not in a field named afternoon.
	 */
	private String morningTime;
	private String noonTime;
	private String nightTime;
	private String eveningTime;
	private String notes;
	/**
	 * Start and end dates are plain strings, so no date ordering or format is enforced, and a
	 * start after the end is accepted.
	 */
	private String startDate;
	private String endDate;
	private boolean remindMe;
	/**
	 * Nothing keeps this flag consistent with the seven day flags; setting it true does not set
	 * them, and setting all seven does not set it.
	 */
	private boolean isMedicineFullWeek;
	/**
	 * Like isSelected below, this is only a stored marker; this class never acts on it.
	 */
	private boolean isDeleteMedication;
	private boolean isSelected;
	
	public String getEmail() {
		return email;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getEveningTime() {
		return eveningTime;
	}
	public long getMedicationId() {
		return medicationId;
	}
	public String getMedicationName() {
		return medicationName;
	}
	public String getMedicationPic() {
		return medicationPic;
	}
	public String getMorningTime() {
		return morningTime;
	}
	public String getNightTime() {
		return nightTime;
	}
	public String getNoonTime() {
		return noonTime;
	}
	public String getNotes() {
		return notes;
	}
	public int getQuantity() {
		return quantity;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getTypeOfMedication() {
		return typeOfMedication;
	}
	public boolean isAfternoonDosage() {
		return isAfternoonDosage;
	}
	public boolean isAfternoonTaken() {
		return isAfternoonTaken;
	}
	public boolean isDeleteMedication() {
		return isDeleteMedication;
	}
	public boolean isEveningDosage() {
		return isEveningDosage;
	}
	public boolean isEveningTaken() {
		return isEveningTaken;
	}
	public boolean isFriday() {
		return isFriday;
	}
	public boolean isMedicineFullWeek() {
		return isMedicineFullWeek;
	}
	public boolean isMonday() {
		return isMonday;
	}
	public boolean isMorningDosage() {
		return isMorningDosage;
	}
	public boolean isMorningTaken() {
		return isMorningTaken;
	}
	public boolean isNightDosage() {
		return isNightDosage;
	}
	public boolean isNightTaken() {
		return isNightTaken;
	}
	public boolean isRemindMe() {
		return remindMe;
	}
	public boolean isSaturday() {
		return isSaturday;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public boolean isSunday() {
		return isSunday;
	}
	public boolean isThursday() {
		return isThursday;
	}
	public boolean isTuesday() {
		return isTuesday;
	}
	public boolean isWednesday() {
		return isWednesday;
	}
	public void setAfternoonDosage(boolean isAfternoonDosage) {
		this.isAfternoonDosage = isAfternoonDosage;
	}
	public void setAfternoonTaken(boolean isAfternoonTaken) {
		this.isAfternoonTaken = isAfternoonTaken;
	}
	public void setDeleteMedication(boolean isDeleteMedication) {
		this.isDeleteMedication = isDeleteMedication;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setEveningDosage(boolean isEveningDosage) {
		this.isEveningDosage = isEveningDosage;
	}
	public void setEveningTaken(boolean isEveningTaken) {
		this.isEveningTaken = isEveningTaken;
	}
	public void setEveningTime(String eveningTime) {
		this.eveningTime = eveningTime;
	}
	public void setFriday(boolean isFriday) {
		this.isFriday = isFriday;
	}
	public void setMedicationId(long medicationId) {
		this.medicationId = medicationId;
	}
	public void setMedicationName(String medicationName) {
		this.medicationName = medicationName;
	}
	public void setMedicationPic(String medicationPic) {
		this.medicationPic = medicationPic;
	}
	public void setMedicineFullWeek(boolean isMedicineFullWeek) {
		this.isMedicineFullWeek = isMedicineFullWeek;
	}
	public void setMonday(boolean isMonday) {
		this.isMonday = isMonday;
	}
	public void setMorningDosage(boolean isMorningDosage) {
		this.isMorningDosage = isMorningDosage;
	}
	public void setMorningTaken(boolean isMorningTaken) {
		this.isMorningTaken = isMorningTaken;
	}
	public void setMorningTime(String morningTime) {
		this.morningTime = morningTime;
	}
	public void setNightDosage(boolean isNightDosage) {
		this.isNightDosage = isNightDosage;
	}
	public void setNightTaken(boolean isNightTaken) {
		this.isNightTaken = isNightTaken;
	}
	public void setNightTime(String nightTime) {
		this.nightTime = nightTime;
	}
	public void setNoonTime(String noonTime) {
		this.noonTime = noonTime;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	/**
	 * Any int is stored, including zero and negative values.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public void setRemindMe(boolean remindMe) {
		this.remindMe = remindMe;
	}
	public void setSaturday(boolean isSaturday) {
		this.isSaturday = isSaturday;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setSunday(boolean isSunday) {
		this.isSunday = isSunday;
	}
	public void setThursday(boolean isThursday) {
		this.isThursday = isThursday;
	}
	public void setTuesday(boolean isTuesday) {
		this.isTuesday = isTuesday;
	}
	public void setTypeOfMedication(String typeOfMedication) {
		this.typeOfMedication = typeOfMedication;
	}
	public void setWednesday(boolean isWednesday) {
		this.isWednesday = isWednesday;
	}
}
