/*
 * Returns a list of DocumentSummary entries for a policy within the ServiceResponse envelope. The
 * list stays null until the setter is called, so readers must handle a missing list.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.DocumentSummary;

import java.util.List;

public class PolicyDocumentsServiceResponse extends ServiceResponse {

	List<DocumentSummary> policyDocuments;

	/**
	 * @return the policyDocuments
	 */
	public List<DocumentSummary> getPolicyDocuments() {
		return policyDocuments;
	}

	/**
	 * @param policyDocuments
	 *            the policyDocuments to set
	 */
	public void setPolicyDocuments(List<DocumentSummary> policyDocuments) {
		this.policyDocuments = policyDocuments;
	}

}
