/*
 * Wraps an AgencySearchCriteria, which adds an agency name and radius to Address fields, in a
 * ServiceRequest.
 */
package com.zallafen.insurance.common.request;

public class AgencySearchRequest  extends ServiceRequest {
	/**
	 * Null until the setter is called; package-private access.
	 */
	AgencySearchCriteria agencySearchCriteria;

	/**
	 * @return the agencySearchCriteria
	 */
	public AgencySearchCriteria getAgencySearchCriteria() {
		return agencySearchCriteria;
	}

	/**
	 * @param agencySearchCriteria the agencySearchCriteria to set
	 */
	public void setAgencySearchCriteria(AgencySearchCriteria agencySearchCriteria) {
		this.agencySearchCriteria = agencySearchCriteria;
	}

}
