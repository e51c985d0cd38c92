/*
 * Extends the policy summary with the fuller record of one policy: lists of coverages, riders,
 * surcharges, locations, properties, documents, parties and claims, plus money amounts, dates and
 * coded strings. The class only holds values and computes or checks nothing, so each getter
 * returns exactly what the matching setter last stored, or null if it was never set. Lists are
 * stored and returned by reference, never copied, so a caller that changes a list it passed in or
 * got back changes what this object holds. All fields are package-private, so classes in this
 * package can read or write them directly and bypass the accessors.
 */
package com.zallafen.insurance.common.data;

import com.zallafen.insurance.common.data.claim.ClaimStatusCategory;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class PolicyDetail extends PolicySummary {

    /**
     * Version stamp that Java serialization checks when the class is serialized; changing it makes
     * previously serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;
    /**
     * None of these fields has an initializer, so each list starts as null rather than empty, and
     * callers iterating a getter result must handle null.
     */
    List<AdditionalInsured> additionalInsured;
    List<PolicyNotification> notifications;
    List<Location> locations;
    List<Coverage> coverages;
    /**
     * Riders use the same Coverage type as coverages but live in a separate list, so code that
     * totals coverage must read both lists to include riders.
     */
    List<Coverage> riders;
    List<Surcharge> surcharges;
    String plan;
    /**
     * Held as a String, unlike rateExpiryDate which is a Date, so no parsing or date validation
     * happens here and the text is returned exactly as given.
     */
    String paidToDate;
    BigDecimal totalPremium;
    BigDecimal surrenderedCharge;
    Producer producer;
    Date rateExpiryDate;
    BigDecimal benefitAmount;
    BigDecimal cashValue;
    BigDecimal surrenderValue;
    BigDecimal withdrawal;
    /**
     * Boxed Integer, so null means not set, and unboxing a null value into an int throws
     * NullPointerException.
     */
    Integer remainingFreeWithdrawals;
    /**
     * The interest rate is kept as text rather than a number, so the caller must parse it before
     * any arithmetic.
     */
    String currentInterestRate;
    String annuityType;
    String deathBenefitOption;
    BigDecimal loanValue;
    BigDecimal currentAnnuityValue;
    List<QuestionAnswer> questionAnswers;
    List<DocumentSummary> policyDocuments;
    List<DocumentSummary> idCards;
    String issueClass;
    /**
     * Boxed and possibly null, unlike the int fields in Property and QuestionAnswer that default
     * to 0.
     */
    Integer issueAge;
    String riskClass;
    /**
     * Beneficiaries and owners share the CustomerSummary type but are independent lists, and the
     * same customer object may appear in both.
     */
    List<CustomerSummary> beneficiaries;

    List<CustomerSummary> owners;

    String notes;

    List<ClassCode> classCodes;

    /**
     * This list and the four below it all hold Property but are kept apart; nothing here keeps
     * them in sync or stops one Property from appearing in more than one list.
     */
    List<Property> properties;

    List<Property> dwellings;
    List<Property> otherStructures;
    List<Property> scheduledProperty;
    List<Property> blanketProperty;

    List<AdditionalInterest> additionalInterests;

    /**
     * Claims are typed by ClaimStatusCategory from the claim subpackage, the only import from
     * outside this package apart from JDK classes.
     */
    List<ClaimStatusCategory> claims;

    /**
     * Leaves every field null; objects are built empty and filled through setters, so readers must
     * expect null for anything not yet set.
     */
    public PolicyDetail() {

    }

    /**
     * Returns the stored list itself, not a copy, as every list getter in this class does.
     */
    public List<AdditionalInsured> getAdditionalInsured() {
        return additionalInsured;
    }

    public List<AdditionalInterest> getAdditionalInterests() {
        return additionalInterests;
    }

    public String getAnnuityType() {
        return annuityType;
    }

    public List<CustomerSummary> getBeneficiaries() {
        return beneficiaries;
    }

    public BigDecimal getBenefitAmount() {
        return benefitAmount;
    }

    public List<Property> getBlanketProperty() {
        return blanketProperty;
    }

    public BigDecimal getCashValue() {
        return cashValue;
    }

    public List<ClaimStatusCategory> getClaims() {
        return claims;
    }

    public List<ClassCode> getClassCodes() {
        return classCodes;
    }

    public List<Coverage> getCoverages() {
        return coverages;
    }

    public BigDecimal getCurrentAnnuityValue() {
        return currentAnnuityValue;
    }

    public String getCurrentInterestRate() {
        return currentInterestRate;
    }

    public String getDeathBenefitOption() {
        return deathBenefitOption;
    }

    public List<Property> getDwellings() {
        return dwellings;
    }

    public List<DocumentSummary> getIdCards() {
        return idCards;
    }

    public Integer getIssueAge() {
        return issueAge;
    }

    public String getIssueClass() {
        return issueClass;
    }

    public BigDecimal getLoanValue() {
        return loanValue;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public String getNotes() {
        return notes;
    }

    public List<PolicyNotification> getNotifications() {
        return notifications;
    }

    public List<Property> getOtherStructures() {
        return otherStructures;
    }

    public List<CustomerSummary> getOwners() {
        return owners;
    }

    public String getPaidToDate() {
        return paidToDate;
    }

    public String getPlan() {
        return plan;
    }

    public List<DocumentSummary> getPolicyDocuments() {
        return policyDocuments;
    }

    public Producer getProducer() {
        return producer;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public List<QuestionAnswer> getQuestionAnswers() {
        return questionAnswers;
    }

    public Date getRateExpiryDate() {
        return rateExpiryDate;
    }

    public Integer getRemainingFreeWithdrawals() {
        return remainingFreeWithdrawals;
    }

    public List<Coverage> getRiders() {
        return riders;
    }

    public String getRiskClass() {
        return riskClass;
    }

    public List<Property> getScheduledProperty() {
        return scheduledProperty;
    }

    public List<Surcharge> getSurcharges() {
        return surcharges;
    }

    public BigDecimal getSurrenderValue() {
        return surrenderValue;
    }

    public BigDecimal getSurrenderedCharge() {
        return surrenderedCharge;
    }

    public BigDecimal getTotalPremium() {
        return totalPremium;
    }

    public BigDecimal getWithdrawal() {
        return withdrawal;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this object.
     */
    public void setAdditionalInsured(List<AdditionalInsured> additionalInsured) {
        this.additionalInsured = additionalInsured;
    }

    public void setAdditionalInterests(List<AdditionalInterest> additionalInterests) {
        this.additionalInterests = additionalInterests;
    }

    public void setAnnuityType(String annuityType) {
        this.annuityType = annuityType;
    }

    public void setBeneficiaries(List<CustomerSummary> beneficiaries) {
        this.beneficiaries = beneficiaries;
    }

    public void setBenefitAmount(BigDecimal benefitAmount) {
        this.benefitAmount = benefitAmount;
    }

    public void setBlanketProperty(List<Property> blanketProperty) {
        this.blanketProperty = blanketProperty;
    }

    public void setCashValue(BigDecimal cashValue) {
        this.cashValue = cashValue;
    }

    public void setClaims(List<ClaimStatusCategory> claims) {
        this.claims = claims;
    }

    public void setClassCodes(List<ClassCode> classCodes) {
        this.classCodes = classCodes;
    }

    public void setCoverages(List<Coverage> coverages) {
        this.coverages = coverages;
    }

    public void setCurrentAnnuityValue(BigDecimal currentAnnuityValue) {
        this.currentAnnuityValue = currentAnnuityValue;
    }

    public void setCurrentInterestRate(String currentInterestRate) {
        this.currentInterestRate = currentInterestRate;
    }

    public void setDeathBenefitOption(String deathBenefitOption) {
        this.deathBenefitOption = deathBenefitOption;
    }

    public void setDwellings(List<Property> dwellings) {
        this.dwellings = dwellings;
    }

    public void setIdCards(List<DocumentSummary> idCards) {
        this.idCards = idCards;
    }

    public void setIssueAge(Integer issueAge) {
        this.issueAge = issueAge;
    }

    public void setIssueClass(String issueClass) {
        this.issueClass = issueClass;
    }

    public void setLoanValue(BigDecimal loanValue) {
        this.loanValue = loanValue;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNotifications(List<PolicyNotification> notifications) {
        this.notifications = notifications;
    }

    public void setOtherStructures(List<Property> otherStructures) {
        this.otherStructures = otherStructures;
    }

    public void setOwners(List<CustomerSummary> owners) {
        this.owners = owners;
    }

    public void setPaidToDate(String paidToDate) {
        this.paidToDate = paidToDate;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setPolicyDocuments(List<DocumentSummary> policyDocuments) {
        this.policyDocuments = policyDocuments;
    }

    public void setProducer(Producer producer) {
        this.producer = producer;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    public void setQuestionAnswers(List<QuestionAnswer> questionAnswers) {
        this.questionAnswers = questionAnswers;
    }

    public void setRateExpiryDate(Date rateExpiryDate) {
        this.rateExpiryDate = rateExpiryDate;
    }

    public void setRemainingFreeWithdrawals(Integer remainingFreeWithdrawals) {
        this.remainingFreeWithdrawals = remainingFreeWithdrawals;
    }

    public void setRiders(List<Coverage> riders) {
        this.riders = riders;
    }

    /**
     * The parameter is named riskRating, but the value is stored in riskClass and read back by
     * getRiskClass.
     */
    public void setRiskClass(String riskRating) {
        this.riskClass = riskRating;
    }

    public void setScheduledProperty(List<Property> scheduledProperty) {
        this.scheduledProperty = scheduledProperty;
    }

    public void setSurcharges(List<Surcharge> surcharges) {
        this.surcharges = surcharges;
    }

    public void setSurrenderValue(BigDecimal surrenderValue) {
        this.surrenderValue = surrenderValue;
    }

    public void setSurrenderedCharge(BigDecimal surrenderedCharge) {
        this.surrenderedCharge = surrenderedCharge;
    }

    public void setTotalPremium(BigDecimal totalPremium) {
        // Stored as given; nothing here checks it against the term amounts inherited from
        // PolicySummary.
        this.totalPremium = totalPremium;
    }

    public void setWithdrawal(BigDecimal withdrawal) {
        this.withdrawal = withdrawal;
    }
}
