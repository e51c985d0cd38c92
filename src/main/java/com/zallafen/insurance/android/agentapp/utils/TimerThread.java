/*
 * Tracks idle time: each touch measures how long has passed since the previous call or since
 * construction. When that gap exceeds the period and an activity is current, touch opens
 * DynamicLandingPage with the log-out extra set. run calls touch once, then repeats an empty loop
 * until stopthread sets the volatile flag.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.content.Intent;

import com.zallafen.insurance.android.agentapp.activities.DynamicLandingPage;
import com.zallafen.insurance.android.agentapp.app.AgentApp;

public class TimerThread extends Thread {

	public static final String LOG_OUT = "Log out";
	public static final String TAG = TimerThread.class.getName();
	private long period;
	private volatile boolean stop;
	private long lastUsed;

	public TimerThread(long period) {
		this.period = period;
		this.stop = false;
		this.lastUsed = System.currentTimeMillis();
	}

	public synchronized void forceInterrupt() {
		this.interrupt();
	}

	@Override
	public void run() {
		touch();
		do {

		} while (!stop);

		Log.d(TAG, "Finishing Waiter thread");

	}

	public synchronized void setPeriod(long period) {
		this.period = period;

	}

	public synchronized void stopthread() {
		stop = true;

	}

	/**
	 * lastUsed is reset after the check, so every call starts a new idle interval. The first
	 * interval starts when the timer is made.
	 */
	public synchronized void touch() {
		long now = System.currentTimeMillis();
		long idleTime = now - this.lastUsed;
		Log.d(TAG, "Application is idle for " + idleTime + " ms");

		// Only a gap strictly greater than the period triggers this. For example, with a period of
		// 300000 ms, a gap of 400000 ms opens the landing page and a gap of exactly 300000 ms does
		// not.
		if (idleTime > this.period) {
			Log.i(TAG, "Activity Closed");
			if (AgentApp.getCurrentActivity() != null) {
				Intent intent = new Intent(AgentApp.getCurrentActivity(),
						DynamicLandingPage.class);
				// CLEAR_TOP removes the activities above an existing landing page in the task
				// instead of stacking a new one on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Add extra to check if log out
				intent.putExtra(LOG_OUT, 1);
				AgentApp.getCurrentActivity().startActivity(intent);
			}
		}
		this.lastUsed = System.currentTimeMillis();
	}

}
