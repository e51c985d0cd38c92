/*
 * Response holding a list of PolicySummary entries under the property name reports; the list is
 * stored and returned by reference.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.PolicySummary;

import java.util.List;

public class ApplicationsServiceResponse extends ServiceResponse {
    private static final long serialVersionUID = 921726902317697523L;
    List<PolicySummary> reports;

    public List<PolicySummary> getReports() {
        return reports;
    }

    public void setReports(List<PolicySummary> reports) {
        this.reports = reports;
    }
}
