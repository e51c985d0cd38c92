/*
 * Returns vehicle model names as plain strings, wrapped with the inherited ServiceResponse status
 * fields. The list stays null until set, and the setter keeps the caller's reference.
 */
package com.zallafen.insurance.common.response;

import java.util.List;

public class VehicleModelServiceResponse extends ServiceResponse {

	private List<String> vehicleModelsData;

	/**
	 * @return the vehicleModelsData
	 */
	public List<String> getVehicleModelsData() {
		return vehicleModelsData;
	}

	/**
	 * @param vehicleModelsData
	 *            the vehicleModelsData to set
	 */
	public void setVehicleModelsData(List<String> vehicleModelsData) {
		this.vehicleModelsData = vehicleModelsData;
	}

}
