/*
 * Describes a vehicle damaged in a loss: the vehicle, its driver and owner, the owner's policy, a
 * damage text and two flags. Everything is stored as given through the accessors.
 */
package com.zallafen.insurance.common.data.claim;

import com.zallafen.insurance.common.data.Driver;
import com.zallafen.insurance.common.data.Entity;
import com.zallafen.insurance.common.data.PolicySummary;
import com.zallafen.insurance.common.data.Vehicle;

import java.io.Serializable;

public class DamagedVehicleInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	String damageDescription;
	Driver driver;
	/**
	 * The two boolean flags default to false. Setting driverSameAsOwner does not copy owner into
	 * driver, and setting unInsured does not clear policy, so keeping them consistent is up to the
	 * caller.
	 */
	boolean driverSameAsOwner;
	Entity owner;
	PolicySummary policy;
	boolean unInsured;
	Vehicle vehicle;

	public String getDamageDescription() {
		return this.damageDescription;
	}

	public Driver getDriver() {
		return this.driver;
	}

	public Entity getOwner() {
		return this.owner;
	}

	public PolicySummary getPolicy() {
		return this.policy;
	}

	public Vehicle getVehicle() {
		return this.vehicle;
	}

	/**
	 * Under JavaBeans naming, boolean getters starting with is expose the properties
	 * driverSameAsOwner and unInsured.
	 */
	public boolean isDriverSameAsOwner() {
		return this.driverSameAsOwner;
	}

	public boolean isUnInsured() {
		return this.unInsured;
	}

	public void setDamageDescription(String damageDescription) {
		this.damageDescription = damageDescription;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	public void setDriverSameAsOwner(boolean driverSameAsOwner) {
		this.driverSameAsOwner = driverSameAsOwner;
	}

	public void setOwner(Entity owner) {
		this.owner = owner;
	}

	public void setPolicy(PolicySummary policy) {
		this.policy = policy;
	}

	public void setUnInsured(boolean unInsured) {
		this.unInsured = unInsured;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}
}
