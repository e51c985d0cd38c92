/*
 * Describes one transaction entry: ints used as flags, text settings such as url, images,
 * cacheable, offline and dateChanged, and an array of PageSets that leads on to Pages and then to
 * Fields. Plain getters and setters store and return each value, arrays by reference. BaseMetadata
 * supplies the inherited id, code, label, type and roles.
 */
package com.zallafen.insurance.common.metadata;

import java.io.Serializable;

public class MetadataTransactions extends BaseMetadata implements Serializable {
	private static final long serialVersionUID = 1L;

	int isRoot;
	String url;
	int isTaskBarItem;
	String taskbarImage;
	String iconImage;
	int saveTranQueueId;
	String cacheable;
	String applications;
	int rememberMe;
	/**
	 * An int field named getCurrentLocation, so its accessors become getGetCurrentLocation and
	 * setGetCurrentLocation, and bean tools derive the property name from those methods.
	 */
	int getCurrentLocation;
	String offline;
	/**
	 * Kept as a String; nothing here parses it or checks its format.
	 */
	String dateChanged;

	/**
	 * C-style array declaration, the same type as PageSets[], and null until setPageSets is
	 * called.
	 */
	PageSets pageSets[];

	public String getApplications() {
		return applications;
	}

	public String getCacheable() {
		return cacheable;
	}

	public String getDateChanged() {
		return dateChanged;
	}

	public int getGetCurrentLocation() {
		return getCurrentLocation;
	}

	public String getIconImage() {
		return iconImage;
	}

	public int getIsRoot() {
		return isRoot;
	}

	public int getIsTaskBarItem() {
		return isTaskBarItem;
	}

	public String getOffline() {
		return offline;
	}

	public PageSets[] getPageSets() {
		return pageSets;
	}

	public int getRememberMe() {
		return rememberMe;
	}

	public int getSaveTranQueueId() {
		return saveTranQueueId;
	}

	public String getTaskbarImage() {
		return taskbarImage;
	}

	public String getUrl() {
		return url;
	}

	public void setApplications(String applications) {
		this.applications = applications;
	}

	public void setCacheable(String cacheable) {
		this.cacheable = cacheable;
	}

	public void setDateChanged(String dateChanged) {
		this.dateChanged = dateChanged;
	}

	public void setGetCurrentLocation(int getCurrentLocation) {
		this.getCurrentLocation = getCurrentLocation;
	}

	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}

	public void setIsRoot(int isRoot) {
		this.isRoot = isRoot;
	}

	public void setIsTaskBarItem(int isTaskBarItem) {
		this.isTaskBarItem = isTaskBarItem;
	}

	public void setOffline(String offline) {
		this.offline = offline;
	}

	public void setPageSets(PageSets[] pageSets) {
		this.pageSets = pageSets;
	}

	public void setRememberMe(int rememberMe) {
		this.rememberMe = rememberMe;
	}

	public void setSaveTranQueueId(int saveTranQueueId) {
		this.saveTranQueueId = saveTranQueueId;
	}

	public void setTaskbarImage(String taskbarImage) {
		this.taskbarImage = taskbarImage;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
