/*
 * Extends Entity with health care provider fields (gender, provider id, provider type and
 * speciality), all kept as strings with plain getters and setters.
 */
package com.zallafen.insurance.common.data;

public class HCProvider extends Entity {
	private static final long serialVersionUID = 1L;

	private String gender;
	/**
	 * This string id is kept apart from the Long entityId inherited from Entity; the two are set
	 * independently.
	 */
	private String hcproviderId;
	private String hctype;
	private String speciality;

	public String getGender() {
		return gender;
	}

	public String getHcproviderId() {
		return hcproviderId;
	}

	public String getHctype() {
		return hctype;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHcproviderId(String hcproviderId) {
		this.hcproviderId = hcproviderId;
	}

	public void setHctype(String hctype) {
		this.hctype = hctype;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

}
