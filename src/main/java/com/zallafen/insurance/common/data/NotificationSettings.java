/*
 * Holds two user preference flags, both false by default.
 */
package com.zallafen.insurance.common.data;

public class NotificationSettings {
	/**
	 * The fields are public, so callers can read or write them without going through the
	 * accessors.
	 */
	public boolean isShowNotifications;
	public boolean accessContact;
	
	public boolean isAccessContacts() {
		return accessContact;
	}
	public boolean isShowNotifications() {
		return isShowNotifications;
	}
	/**
	 * The accessor pair uses the plural AccessContacts, while the field is accessContact.
	 */
	public void setAccessContacts(boolean accessContact) {
		this.accessContact = accessContact;
	}
	public void setShowNotifications(boolean isShowNotifications) {
		this.isShowNotifications = isShowNotifications;
	}
}
