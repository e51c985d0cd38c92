/*
 * Wraps the list of PolicySummary entries in one package and returns the stored reference as is.
 */
package com.zallafen.insurance.common.data;

import java.util.List;

public class PackagePolicy {
	List<PolicySummary> policiesInPackage;
	public List<PolicySummary> getPoliciesInPackage() {
		return policiesInPackage;
	}
	public void setPoliciesInPackage(List<PolicySummary> policiesInPackage) {
		this.policiesInPackage = policiesInPackage;
	}
}
