package com.zallafen.insurance.common.data;

/**
 * A notice attached to a policy. No screen reads one yet.
 */
public class PolicyNotification extends BaseObject {

	private static final long serialVersionUID = 1L;
}
