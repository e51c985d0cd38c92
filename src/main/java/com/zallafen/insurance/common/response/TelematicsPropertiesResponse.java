/*
 * Returns one TelematicsProperties object within the ServiceResponse envelope.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.TelematicsProperties;

public class TelematicsPropertiesResponse extends ServiceResponse {

	/**
	 * The accessors spell this property telematicsProperties, while the field name is all
	 * lowercase.
	 */
	private TelematicsProperties telematicsproperties;

	/**
	 * @return the telematicsproperties
	 */
	public TelematicsProperties getTelematicsProperties() {
		return telematicsproperties;
	}

	/**
	 * @param telematicsproperties
	 *            the telematicsproperties to set
	 */
	public void setTelematicsProperties(
			TelematicsProperties telematicsproperties) {
		this.telematicsproperties = telematicsproperties;
	}

}
