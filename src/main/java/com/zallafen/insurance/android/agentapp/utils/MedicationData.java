/*
 * Mutable holder for one medication entry's schedule: ids, from and to dates and day and time
 * fields kept as strings, an hour and a minute as ints, a pattern and a name. Values go in through
 * the constructor or setters and come back unchanged through getters; nothing is parsed, checked
 * or derived.
 */
package com.zallafen.insurance.android.agentapp.utils;

public class MedicationData {
    private long medId;
    private int alarmId;
    private String fromDate;
    private String todate;
    private String dayTime;
    private String day;
    /**
     * No range is enforced on hour or min; callers decide what the values mean.
     */
    private int hour;
    private int min;
    private String pattern;
    private String medicationName;

    /**
     * Takes all ten fields in declaration order with no null or range checks, so values such as
     * hour 25 or min -1 are stored as given.
     */
    public MedicationData(long medId, int alarmId, String fromDate, String todate, String dayTime, String day, int hour, int min, String pattern, String medicationName) {
        this.medId = medId;
        this.alarmId = alarmId;
        this.fromDate = fromDate;
        this.todate = todate;
        this.dayTime = dayTime;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.pattern = pattern;
        this.medicationName = medicationName;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public String getDay() {
        return day;
    }

    public String getDayTime() {
        return dayTime;
    }

    public String getFromDate() {
        return fromDate;
    }

    public int getHour() {
        return hour;
    }

    public long getMedId() {
        return medId;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public int getMin() {
        return min;
    }

    public String getPattern() {
        return pattern;
    }

    public String getTodate() {
        return todate;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMedId(long medId) {
        this.medId = medId;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setTodate(String todate) {
        this.todate = todate;
    }
}
