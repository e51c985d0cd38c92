/*
 * Runs a background loop that replays stored claim and quote requests to the backend whenever a
 * network is up. Each pass sleeps for the period, then loads the pending rows from the database
 * and posts each row's stored data under that row's own user name and token. To do that it swaps a
 * temporary user into the shared current Context and puts the earlier user back afterwards. Each
 * row is then marked completed, marked for retry or marked token-expired. The loop runs until
 * stopthread sets the flag, which is checked only at the end of a pass.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import app.alarm.ClaimRequest;
import app.alarm.PendingRequestDatabase;
import app.network.api.BackendApi;
import app.network.rest.RestHelper;

import com.zallafen.insurance.common.data.Context;
import com.zallafen.insurance.common.data.User;
import com.zallafen.insurance.common.response.SubmitTransactionResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingRequestSubmissionThread extends Thread {

	public static final String TAG = PendingRequestSubmissionThread.class.getName();
	private long period;
	private boolean stop;
	SubmitTransactionResponse subResponse = null;
	Object requestObject = null;
	private ConnectivityManager connection;
	protected PendingRequestDatabase dbManager;
	private Activity mContext;

	private Map<String, String> userToken;

	public PendingRequestSubmissionThread(long period,
			ConnectivityManager connection, PendingRequestDatabase dbManager,
			Activity activity) {
		super();
		this.period = period;
		this.stop = false;
		this.connection = connection;
		this.dbManager = dbManager;
		this.mContext = activity;
	}

	/**
	 * Having no active network counts as unavailable; otherwise the network counts when it is
	 * connected or still connecting.
	 */
	private boolean isNetworkAvailable() {
		if (connection.getActiveNetworkInfo() == null) {
			return false;
		}
		return connection.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * Starts the upload service for the given video file.
	 * Returns the video key, or null if the service could not be started.
	 */
	private String startVideoUploadService(String videoPath, String videoKey) {
		// A null path or key skips the service start entirely.
		if ((videoPath == null) || (videoKey == null)) {
			return null;
		} else {
			Intent intent = new Intent(mContext, UploadService.class);
			intent.putExtra("FILE_PATH", videoPath);
			intent.putExtra("VIDEO_KEY", videoKey);
			// From API 26 the service is started as a foreground service; older releases use a
			// plain startService.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ComponentName name = mContext.startForegroundService(intent);
				if (name == null)
					return null;
			} else {
				ComponentName name = mContext.startService(intent);
				if (name == null)
					return null;
			}
		}

		return videoKey;
	}

	@Override
	public void run() {
		// The sleep comes first, so the first pass runs one period after start. An interrupt only
		// shortens the sleep and the pass still runs.
		do {
			try {
				Thread.sleep(period);
			} catch (InterruptedException ie) {

				Log.d(TAG, "Waiter interrupted!");

			}

			if (isNetworkAvailable()) {
				Log.v(TAG,
						"Network is Available, Process Pending Submission Claims");
				if (dbManager != null) {
					userToken = new HashMap<String, String>();
					List<ClaimRequest> requestList = dbManager
							.getPendingRequests();
					if (requestList != null) {
						new BackendApi(null);
						for (ClaimRequest item : requestList) {
							// Puts the user name and token stored with this row into the
							// shared current context, so the request is sent under that
							// user; the earlier user is put back after the row.
							Context localContext = Context
									.getCurrentContext();
							User previousUser = localContext.getCurrentUser();
							User user = new User();
							user.setUserName(item.getUserId());
							user.setToken(item.getToken());
							localContext.setCurrentUser(user);
							try {
								// The type is matched ignoring case. "claims" posts the stored
								// data to /user/submitransaction, and "quotes" posts it to
								// /policy/getquote.
								if (item.getPendingRequestType()
										.equalsIgnoreCase("claims")) {
									Log.d(TAG,
											"Pending request type : claims");
									subResponse = new SubmitTransactionResponse();
									subResponse = (SubmitTransactionResponse) new RestHelper()
											.sendRawRequest(localContext,
													"/user/submitransaction",
													"POST",
													item.getClaimData(),
													SubmitTransactionResponse.class,
													false, mContext);
								}
								if (item.getPendingRequestType()
										.equalsIgnoreCase("quotes")) {
									Log.d(TAG,"Pending request type : quotes");
									subResponse = new SubmitTransactionResponse();
									subResponse = (SubmitTransactionResponse) new RestHelper()
											.sendRawRequest(localContext,
													"/policy/getquote", "POST",
													item.getClaimData(),
													SubmitTransactionResponse.class,
													false, mContext);
								}
								// A non-null successful response marks the row completed, while a
								// null or failed response only records another attempt so the row
								// is tried on a later pass.
								if ((subResponse != null)
										&& subResponse.isSuccess()) {
									dbManager.markCompleted(item.getId());
								} else {
									dbManager.updateLastAttempt(item.getId());
								}

							} catch (Exception e) {
								Log.e(TAG, e.getMessage());
								// Only an exception whose message is exactly "401" marks the token
								// expired; any other failure leaves the row as it was.
								if ("401".equals(e.getMessage())) {
									dbManager.markTokenExpired(item.getId());

								}

							} finally {
								// This runs in finally so a failing row cannot leave its user in
								// the shared context for later rows or other code.
								localContext.setCurrentUser(previousUser);
							}
						}
					}

				}
				Log.v("", "No pending claims");
			}

		} while (!stop);

		Log.d(TAG, "Finishing Waiter thread");

	}

	/**
	 * The new period takes effect at the next sleep.
	 */
	public synchronized void setPeriod(long period) {
		this.period = period;

	}

	/**
	 * The flag is read only after a full sleep and pass, so the thread can take up to one more
	 * period plus a pass to finish.
	 */
	public synchronized void stopthread() {
		stop = true;

	}

}
