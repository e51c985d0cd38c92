/*
 * Carries one Buddy inside a ServiceRequest; setBuddy must be called before the request is sent.
 */
package com.zallafen.insurance.common.request;

import com.zallafen.insurance.common.data.Buddy;

/**
 * Invites a buddy.
 */
public class BuddyRequest extends ServiceRequest {

	private static final long serialVersionUID = 1L;
	private Buddy buddy;

	public void setBuddy(Buddy buddy) {
		this.buddy = buddy;
	}
}
