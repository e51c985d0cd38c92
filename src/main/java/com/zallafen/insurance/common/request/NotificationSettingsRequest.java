/*
 * Wraps one NotificationSettings object in a ServiceRequest.
 */
package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.NotificationSettings;

public class NotificationSettingsRequest extends ServiceRequest {
	private static final long serialVersionUID = 1L;
	/**
	 * Public and all lower-case, unlike the accessor names, so direct field access and the getter
	 * or setter use different spellings for the same value.
	 */
	public NotificationSettings notificationsettings;

	/**
	 * @return the notificationSettings
	 */
	public NotificationSettings getNotificationSettings() {
		return notificationsettings;
	}

	/**
	 * @param notificationsettings the notificationSettings to set
	 */
	public void setNotificationSettings(NotificationSettings notificationsettings) {
		this.notificationsettings = notificationsettings;
	}
}
