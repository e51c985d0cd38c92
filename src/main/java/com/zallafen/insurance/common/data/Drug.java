/*
 * Holds one medicine record as a plain mutable bean: an int id plus three free-text strings, each
 * read and written through a matching getter and setter with no checks on the values.
 */
package com.zallafen.insurance.common.data;

public class Drug {

	/**
	 * Defaults to 0 until setId is called, so a 0 here cannot be told apart from an id that was
	 * never set.
	 */
	private int id;
	private String medicine;
	private String medicineDescription;

	private String typeOfMedicine;

	public int getId() {
		return id;
	}

	public String getMedicine() {
		return medicine;
	}

	public String getMedicineDescription() {
		return medicineDescription;
	}

	public String getTypeOfMedicine() {
		return typeOfMedicine;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMedicine(String medicine) {
		this.medicine = medicine;
	}

	public void setMedicineDescription(String medicineDescription) {
		this.medicineDescription = medicineDescription;
	}

	public void setTypeOfMedicine(String typeOfMedicine) {
		this.typeOfMedicine = typeOfMedicine;
	}
}
