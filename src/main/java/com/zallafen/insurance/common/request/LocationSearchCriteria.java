package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.Address;

public class LocationSearchCriteria extends Address {

	private static final long serialVersionUID = 1L;
	/**
	 * This is 0 when never set. No unit or range is enforced here.
	 */
	int radius;

	/**
	 * @return the radius
	 */
	public int getRadius() {
		return radius;
	}

	/**
	 * @param radius the radius to set
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}


}
