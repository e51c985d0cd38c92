package com.zallafen.insurance.common.request;

/**
 * Adds an agency name to the location search, so it also carries every Address field and the
 * radius.
 */
public class AgencySearchCriteria extends LocationSearchCriteria {

	private static final long serialVersionUID = 1L;
	String agencyName;

	/**
	 * @return the agencyName
	 */
	public String getAgencyName() {
		return agencyName;
	}


	/**
	 * @param agencyName the agencyName to set
	 */
	public void setAgencyName(String agencyName) {
		this.agencyName = agencyName;
	}



}
