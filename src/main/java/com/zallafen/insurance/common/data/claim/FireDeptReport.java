package com.zallafen.insurance.common.data.claim;

import java.io.Serializable;

/**
 * Serializing this report with a non-null officer also requires Officer to be serializable.
 */
public class FireDeptReport implements Serializable {
	private static final long serialVersionUID = 1L;
	private Officer officer;
	private String reportDetails;
	/**
	 * reportNumber is a String, so leading zeros and letters are kept exactly as given.
	 */
	private String reportNumber;

    /**
     * @return the officer
     */
    public Officer getOfficer() {
        return officer;
    }

    /**
     * @return the reportDetails
     */
    public String getReportDetails() {
        return reportDetails;
    }

    /**
     * @return the reportNumber
     */
    public String getReportNumber() {
        return reportNumber;
    }

    /**
     * @param officer the officer to set
     */
    public void setOfficer(Officer officer) {
        this.officer = officer;
    }

    /**
     * @param reportDetails the reportDetails to set
     */
    public void setReportDetails(String reportDetails) {
        this.reportDetails = reportDetails;
    }

    /**
     * @param reportNumber the reportNumber to set
     */
    public void setReportNumber(String reportNumber) {
        this.reportNumber = reportNumber;
    }
}
