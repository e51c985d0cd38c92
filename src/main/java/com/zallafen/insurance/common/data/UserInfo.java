/*
 * Holds the user's profile as a bean: registration and profile edits fill it through the setters,
 * and the app reads it back through the getters. The settings screens change its three flags and
 * locationInfo. AccountTest shows the same profile in three places: in AgentApp.userInfo, as JSON
 * in UserInfoDatabase, and in the backend's account record. The stored JSON uses the field names
 * as keys, such as lastName and showNotification, so renaming a field changes what the device
 * keeps and what the server receives.
 */
package com.zallafen.insurance.common.data;

/**
 * The profile of the app's user, as registered and edited and as the login response returns it.
 */
public class UserInfo extends BaseObject {

	private static final long serialVersionUID = 1L;
	private String email;
	private String firstName;
	private String lastName;
	/**
	 * "Male" or "Female".
	 */
	private String gender;
	/**
	 * The picture as Base64 text.
	 */
	private String profilePic;
	/**
	 * 0 no, 1 yes, 2 not answered yet.
	 */
	private int researchUser;
	/**
	 * The research study code, sent when the user takes part.
	 */
	private String registrationCode;
	/**
	 * Filled from the address found for the user's position when location sharing is turned on; in
	 * the registration test its city comes out as Atlanta.
	 */
	private Address locationInfo;
	private boolean shareYourLocation;
	/**
	 * Turned off from the notifications screen; notificationContact is a separate flag that the
	 * same save leaves as it was.
	 */
	private boolean showNotification;
	private boolean notificationContact;

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getGender() {
		return gender;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public int getResearchUser() {
		return researchUser;
	}

	public Address getLocationInfo() {
		return locationInfo;
	}

	public boolean isShareYourLocation() {
		return shareYourLocation;
	}

	public boolean isShowNotification() {
		return showNotification;
	}

	public boolean isNotificationContact() {
		return notificationContact;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	public void setResearchUser(int researchUser) {
		this.researchUser = researchUser;
	}

	public void setRegistrationCode(String registrationCode) {
		this.registrationCode = registrationCode;
	}

	public void setLocationInfo(Address locationInfo) {
		this.locationInfo = locationInfo;
	}

	public void setShareYourLocation(boolean shareYourLocation) {
		this.shareYourLocation = shareYourLocation;
	}

	public void setShowNotification(boolean showNotification) {
		this.showNotification = showNotification;
	}

	public void setNotificationContact(boolean notificationContact) {
		this.notificationContact = notificationContact;
	}
}
