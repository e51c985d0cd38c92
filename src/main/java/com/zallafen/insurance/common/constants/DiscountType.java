/*
 * Discount names as string constants: seven values such as FireProofMaterial and SmokeDetectors,
 * then Driver and SeniorCitizen after a blank line.
 */
package com.zallafen.insurance.common.constants;

public class DiscountType
{
    public static final String FRONTANDSIDE = "FrontAndSide";
    public static final String FRONTBOTH = "FrontBoth";
    public static final String FIREPROOF = "FireProofMaterial";
    public static final String SMOKEDETECTORS = "SmokeDetectors";
    public static final String FIREEXTINGUISHER = "FireExtinguisher";
    public static final String CENTRALALARM = "CentralAlarm";
    public static final String NONSMOKER = "NonSmoker";

    public static final String DRIVER = "Driver";
    public static final String SENIOR = "SeniorCitizen";
}
