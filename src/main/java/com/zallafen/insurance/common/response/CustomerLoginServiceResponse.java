/*
 * Result of a customer login: customer details, an agency, a list of policy details, role names, a
 * status string and a token, all set by the caller and returned unchanged.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.Agency;
import com.zallafen.insurance.common.data.CustomerDetail;
import com.zallafen.insurance.common.data.PolicyDetail;

import java.util.List;

public class CustomerLoginServiceResponse extends ServiceResponse {
    Agency agency;
    CustomerDetail customer;
    List<PolicyDetail> policies;
    List<String> roles;
    String status;
    /**
     * This class keeps its own token field, and the overriding accessors below read and write it.
     */
    String token;

    public Agency getAgency() {
        return this.agency;
    }

    public CustomerDetail getCustomer() {
        return this.customer;
    }

    public List<PolicyDetail> getPolicies() {
        return this.policies;
    }

    public List<String> getRoles() {
        return this.roles;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * Overrides the ServiceResponse accessor, so by dynamic dispatch even a ServiceResponse
     * reference to this object returns this class's token field.
     */
    @Override
    public String getToken() {
        return this.token;
    }

    public void setAgency(Agency agency) {
        this.agency = agency;
    }

    public void setCustomer(CustomerDetail customer) {
        this.customer = customer;
    }

    public void setPolicies(List<PolicyDetail> policies) {
        this.policies = policies;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }
}
