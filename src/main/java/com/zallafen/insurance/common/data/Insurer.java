package com.zallafen.insurance.common.data;

public class Insurer extends Entity {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept as a String so leading zeros in the code are preserved.
	 */
	String naicCompanyCode;
	
	public String getNaicCompanyCode() {
		return naicCompanyCode;
	}

	public void setNaicCompanyCode(String naicCompanyCode) {
		this.naicCompanyCode = naicCompanyCode;
	}
}
