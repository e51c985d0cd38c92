/*
 * Holds a postal address and its map coordinates as a serializable data object built on
 * BaseContactInfo. Most fields have both a getter and a setter. addressType and addressLine2 can
 * only be read here, and country can only be set.
 */
package com.zallafen.insurance.common.data;

/**
 * A postal address with its kind (see AddressType) and, where known, its coordinates.
 */
public class Address extends BaseContactInfo {

	/**
	 * Kept fixed, so serialized instances stay readable as long as it matches.
	 */
	private static final long serialVersionUID = 1L;
	private String addressType;
	private String addressLine1;
	private String addressLine2;
	private String city;
	private String state;
	private String zip;
	private String country;
	/**
	 * Degrees; 0 when the address came without coordinates.
	 */
	private double latitude;
	/**
	 * Degrees, paired with latitude and likewise 0 when there are no coordinates.
	 */
	private double longitude;

	public String getAddressType() {
		return addressType;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
