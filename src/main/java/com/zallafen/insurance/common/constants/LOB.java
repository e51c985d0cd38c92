/*
 * Three line-of-business names as string constants: Personal Vehicle, Homeowners and Dwelling
 * Fire.
 */
package com.zallafen.insurance.common.constants;

public abstract class LOB
{
    public static final String VEHICLE = "Personal Vehicle";
    public static final String HOME = "Homeowners";
    public static final String DWELLING = "Dwelling Fire";
}
