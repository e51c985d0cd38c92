/*
 * Describes one property item on top of InsuredItem: a heading and description, a location
 * address, a type string, three BigDecimal values and the year built, each stored and returned
 * unchanged.
 */
package com.zallafen.insurance.common.data;

import java.math.BigDecimal;

public class Property extends InsuredItem {

    private static final long serialVersionUID = 1L;
    String propertyDescription;
    String propertyHeading;
    Address propertyLocation;
    BigDecimal propertyValue;
    String typeOfProperty;
    /**
     * The property value, additional-structure value and contents value are held separately;
     * nothing here sums them or checks them against each other.
     */
    BigDecimal valueOfAdditonalStructures;
    BigDecimal valueOfContents;
    /**
     * Primitive int, so an unset year reads as 0 and cannot be told apart from an explicit 0,
     * while the other value fields are objects and read as null when unset.
     */
    int yearBuilt;

    public String getPropertyDescription() {
        return propertyDescription;
    }

    public String getPropertyHeading() {
        return propertyHeading;
    }

    public Address getPropertyLocation() {
        return propertyLocation;
    }

    public BigDecimal getPropertyValue() {
        return propertyValue;
    }

    public String getTypeOfProperty() {
        return typeOfProperty;
    }

    public BigDecimal getValueOfAdditonalStructures() {
        return valueOfAdditonalStructures;
    }

    public BigDecimal getValueOfContents() {
        return valueOfContents;
    }

    public int getYearBuilt() {
        return yearBuilt;
    }

    public void setPropertyDescription(String propertyDescription) {
        this.propertyDescription = propertyDescription;
    }

    public void setPropertyHeading(String propertyHeading) {
        this.propertyHeading = propertyHeading;
    }

    public void setPropertyLocation(Address propertyLocation) {
        this.propertyLocation = propertyLocation;
    }

    public void setPropertyValue(BigDecimal propertyValue) {
        this.propertyValue = propertyValue;
    }

    public void setTypeOfProperty(String typeOfProperty) {
        this.typeOfProperty = typeOfProperty;
    }

    public void setValueOfAdditonalStructures(BigDecimal valueOfAdditonalStructures) {
        this.valueOfAdditonalStructures = valueOfAdditonalStructures;
    }

    public void setValueOfContents(BigDecimal valueOfContents) {
        this.valueOfContents = valueOfContents;
    }

    public void setYearBuilt(int yearBuilt) {
        this.yearBuilt = yearBuilt;
    }
}
