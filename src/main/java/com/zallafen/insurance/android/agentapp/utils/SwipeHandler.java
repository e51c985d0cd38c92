/*
 * Contract for enabling or disabling swipe and stepping between adjacent tabs.
 */
package com.zallafen.insurance.android.agentapp.utils;

public interface SwipeHandler {

	public void swipe(boolean enableSwipe);
	
	public void nextTab();
	
	public void previousTab();
}
