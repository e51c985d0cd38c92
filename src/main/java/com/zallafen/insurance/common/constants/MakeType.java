/*
 * Five vehicle make names as string constants in an abstract holder, each value the capitalised
 * make.
 */
package com.zallafen.insurance.common.constants;

public abstract class MakeType
{
    public static final String HONDA = "Honda";
    public static final String HYUNDAI = "Hyundai";
    public static final String ACURA = "Acura";
    public static final String TOYOTA = "Toyota";
    public static final String LEXUS = "Lexus";
}
