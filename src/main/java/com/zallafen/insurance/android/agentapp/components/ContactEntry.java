/*
 * Mutable holder for a contact's name, optional photo and phone numbers, with the numbers kept in
 * insertion order and free of exact duplicates.
 */
package com.zallafen.insurance.android.agentapp.components;

import android.graphics.Bitmap;

import java.util.LinkedHashSet;

public class ContactEntry {
	
	private String name;
	
	private Bitmap photo;

	private LinkedHashSet<String> phoneNumbers = new LinkedHashSet<String>();
	
	/**
	 * Returns the live set, so callers add numbers straight to it.
	 */
	public LinkedHashSet<String>getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Bitmap getPhoto() {
		return photo;
	}
	
}
