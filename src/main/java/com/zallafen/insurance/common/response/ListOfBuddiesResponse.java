/*
 * Carries the user's Buddy records as an ArrayList; getBuddies returns the held list itself, not a
 * copy.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.Buddy;
import java.util.ArrayList;

/**
 * The user's buddies.
 */
public class ListOfBuddiesResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;
	private ArrayList<Buddy> buddies;

	public ArrayList<Buddy> getBuddies() {
		return buddies;
	}
}
