/*
 * Holds one surcharge line: a type and description, a factor and a percent, and current-term,
 * full-term and net-change amounts. Factor and percent are stored side by side with no conversion
 * between them, and no amount is computed from another, so each value reads back exactly as set.
 */
package com.zallafen.insurance.common.data;

import java.math.BigDecimal;

public class Surcharge extends BaseObject {

    private static final long serialVersionUID = 1L;

    /**
     * These three amounts mirror the like-named fields on PolicySummary but are independent of
     * them; nothing rolls surcharge amounts up into the policy totals.
     */
    BigDecimal currentTermAmount;
    BigDecimal fullTermAmount;
    BigDecimal netChangeAmount;
    String surchargeDescription;
    BigDecimal surchargeFactor;
    BigDecimal surchargePercent;
    String surchargeType;

    public BigDecimal getCurrentTermAmount() {
        return currentTermAmount;
    }

    public BigDecimal getFullTermAmount() {
        return fullTermAmount;
    }

    public BigDecimal getNetChangeAmount() {
        return netChangeAmount;
    }

    public String getSurchargeDescription() {
        return surchargeDescription;
    }

    public BigDecimal getSurchargeFactor() {
        return surchargeFactor;
    }

    public BigDecimal getSurchargePercent() {
        return surchargePercent;
    }

    public String getSurchargeType() {
        return surchargeType;
    }

    public void setCurrentTermAmount(BigDecimal currentTermAmount) {
        this.currentTermAmount = currentTermAmount;
    }

    public void setFullTermAmount(BigDecimal fullTermAmount) {
        this.fullTermAmount = fullTermAmount;
    }

    public void setNetChangeAmount(BigDecimal netChangeAmount) {
        this.netChangeAmount = netChangeAmount;
    }

    public void setSurchargeDescription(String surchargeDescription) {
        this.surchargeDescription = surchargeDescription;
    }

    public void setSurchargeFactor(BigDecimal surchargeFactor) {
        this.surchargeFactor = surchargeFactor;
    }

    public void setSurchargePercent(BigDecimal surchargePercent) {
        this.surchargePercent = surchargePercent;
    }

    public void setSurchargeType(String surchargeType) {
        this.surchargeType = surchargeType;
    }
}
