/*
 * Response wrapping one CustomerDetail under the property name customerInfo, stored by reference
 * and null until set.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.CustomerDetail;

public class CustomerDetailServiceResponse extends ServiceResponse {
    private static final long serialVersionUID = 7986491746873622113L;
    CustomerDetail customerInfo;

    public CustomerDetail getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(CustomerDetail customerInfo) {
        this.customerInfo = customerInfo;
    }
}
