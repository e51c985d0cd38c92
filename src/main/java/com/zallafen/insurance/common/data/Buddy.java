package com.zallafen.insurance.common.data;

/**
 * Someone the user has invited to watch over the medication.
 */
public class Buddy extends BaseObject {

	private static final long serialVersionUID = 1L;
	/**
	 * The server's id of this buddy entry, used to delete it.
	 */
	private int id;
	/**
	 * The buddy's own user id, which chat messages are addressed to.
	 */
	private long buddyId;
	private String buddyName;
	private String email;
	private String phoneNumber;
	/**
	 * Whether the buddy is picked in a list on screen.
	 */
	private boolean selected;

	public int getId() {
		return id;
	}

	public long getBuddyId() {
		return buddyId;
	}

	public String getBuddyName() {
		return buddyName;
	}

	public String getEmail() {
		return email;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setBuddyName(String buddyName) {
		this.buddyName = buddyName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
