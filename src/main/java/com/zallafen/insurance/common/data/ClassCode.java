/*
 * Groups a list of ClassCodeInfo entries under a location number. Because classCodeInfo is public,
 * code can read or replace it without going through the accessors.
 */
package com.zallafen.insurance.common.data;

import java.util.List;

public class ClassCode extends BaseObject {

	public List<ClassCodeInfo> classCodeInfo;
	/**
	 * locationNumber is a primitive int, so it reads 0 until set.
	 */
	int locationNumber;

	public List<ClassCodeInfo> getClassCodeInfo() {
		return classCodeInfo;
	}

	public int getLocationNumber() {
		return locationNumber;
	}

	public void setClassCodeInfo(List<ClassCodeInfo> classCodeInfo) {
		this.classCodeInfo = classCodeInfo;
	}

	public void setLocationNumber(int locationNumber) {
		this.locationNumber = locationNumber;
	}
}
