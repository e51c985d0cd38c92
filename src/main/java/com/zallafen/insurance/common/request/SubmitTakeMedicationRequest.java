/*
 * Request carrying one medication-taking report on top of the inherited client context: a buddy
 * id, dosage, a date string, notes, a video key and a list of Medication entries.
 */
package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.Medication;

import java.util.List;

public class SubmitTakeMedicationRequest extends ServiceRequest {

    /**
     * Primitive long, so an unset buddy id reads as 0 rather than null.
     */
    private long buddyId;
    private String dosage;
    private String medicationDate;
    private List<Medication> medicationList;
    private String notes;
    private String videoKey;

    public long getBuddyId() {
        return this.buddyId;
    }

    public String getDosage() {
        return this.dosage;
    }

    public String getMedicationDate() {
        return this.medicationDate;
    }

    public List<Medication> getMedicationList() {
        return this.medicationList;
    }

    public String getNotes() {
        return this.notes;
    }

    public String getVideoKey() {
        return this.videoKey;
    }

    public void setBuddyId(long buddyId) {
        this.buddyId = buddyId;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setMedicationDate(String medicationDate) {
        this.medicationDate = medicationDate;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up in this
     * request, whether made through the original reference or through getMedicationList.
     */
    public void setMedicationList(List<Medication> medicationList) {
        this.medicationList = medicationList;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }
}
