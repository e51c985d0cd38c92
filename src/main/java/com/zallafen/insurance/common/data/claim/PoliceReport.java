/*
 * Bean that pairs a police officer with a report number and free-text report details. Each setter
 * stores its argument, and the matching getter returns that same object or string as stored, with
 * no checks or copying.
 */
package com.zallafen.insurance.common.data.claim;

import java.io.Serializable;

public class PoliceReport implements Serializable {
	private static final long serialVersionUID = -5211371901117932588L;

	private PoliceOfficer officer;
	private String reportDetails;
	private String reportNumber;

	public PoliceOfficer getOfficer() {
		return officer;
	}

	public String getReportDetails() {
		return reportDetails;
	}

	public String getReportNumber() {
		return reportNumber;
	}

	public void setOfficer(PoliceOfficer officer) {
		this.officer = officer;
	}

	public void setReportDetails(String reportDetails) {
		this.reportDetails = reportDetails;
	}

	public void setReportNumber(String reportNumber) {
		this.reportNumber = reportNumber;
	}

}
