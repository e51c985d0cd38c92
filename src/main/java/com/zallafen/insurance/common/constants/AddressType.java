/*
 * Billing and mailing address kind names as string constants in an abstract holder class.
 */
package com.zallafen.insurance.common.constants;

public abstract class AddressType
{
    public static final String BILLINGADDRESS = "BillingAddress";
    public static final String MAILINGADDRESS = "MailingAddress";
}
