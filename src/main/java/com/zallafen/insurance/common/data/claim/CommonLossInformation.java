package com.zallafen.insurance.common.data.claim;

import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.BaseObject;
import com.zallafen.insurance.common.data.CustomerSummary;
import com.zallafen.insurance.common.data.Entity;

import java.util.Date;
import java.util.List;

/**
*
* POJO class that represents the loss information common to all loss types like Auto.
*/
public class CommonLossInformation extends BaseObject {

    static final long serialVersionUID = 1L;

    /**
     * Fields are package-private, so subclasses in this package, such as AutoLossInformation, can
     * use them directly. Every list is stored and returned by reference, with no copy, and may be
     * null.
     */
    List<AudioFile> audioFiles;
    /**
     * The fire and police reports are single objects that stay null until set.
     */
    FireDeptReport fireDeptReport;
    /**
     * Entries are InjuredPerson, which extends Entity and adds only extentOfInjury.
     */
    List<InjuredPerson> injuredList;
    CustomerSummary insuredInfo;
    /**
     * lossDateTime and reportDateTime are mutable Dates that the getters return without copying.
     * Nothing here checks that the report time comes after the loss time.
     */
    Date lossDateTime;
    String lossDescription;
    Address lossLocation;
    List<Photo> photos;
    PoliceReport policeReport;
    String policyNumber;
    Date reportDateTime;
    /**
     * reportedBy takes any Entity, so an InjuredPerson can be stored here as well.
     */
    Entity reportedBy;

    /**
     * @return the audioFiles
     */
    public List<AudioFile> getAudioFiles() {
        return audioFiles;
    }

    /**
     * @return the fireDeptReport
     */
    public FireDeptReport getFireDeptReport() {
        return fireDeptReport;
    }

    /**
     * @return the injuredList
     */
    public List<InjuredPerson> getInjuredList() {
        return injuredList;
    }

    /**
     * @return the insuredInfo
     */
    public CustomerSummary getInsuredInfo() {
        return insuredInfo;
    }

    /**
     * @return the lossDateTime
     */
    public Date getLossDateTime() {
        return lossDateTime;
    }

    /**
     * @return the lossDescription
     */
    public String getLossDescription() {
        return lossDescription;
    }

    /**
     * @return the lossLocation
     */
    public Address getLossLocation() {
        return lossLocation;
    }

    /**
     * @return the photos
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * @return the policeReport
     */
    public PoliceReport getPoliceReport() {
        return policeReport;
    }

    /**
     * @return the policyNumber
     */
    public String getPolicyNumber() {
        return policyNumber;
    }

    /**
     * @return the reportDateTime
     */
    public Date getReportDateTime() {
        return reportDateTime;
    }

    /**
     * @return the reportedBy
     */
    public Entity getReportedBy() {
        return reportedBy;
    }

    /**
     * @param audioFiles the audioFiles to set
     */
    public void setAudioFiles(List<AudioFile> audioFiles) {
        this.audioFiles = audioFiles;
    }

    /**
     * @param fireDeptReport the fireDeptReport to set
     */
    public void setFireDeptReport(FireDeptReport fireDeptReport) {
        this.fireDeptReport = fireDeptReport;
    }

    /**
     * @param injuredList the injuredList to set
     */
    public void setInjuredList(List<InjuredPerson> injuredList) {
        this.injuredList = injuredList;
    }

    /**
     * @param insuredInfo the insuredInfo to set
     */
    public void setInsuredInfo(CustomerSummary insuredInfo) {
        this.insuredInfo = insuredInfo;
    }

    /**
     * @param lossDateTime the lossDateTime to set
     */
    public void setLossDateTime(Date lossDateTime) {
        this.lossDateTime = lossDateTime;
    }

    /**
     * @param lossDescription the lossDescription to set
     */
    public void setLossDescription(String lossDescription) {
        this.lossDescription = lossDescription;
    }

    /**
     * @param lossLocation the lossLocation to set
     */
    public void setLossLocation(Address lossLocation) {
        this.lossLocation = lossLocation;
    }

    /**
     * @param photos the photos to set
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    /**
     * @param policeReport the policeReport to set
     */
    public void setPoliceReport(PoliceReport policeReport) {
        this.policeReport = policeReport;
    }

    /**
     * @param policyNumber the policyNumber to set
     */
    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    /**
     * @param reportDateTime the reportDateTime to set
     */
    public void setReportDateTime(Date reportDateTime) {
        this.reportDateTime = reportDateTime;
    }

    /**
     * @param reportedBy the reportedBy to set
     */
    public void setReportedBy(Entity reportedBy) {
        this.reportedBy = reportedBy;
    }
}
