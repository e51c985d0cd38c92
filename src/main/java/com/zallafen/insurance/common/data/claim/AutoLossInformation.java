/*
 * Extends CommonLossInformation with the auto-specific parts of a loss. These are the insured
 * vehicle and its driver, plus lists of damaged properties, other vehicles and witnesses. Every
 * setter keeps the caller's reference, so lists are shared, not copied. Each field is null until
 * set, so callers must treat a missing list differently from an empty one.
 */
package com.zallafen.insurance.common.data.claim;

import com.zallafen.insurance.common.data.Driver;
import com.zallafen.insurance.common.data.Vehicle;

import java.util.List;

public class AutoLossInformation extends CommonLossInformation {
    /**
     * This package-private constant still serves as the serialization version. Its value has to
     * stay the same for earlier streams to deserialize.
     */
    static final long serialVersionUID = 1L;
    /**
     * The lists are typed but can hold duplicates or null entries. Nothing here checks their
     * contents or their size.
     */
    List<DamagedPropertyInfo> damagedProperties;
    Driver driverOfInsuredVehicle;
    Vehicle insuredVehicleInvolvedInAccident;
    List<DamagedVehicleInfo> otherVehiclesInvolved;
    List<Witness> witnessList;

    public List<DamagedPropertyInfo> getDamagedProperties() {
        return this.damagedProperties;
    }

    public Driver getDriverOfInsuredVehicle() {
        return this.driverOfInsuredVehicle;
    }

    public Vehicle getInsuredVehicleInvolvedInAccident() {
        return this.insuredVehicleInvolvedInAccident;
    }

    public List<DamagedVehicleInfo> getOtherVehiclesInvolved() {
        return this.otherVehiclesInvolved;
    }

    public List<Witness> getWitnessList() {
        return this.witnessList;
    }

    public void setDamagedProperties(List<DamagedPropertyInfo> damagedProperties) {
        this.damagedProperties = damagedProperties;
    }

    public void setDriverOfInsuredVehicle(Driver driverOfInsuredVehicle) {
        this.driverOfInsuredVehicle = driverOfInsuredVehicle;
    }

    public void setInsuredVehicleInvolvedInAccident(Vehicle insuredVehicleInvolvedInAccident) {
        this.insuredVehicleInvolvedInAccident = insuredVehicleInvolvedInAccident;
    }

    public void setOtherVehiclesInvolved(List<DamagedVehicleInfo> otherVehiclesInvolved) {
        this.otherVehiclesInvolved = otherVehiclesInvolved;
    }

    public void setWitnessList(List<Witness> witnessList) {
        this.witnessList = witnessList;
    }
}
