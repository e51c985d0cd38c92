/*
 * Abstract callback that reports a chosen SIP URI or a cleared selection.
 */
package com.zallafen.insurance.android.agentapp.components;

public abstract class SelectionCallback {
	public abstract void onSelect(String sipURI);
	public abstract void onClear();
}
