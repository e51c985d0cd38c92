package com.zallafen.insurance.common.metadata;

/**
 * Not Serializable, unlike CoverageDetail. The array is stored and returned by reference.
 */
public class CoverageMetadata {

	CoverageDetail[] availableCoverages;

	public CoverageDetail[] getAvailableCoverages() {
		return availableCoverages;
	}

	public void setAvailableCoverages(CoverageDetail[] availableCoverages) {
		this.availableCoverages = availableCoverages;
	}

}
