/*
 * Wraps one medication day-of-week value with a getter and setter, and, unlike the other classes
 * here, has no base class.
 */
package com.zallafen.insurance.common.data;

public class TakeMedication {

    private MedicationDayOfWeek dayOfWeek;

    public MedicationDayOfWeek getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(MedicationDayOfWeek dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
}
