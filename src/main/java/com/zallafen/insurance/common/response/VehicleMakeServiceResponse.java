package com.zallafen.insurance.common.response;

import java.util.List;

public class VehicleMakeServiceResponse extends ServiceResponse {

	/**
	 * Make names as plain strings in the given order; null until set.
	 */
	private List<String> vehicleMakesData;

	/**
	 * @return the vehicleMakesData
	 */
	public List<String> getVehicleMakesData() {
		return vehicleMakesData;
	}

	/**
	 * @param vehicleMakesData
	 *            the vehicleMakesData to set
	 */
	public void setVehicleMakesData(List<String> vehicleMakesData) {
		this.vehicleMakesData = vehicleMakesData;
	}

}
