/*
 * Response carrying a list of ContactUs entries under the generic property name response, stored
 * by reference.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.ContactUs;

import java.util.List;

public class ContactUsServiceResponse extends ServiceResponse {
    List<ContactUs> response;

    public List<ContactUs> getResponse() {
        return response;
    }

    public void setResponse(List<ContactUs> response) {
        this.response = response;
    }
}
