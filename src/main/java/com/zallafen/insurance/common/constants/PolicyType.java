/*
 * Two policy type names, Quote and Policy, as string constants.
 */
package com.zallafen.insurance.common.constants;

public abstract class PolicyType
{
    public static final String QUOTE  = "Quote";
    public static final String POLICY = "Policy";
}
