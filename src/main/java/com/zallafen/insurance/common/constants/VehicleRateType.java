/*
 * Holds fixed label texts for vehicle rating questions. The class is abstract and has only static
 * constants, so it is used through its fields and cannot be instantiated itself.
 */
package com.zallafen.insurance.common.constants;

public abstract class VehicleRateType {

    public static final String STREET_PARKED = "Any car parked on street?";
    
    public static final String MILITARY_SERVICE = "Any household member in military service?";
    
    public static final String CAR_KEPT = "Any car kept at school?";
    
    /**
     * Unlike the yes/no questions above, which end with a question mark, this label and the next
     * end with a colon and ask for a total.
     */
    public static final String ACCIDENTS = "Total number of accidents for all drivers:";
    
    public static final String POINTS = "Total number of points for all drivers:";
   
}
