/*
 * Response holding a list of PolicySummary entries under the lowercase property name
 * bookofbusiness, which a bean-based mapping uses as the key.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.PolicySummary;

import java.util.List;

public class BookOfBusinessServiceResponse extends ServiceResponse {
    private static final long serialVersionUID = 7729675266056270721L;
    List<PolicySummary> bookofbusiness;

    public List<PolicySummary> getBookofbusiness() {
        return bookofbusiness;
    }

    public void setBookofbusiness(List<PolicySummary> bookofbusiness) {
        this.bookofbusiness = bookofbusiness;
    }
}
