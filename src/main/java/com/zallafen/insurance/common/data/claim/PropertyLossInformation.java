/*
 * Extends the common loss information with property-specific data: a current address, a list of
 * damaged properties, loss types as strings, a location description, other-loss text and a
 * probable total amount. The getters and setters pass lists and objects by reference, so the
 * caller and this bean share them.
 */
package com.zallafen.insurance.common.data.claim;

import com.zallafen.insurance.common.data.Address;

import java.math.BigDecimal;
import java.util.List;

public class PropertyLossInformation extends CommonLossInformation {
	static final long serialVersionUID = 1L;
	
	Address currentAddress;
	List<DamagedPropertyInfo> damagedProperties;
	String locationDescription;
	String otherLoss;
	/**
	 * BigDecimal keeps the probable total exact for decimal money values; it stays null, not zero,
	 * until it is set.
	 */
	BigDecimal probableAmountOfEntireLoss;
	/**
	 * Loss types are plain strings, one list entry per type; nothing here checks them against any
	 * code list.
	 */
	List<String> typeOfLoss;
	
	public Address getCurrentAddress() {
		return currentAddress;
	}
	public List<DamagedPropertyInfo> getDamagedProperties() {
		return damagedProperties;
	}
	public String getLocationDescription() {
		return locationDescription;
	}
	public String getOtherLoss() {
		return otherLoss;
	}
	public BigDecimal getProbableAmountOfEntireLoss() {
		return probableAmountOfEntireLoss;
	}
	public List<String> getTypeOfLoss() {
		return typeOfLoss;
	}
	public void setCurrentAddress(Address currentAddress) {
		this.currentAddress = currentAddress;
	}
	public void setDamagedProperties(List<DamagedPropertyInfo> damagedProperties) {
		this.damagedProperties = damagedProperties;
	}
	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}
	public void setOtherLoss(String otherLoss) {
		this.otherLoss = otherLoss;
	}
	public void setProbableAmountOfEntireLoss(BigDecimal probableAmountOfEntireLoss) {
		this.probableAmountOfEntireLoss = probableAmountOfEntireLoss;
	}
	public void setTypeOfLoss(List<String> typeOfLoss) {
		this.typeOfLoss = typeOfLoss;
	}

}
