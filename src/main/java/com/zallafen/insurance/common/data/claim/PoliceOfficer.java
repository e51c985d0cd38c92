package com.zallafen.insurance.common.data.claim;

/**
 * The officer named on a police report.
 */
public class PoliceOfficer extends Officer {

	private static final long serialVersionUID = 1L;
}
