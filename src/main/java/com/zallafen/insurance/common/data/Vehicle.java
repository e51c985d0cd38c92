/*
 * Extends InsuredItem with one vehicle's identity, value and driver-assignment data. The data is
 * held in plain fields that are set and read through accessors with no checks or derived values.
 * An unset object has null strings and amounts and zero in every int field.
 */
package com.zallafen.insurance.common.data;

import java.math.BigDecimal;

/**
 *
 * POJO class that represents the data for a vehicle.
 */
@SuppressWarnings("serial")
public class Vehicle extends InsuredItem {

    /**
     * Java serialization reads a serialVersionUID of any access level, so this package-private
     * constant still fixes the stream version. Changing it makes streams written earlier
     * unreadable.
     */
    static final long serialVersionUID = 1L;
    /**
     * These fields have no access modifier, so any class in com.zallafen.insurance.common.data can
     * read or change them directly without going through the setters.
     */
    String make;
    String model;
    /**
     * The year is kept as text, unlike annualMilesDriven, so no numeric range or format applies to
     * it.
     */
    String year;
    /**
     * An int field starts at 0. A stored 0 cannot be told apart from a value that was never set.
     */
    int annualMilesDriven;
    String damageDescription;
    String licensePlateNumber;
    String licensePlateState;
    String vin;
    String description;
    /**
     * Both amounts are BigDecimal and stay null until set. Callers doing arithmetic on them must
     * handle null first.
     */
    BigDecimal costNewAmount;
    BigDecimal statedAmount;
    String vehicleDiscounts;
    /**
     * The driver numbers and percentages form three number/percent pairs, primary with
     * driver1percent, secondary with driver2percent and third with driver3percent. The link
     * between them is only in the names.
     */
    int primaryDriverNumber;
    int driver1percent;
    int secondaryDriverNumber;
    int driver2percent;
    int thirdDriverNumber;
    int driver3percent;

	public int getAnnualMilesDriven() {
		return annualMilesDriven;
	}

	public BigDecimal getCostNewAmount() {
		return costNewAmount;
	}

	public String getDamageDescription() {
		return damageDescription;
	}

	public String getDescription() {
		return description;
	}

	public int getDriver1percent() {
		return driver1percent;
	}

	public int getDriver2percent() {
		return driver2percent;
	}

	public int getDriver3percent() {
		return driver3percent;
	}

	public String getLicensePlateNumber() {
		return licensePlateNumber;
	}

	public String getLicensePlateState() {
		return licensePlateState;
	}

	public String getMake() {
		return make;
	}

	public String getModel() {
		return model;
	}

	public int getPrimaryDriverNumber() {
		return primaryDriverNumber;
	}

	public int getSecondaryDriverNumber() {
		return secondaryDriverNumber;
	}

	public BigDecimal getStatedAmount() {
		return statedAmount;
	}

	public int getThirdDriverNumber() {
		return thirdDriverNumber;
	}

	public String getVehicleDiscounts() {
		return vehicleDiscounts;
	}

	public String getVin() {
		return vin;
	}

	public String getYear() {
		return year;
	}

	public void setAnnualMilesDriven(int annualMilesDriven) {
		this.annualMilesDriven = annualMilesDriven;
	}

	public void setCostNewAmount(BigDecimal costNewAmount) {
		this.costNewAmount = costNewAmount;
	}

	public void setDamageDescription(String damageDescription) {
		this.damageDescription = damageDescription;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The percent setters accept any int. Nothing limits a value to 0–100 or makes the three add
	 * up to 100, so a caller setting 60, 30 and 20 stores 110 in total.
	 */
	public void setDriver1percent(int driver1percent) {
		this.driver1percent = driver1percent;
	}

	public void setDriver2percent(int driver2percent) {
		this.driver2percent = driver2percent;
	}

	public void setDriver3percent(int driver3percent) {
		this.driver3percent = driver3percent;
	}

	public void setLicensePlateNumber(String licensePlateNumber) {
		this.licensePlateNumber = licensePlateNumber;
	}

	public void setLicensePlateState(String licensePlateState) {
		this.licensePlateState = licensePlateState;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setPrimaryDriverNumber(int primaryDriverNumber) {
		this.primaryDriverNumber = primaryDriverNumber;
	}

	public void setSecondaryDriverNumber(int secondaryDriverNumber) {
		this.secondaryDriverNumber = secondaryDriverNumber;
	}

	public void setStatedAmount(BigDecimal statedAmount) {
		this.statedAmount = statedAmount;
	}

	public void setThirdDriverNumber(int thirdDriverNumber) {
		this.thirdDriverNumber = thirdDriverNumber;
	}

	public void setVehicleDiscounts(String vehicleDiscounts) {
		this.vehicleDiscounts = vehicleDiscounts;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
