/*
 * Four phone kinds as string constants; HOMEPHONE and BUSINESSPHONE hold the shorter values Home
 * and Business.
 */
package com.zallafen.insurance.common.constants;

public abstract class PhoneType
{
    public static final String HOMEPHONE   = "Home";
    public static final String CELL        = "Cell";
    public static final String BUSINESSPHONE   = "Business";
    public static final String FAX         = "Fax";
}
