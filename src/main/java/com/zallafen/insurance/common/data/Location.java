/*
 * Extends InsuredItem with a property location: its address, number, acreage, description, and
 * whether it has improvements.
 */
package com.zallafen.insurance.common.data;

public class	Location	extends	InsuredItem{	
	
	int acreage;
	Address address;
	int locationNumber;

	public int getAcreage() {
		return acreage;
	}

	public Address getAddress() {
		return address;
	}

	public int getLocationNumber() {
		return locationNumber;
	}

	public void setAcreage(int acreage) {
		this.acreage = acreage;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public void setLocationNumber(int locationNumber) {
		this.locationNumber = locationNumber;
	}
	
	String locationDescription;
	public String getLocationDescription() {
		return locationDescription;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}
	
	/**
	 * Read as a boolean but set only from a string; there is no boolean setter.
	 */
	boolean withImprovements;

	public boolean isWithImprovements() {
		return withImprovements;
	}

	/**
	 * @param value
	 *            "1" marks the location as having improvements
	 */
	public void setWithImprovements(String value) {
		// Only the string "1" gives true; "0", "yes" or any other string gives false, and a null
		// value throws NullPointerException.
		this.withImprovements = value.equalsIgnoreCase("1");
	}
}
