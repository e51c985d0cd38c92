/*
 * Extends Entity with one free-text extentOfInjury field, read and written only through its
 * accessors. The field is null until set.
 */
package com.zallafen.insurance.common.data.claim;

import com.zallafen.insurance.common.data.Entity;

public class InjuredPerson extends Entity {
    /**
     * Keeping this explicit version number unchanged lets previously serialized objects still
     * deserialize.
     */
    private static final long serialVersionUID = 8257967630331889358L;
    private String extentOfInjury;

    /**
     * @return the extentOfInjury
     */
    public String getExtentOfInjury() {
        return extentOfInjury;
    }

    /**
     * @param extentOfInjury the extentOfInjury to set
     */
    public void setExtentOfInjury(String extentOfInjury) {
        this.extentOfInjury = extentOfInjury;
    }
}
