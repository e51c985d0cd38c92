/*
 * Holds the summary-level record of one policy: identifiers, dates, amounts, status strings,
 * parties such as insureds, agency and insurer, and lists of drivers, vehicles and discounts. It
 * is a plain holder whose getters return what the setters stored, with one exception:
 * setPolicyDiscountsAsList turns a comma-separated string into the discount list. A summary can
 * point to a package policy and list the policies in a package, both of this same type, so
 * instances can form nested or even circular graphs that any code walking them must guard against.
 */
package com.zallafen.insurance.common.data;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PolicySummary extends BaseObject {

    private static final long serialVersionUID = 1L;
    Long policyId;
    Date acceptedDate;
    String policyType;
    String lob;
    String binderNumber;
    /**
     * packagePolicy and policiesInPackage are set independently; nothing links a child's
     * packagePolicy to the parent's list, so the caller must keep both sides consistent.
     */
    PolicySummary packagePolicy;
    List<PolicySummary> policiesInPackage;
    String riskState;
    CustomerSummary primaryInsured;
    CustomerSummary otherNamedInsured;
    List<Driver> drivers;
    Date applicationDate;
    Agency agency;
    Insurer company;
    String policyNumber;
    /**
     * Money amounts are BigDecimal, so compare them with compareTo rather than equals, which also
     * compares scale: 2.0 and 2.00 are not equal under equals.
     */
    BigDecimal netChangeAmount;
    BigDecimal summaryCommissionAmount;
    BigDecimal currentTermAmount;
    BigDecimal fullTermAmount;
    Date expirationDate;
    Date effectiveDate;
    List<Vehicle> vehicles;
    BillingSummary billingSummary;
    BigDecimal downPayment;
    String applicationStatus;
    String policyStatus;
    /**
     * Discount codes as strings; starts null and may be replaced by setPolicyDiscounts or
     * setPolicyDiscountsAsList.
     */
    List<String> policyDiscounts;

    public PolicySummary() {
    }

    /**
     * Returns the same field as getCurrentTermAmount; without the get prefix it is not a JavaBeans
     * getter, so bean introspection does not treat it as a property.
     */
    public BigDecimal currentTermAmount() {
        return currentTermAmount;
    }

    public Date getAcceptedDate() {
        return acceptedDate;
    }

    public Agency getAgency() {
        return agency;
    }

    public Date getApplicationDate() {
        return applicationDate;
    }

    public String getApplicationStatus() {
        return applicationStatus;
    }

    public BillingSummary getBillingSummary() {
        return billingSummary;
    }

    public String getBinderNumber() {
        return binderNumber;
    }

    public Insurer getCompany() {
        return company;
    }

    public BigDecimal getCurrentTermAmount() {
        return currentTermAmount;
    }

    public BigDecimal getDownPayment() {
        return downPayment;
    }

    public List<Driver> getDrivers() {
        return drivers;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public BigDecimal getFullTermAmount() {
        return fullTermAmount;
    }

    public String getLob() {
        return lob;
    }

    public BigDecimal getNetChangeAmount() {
        return netChangeAmount;
    }

    public CustomerSummary getOtherNamedInsured() {
        return otherNamedInsured;
    }

    public PolicySummary getPackagePolicy() {
        return packagePolicy;
    }

    public List<PolicySummary> getPoliciesInPackage() {
        return policiesInPackage;
    }

    public List<String> getPolicyDiscounts() {
        return policyDiscounts;
    }

    public Long getPolicyId() {
        return policyId;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getPolicyStatus() {
        return policyStatus;
    }

    public String getPolicyType() {
        return policyType;
    }

    public CustomerSummary getPrimaryInsured() {
        return primaryInsured;
    }

    public String getRiskState() {
        return riskState;
    }

    public BigDecimal getSummaryCommissionAmount() {
        return summaryCommissionAmount;
    }

    public List<Vehicle> getVehicles() {
        return vehicles;
    }

    public void setAcceptedDate(Date acceptedDate) {
        this.acceptedDate = acceptedDate;
    }

    public void setAgency(Agency agency) {
        this.agency = agency;
    }

    public void setApplicationDate(Date applicationDate) {
        this.applicationDate = applicationDate;
    }

    public void setApplicationStatus(String status) {
        this.applicationStatus = status;
    }

    public void setBillingSummary(BillingSummary billingSummary) {
        this.billingSummary = billingSummary;
    }

    public void setBinderNumber(String binderNumber) {
        this.binderNumber = binderNumber;
    }

    public void setCompany(Insurer company) {
        this.company = company;
    }

    public void setCurrentTermAmount(BigDecimal currentTermAmount) {
        this.currentTermAmount = currentTermAmount;
    }

    public void setDownPayment(BigDecimal downPayment) {
        this.downPayment = downPayment;
    }

    public void setDrivers(List<Driver> drivers) {
        this.drivers = drivers;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setFullTermAmount(BigDecimal fullTermAmount) {
        this.fullTermAmount = fullTermAmount;
    }

    public void setLob(String lob) {
        this.lob = lob;
    }

    public void setNetChangeAmount(BigDecimal netChangeAmount) {
        this.netChangeAmount = netChangeAmount;
    }

    public void setOtherNamedInsured(CustomerSummary otherNamedInsured) {
        this.otherNamedInsured = otherNamedInsured;
    }

    public void setPackagePolicy(PolicySummary packagePolicy) {
        this.packagePolicy = packagePolicy;
    }

    /**
     * The parameter name differs from the field, but the list is stored by reference as is.
     */
    public void setPoliciesInPackage(List<PolicySummary> policies) {
        this.policiesInPackage = policies;
    }

    public void setPolicyDiscounts(List<String> policyDiscounts) {
        this.policyDiscounts = policyDiscounts;
    }

    /**
     * Splits on commas and drops any whitespace around each comma, so "A , B,C" gives [A, B, C].
     * Whitespace at the very start or end of the whole string is kept, and split drops trailing
     * empty pieces, so "A,B," gives [A, B].
     */
    public void setPolicyDiscountsAsList(String discountList) {
        // Null or empty input returns early and leaves the existing discount list untouched rather
        // than clearing it. A blank string such as " " is not empty and becomes a one-element
        // list.
        if (discountList == null || discountList.equals("")) {
            return;
        }
        // Arrays.asList returns a fixed-size list backed by the split array, so add or remove on
        // the stored list throws UnsupportedOperationException.
        this.policyDiscounts = Arrays.asList(discountList.split("\\s*,\\s*"));
    }

    public void setPolicyId(Long policyId) {
        this.policyId = policyId;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public void setPolicyStatus(String policyStatus) {
        this.policyStatus = policyStatus;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public void setPrimaryInsured(CustomerSummary primaryInsured) {
        this.primaryInsured = primaryInsured;
    }

    public void setRiskState(String riskState) {
        this.riskState = riskState;
    }

    public void setSummaryCommissionAmount(BigDecimal summaryCommissionAmount) {
        this.summaryCommissionAmount = summaryCommissionAmount;
    }

    public void setVehicles(List<Vehicle> vehicles) {
        this.vehicles = vehicles;
    }
}
