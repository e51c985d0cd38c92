/*
 * Extends Property with the damage description, the owner Entity and a PolicySummary for a damaged
 * property. The setters store references directly, and each field is null until set.
 */
package com.zallafen.insurance.common.data.claim;

import com.zallafen.insurance.common.data.Entity;
import com.zallafen.insurance.common.data.PolicySummary;
import com.zallafen.insurance.common.data.Property;

public class DamagedPropertyInfo extends Property {
	private static final long serialVersionUID = 1L;
	String damageDescription;
	Entity owner;
	PolicySummary policy;

	public String getDamageDescription() {
		return this.damageDescription;
	}

	public Entity getOwner() {
		return this.owner;
	}

	public PolicySummary getPolicy() {
		return this.policy;
	}

	public void setDamageDescription(String damageDescription) {
		this.damageDescription = damageDescription;
	}

	public void setOwner(Entity owner) {
		this.owner = owner;
	}

	public void setPolicy(PolicySummary policy) {
		this.policy = policy;
	}
}
