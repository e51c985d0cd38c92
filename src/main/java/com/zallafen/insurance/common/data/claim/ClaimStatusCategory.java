/*
 * Groups a list of ClaimStatus items under a name, with a message. setItems keeps the caller's
 * list reference, so later changes to that list show here.
 */
package com.zallafen.insurance.common.data.claim;

import com.zallafen.insurance.common.data.BaseObject;

import java.util.List;

/**
 *
 * POJO class that represents a named category of claim statuses.
 */
@SuppressWarnings("serial")
public class ClaimStatusCategory extends BaseObject {
	List<ClaimStatus> items;
	String message;
	String name;

	public List<ClaimStatus> getItems() {
		return this.items;
	}

	public String getMessage() {
		return this.message;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * The parameter is called list rather than items, so this. is what makes the assignment reach
	 * the field.
	 */
	public void setItems(List<ClaimStatus> list) {
		this.items = list;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}
}
