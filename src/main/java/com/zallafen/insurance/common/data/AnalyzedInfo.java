/*
 * Holds three counters, for excess acceleration, braking and cornering events, and does not
 * implement Serializable.
 */
package com.zallafen.insurance.common.data;

public class AnalyzedInfo {
	/**
	 * Each counter starts at zero, and its setter overwrites the value rather than adding to it,
	 * so callers must pass a finished total.
	 */
	private int	excessAccelCount	= 0;
	private int	excessBreakingCount	= 0;
	private int	excessCorneringCount	= 0;

	public int getExcessAccelCount() {
		return excessAccelCount;
	}

	public int getExcessBreakingCount() {
		return excessBreakingCount;
	}

	public int getExcessCorneringCount() {
		return excessCorneringCount;
	}

	public void setExcessAccelCount(int excessAccelCount) {
		this.excessAccelCount = excessAccelCount;
	}

	public void setExcessBreakingCount(int excessBreakingCount) {
		this.excessBreakingCount = excessBreakingCount;
	}

	public void setExcessCorneringCount(int excessCorneringCount) {
		this.excessCorneringCount = excessCorneringCount;
	}
}
