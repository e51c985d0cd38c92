/*
 * Coverage names as string constants: eleven values in the first group and nine in the second,
 * separated by blank lines; the values, not the constant names, are what code compares.
 */
package com.zallafen.insurance.common.constants;

public abstract class CoverageType
{
    /**
     * Several values differ from their constant names, such as COVERAGE_BODY_INJURY holding
     * BodilyInjuryLiability and COVERAGE_DEDUCTIBLE holding DeductibleAdjustment.
     */
    public static final String COVERAGE_COMPREHENSIVE = "ComprehensiveCoverage";
    public static final String COVERAGE_COLLISION = "CollisionCoverage";
    public static final String COVERAGE_TOWING_AND_LABOR = "TowingAndLabor";
    public static final String COVERAGE_RENTAL_REIMBURSEMENT = "RentalReimbursement";
    public static final String COVERAGE_BODY_INJURY = "BodilyInjuryLiability";
    public static final String COVERAGE_PROPERTY_DAMAGE = "PropertyDamageLiability";
    public static final String COVERAGE_MEDICAL_PAYMENTS = "MedicalPayments";
    /**
     * These two values spell out the full coverage name, far longer than the constants that hold
     * them.
     */
    public static final String COVERAGE_UNINSURED = "UninsuredMotoristsCombinedSingleLimitLiability";
    public static final String COVERAGE_UNDERINSURANCE = "UnderinsuredMotoristsCombinedSingleLimitLiability";
    public static final String COVERAGE_TORT_OPTION = "TortOption";
    public static final String COVERAGE_DEDUCTIBLE = "DeductibleAdjustment";



    /**
     * Dwelling here differs from LOB.DWELLING, which holds Dwelling Fire.
     */
    public static final String COVERAGE_DWELLING = "Dwelling";
    public static final String COVERAGE_OTHER_STRUCTURES = "OtherStructures";
    public static final String COVERAGE_PERSONAL_PROPERTY = "PersonalProperty";
    public static final String COVERAGE_LOSS_OF_USE = "LossOfUse";
    public static final String COVERAGE_PERSONAL_LIABILITY = "PersonalLiability";
    public static final String COVERAGE_MINES_SUBSIDENCE = "MinesSubsidence";
    public static final String COVERAGE_WATER_DAMAGE = "WaterDamage";
    public static final String COVERAGE_MOLD = "MoldCoverage";
    public static final String COVERAGE_WIND_PROTECTION = "WindProtection";
}
