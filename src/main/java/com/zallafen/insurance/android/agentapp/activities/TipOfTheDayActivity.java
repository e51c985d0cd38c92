/*
 * Fetches the server's tip of the day on a background thread and shows it in a text view.
 * loadTipOfTheDay checks the network, shows a wait dialog and starts a worker thread. The worker
 * opens a session and calls getTipOfTheDay, then puts either the response or the thrown exception
 * into one Message. handler receives that message on the activity's thread, dismisses the dialog
 * and picks the text, a toast or the session dialog from the type of the message's object.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.TipOfTheDayResponse;

import app.network.api.BackendApi;

import java.net.SocketTimeoutException;

/**
 * Shows the educational message of the day that the server sends. Without a network it closes
 * after telling so.
 */
public class TipOfTheDayActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    private TextView tipText;

    /**
     * Built with the activity, so its messages run on the main thread's Looper, where touching
     * tipText and the dialog is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Done first, so every outcome clears the wait indicator.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.obj instanceof TipOfTheDayResponse) {
                TipOfTheDayResponse response = (TipOfTheDayResponse) msg.obj;
                if (response.isSuccess()) {
                    String tip = response.getEducationalMessage();
                    // A blank tip such as "  " shows the no_tip_of_the_day text instead of an
                    // empty view.
                    tipText.setText(tip != null && tip.trim().length() > 0 ? tip : getString(R.string.no_tip_of_the_day));
                } else if (response.getErrorMessage() != null && response.getErrorMessage().trim().length() > 0) {
                    showToast(response.getErrorMessage());
                } else {
                    showToast(getString(R.string.tip_of_the_day_error));
                }
            } else if (msg.obj instanceof SocketTimeoutException) {
                // A timeout is tested before the general Exception branch, so it always gets the
                // network message.
                showToast(getString(R.string.bad_network));
            } else if (msg.obj instanceof Exception
                    && "401".equals(((Exception) msg.obj).getMessage())) {
                // Only an exception whose message is exactly "401" reaches this dialog.
                showTimeoutDialog();
            } else {
                showToast(getString(R.string.tip_of_the_day_error));
            }
        }
    };

    private void loadTipOfTheDay() {
        if (!isNetworkAvailable()) {
            // The activity closes here without starting the thread, so handler never runs.
            showToast(getString(R.string.network_not_available));
            finish();
            return;
        }
        // Kept in the field so handler can dismiss it.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
        new Thread() {
            public void run() {
                // Obtained before the try, so both the success path and the failure path fill this
                // one message and send it once.
                Message msg = handler.obtainMessage();
                ServiceRequest request = new ServiceRequest();
                LibraryUtils.setValuesToRequestFromSharedPreferences(TipOfTheDayActivity.this, request);
                try {
                    BackendApi api = new BackendApi(TipOfTheDayActivity.this);
                    // The session is opened with the stored credentials before the tip request is
                    // made.
                    api.createUserSession(sessionManager.getUserName(), sessionManager.getPassword(), sessionManager.getToken());
                    msg.obj = api.getTipOfTheDay(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception itself is carried, so handler can branch on its type.
                    msg.obj = e;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_of_the_day);
        setStatusBarColor();
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.tip_of_the_day_title));
        setBackNavigation(this);
        tipText = (TextView) findViewById(R.id.tip_of_the_day_text);
        // Called after tipText is assigned, because handler writes to it.
        loadTipOfTheDay();
        FireBaseAnalyticsUtils.trackScreen(this, "Tip of the Day");
    }
}
