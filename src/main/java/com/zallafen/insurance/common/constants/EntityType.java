/*
 * One-letter codes for entity kinds: P for person, O for organization.
 */
package com.zallafen.insurance.common.constants;

public abstract class EntityType
{
    public static final String Person = "P";
    public static final String Organization = "O";
}
