package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.metadata.Fields;

public class PolicyClassCodeRatesResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;
	private Fields[] rows;

	/**
	 * @return the rows
	 */
	public Fields[] getRows() {
		// Returns the array itself, so element writes by callers change these rows.
		return rows;
	}

	/**
	 * @param rows
	 *            the rows to set
	 */
	public void setRows(Fields[] rows) {
		this.rows = rows;
	}

}
