/*
 * Response carrying application-level settings: an API version, contact info, terms text, a
 * CustomData block of display strings, lists of public user roles and security questions, and an
 * array of MetadataTransactions.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.metadata.MetadataTransactions;

import java.util.List;

public class ApplicationServiceResponse extends ServiceResponse {
    private static final long serialVersionUID = 1L;
    String apiVersion;
    String contactInfo;
    /**
     * Holds the CustomData instance by reference; the accessors neither copy nor create one, so it
     * is null until set.
     */
    CustomData customData;
    List<String> publicUserRoles;
    /**
     * Security questions are plain strings, kept in the list order they were given.
     */
    List<String> securityQuestions;
    String termsAndConditions;
    /**
     * The array is stored and returned as the same object, so writing to an element through
     * getTransactions changes this response.
     */
    MetadataTransactions[] transactions;

    public String getApiVersion() {
        return apiVersion;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public CustomData getCustomData() {
        return customData;
    }

    public List<String> getPublicUserRoles() {
        return publicUserRoles;
    }

    public List<String> getSecurityQuestions() {
        return securityQuestions;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public MetadataTransactions[] getTransactions() {
        return transactions;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setCustomData(CustomData customData) {
        this.customData = customData;
    }

    public void setPublicUserRoles(List<String> publicUserRoles) {
        this.publicUserRoles = publicUserRoles;
    }

    public void setSecurityQuestions(List<String> securityQuestions) {
        this.securityQuestions = securityQuestions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setTransactions(MetadataTransactions[] transactions) {
        this.transactions = transactions;
    }
}
