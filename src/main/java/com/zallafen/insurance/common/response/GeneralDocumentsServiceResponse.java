/*
 * Response listing DocumentSummary entries under the property name nonPolicyDocuments; the list is
 * stored and returned by reference, so a change made through either side is seen by both.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.DocumentSummary;

import java.util.List;

public class GeneralDocumentsServiceResponse extends ServiceResponse {
    private static final long serialVersionUID = 426460683826976260L;
    List<DocumentSummary> nonPolicyDocuments;

    public List<DocumentSummary> getNonPolicyDocuments() {
        return nonPolicyDocuments;
    }

    public void setNonPolicyDocuments(List<DocumentSummary> nonPolicyDocuments) {
        this.nonPolicyDocuments = nonPolicyDocuments;
    }
}
