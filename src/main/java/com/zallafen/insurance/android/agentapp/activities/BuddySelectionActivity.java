/*
 * Reads which entry of the shared AgentApp.buddies list is marked selected and then submits a
 * take-medication request on a worker thread, built from the launching intent's extras plus that
 * buddy. The outcome is passed to messageHandler, which dismisses the progress dialog and either
 * shows an error or opens the send-video dialog. Confirming that dialog starts
 * MainContentNavigationActivity with the video path, the buddy id and the videoKey created while
 * building the request, then finishes this screen. The send click sets buddyId and
 * selectedBuddyName and the request builder sets videoKey, and the handler and dialog read them
 * afterwards, so these steps must run in that order.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.network.api.BackendApi;
import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.components.BuddyAdapter;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.common.request.SubmitTakeMedicationRequest;
import com.zallafen.insurance.common.response.ServiceResponse;

import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BuddySelectionActivity extends BaseActivity {

    ListView buddiesList;
    /**
     * Static, so it outlives this instance; onDestroy clears it only when it still points at this
     * activity's own view.
     */
    public static TextView buddyNameView;
    /**
     * Stays -1 until the send click finds a selected buddy; the same value goes into the request
     * and the navigation intent.
     */
    long buddyId = -1;
    BuddyAdapter buddyAdapter;
    private ProgressDialog progressDialog;
    /**
     * Static; set by the send click and read by messageHandler to label the send-video dialog.
     */
    public static String selectedBuddyName;
    /**
     * Empty until buildTakeMedicationRequest assigns it; handed to the next screen and then reset
     * to empty.
     */
    private String videoKey = "";

    /**
     * Chooses the reaction from the type of msg.obj. SocketTimeoutException is tested before the
     * general Exception branch because it is also an Exception and would otherwise get the generic
     * toast.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String message = "Error occured while processing, Please try again...";
            // obj is null when the backend call returned null, because the worker only sets obj
            // for a non-null response or a caught exception.
            if(msg != null && msg.obj == null){
                showToast(message);
                return;
            }
            if(msg.obj instanceof ServiceResponse){
                ServiceResponse response = (ServiceResponse)msg.obj;
                if (response.isSuccess()) {
                    // handleMessage is called directly from the worker thread in
                    // submitTakeMedicationRequest, so the dialog is posted to the UI thread here.
                    runOnUiThread(new Runnable(){
                        public void run() {
                            showSendVideoDialog(selectedBuddyName);
                        }
                    });
                } else if (response.getErrorMessage() != null
                        && response.getErrorMessage().trim().length() > 0) {
                    showToast(response.getErrorMessage());
                } else {
                    showToast(message);
                }
            }else if(msg.obj instanceof SocketTimeoutException){
                message = getString(R.string.bad_network);
                showToast(message);
            }else if(msg.obj instanceof Exception){
                Exception e = (Exception)msg.obj;
                // An exception whose message is exactly "401" is treated as an expired session and
                // shows the timeout dialog instead of a toast.
                if(e.getMessage() != null && e.getMessage().toString().equals("401")){
                    showTimeoutDialog();
                }else{
                    showToast(message);
                }
            }
        }
    };

    /**
     * Submits the take-medication request for the selected buddy
     * on a background thread.
     */
    private void submitTakeMedicationRequest() {
        // Without a network, no progress dialog or thread is started and only a toast is shown.
        if (isNetworkAvailable()) {
            // Indeterminate progress dialog; messageHandler dismisses it whatever the outcome.
            progressDialog = ProgressDialog.show(BuddySelectionActivity.this, "", getString(R.string.please_wait), true);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // obj starts unset, so it stays null when the response is null.
                    Message message = messageHandler.obtainMessage();
                    try {
                        BackendApi netClient = new BackendApi(BuddySelectionActivity.this);
                        // The session is created from stored credentials before each submit.
                        netClient.createUserSession(sessionManager.getUserName(), sessionManager.getPassword(), sessionManager.getToken());
                        // The request is built here on the worker thread, so videoKey is assigned
                        // only when a submit actually runs.
                        ServiceResponse response = netClient.submitTakeMedication(buildTakeMedicationRequest());
                        if (response != null) {
                            message.obj = response;
                        }
                    }catch (SocketTimeoutException e){
                        message.obj = e;
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.obj = e;
                    }
                    // The handler runs synchronously on this worker thread, not on the main
                    // looper.
                    messageHandler.handleMessage(message);
                }
            };
            thread.start();
        } else {
            showToast(getString(R.string.network_not_available));
        }
    }

    /**
     * Builds the take-medication request from the intent extras and the selected buddy.
     */
    private SubmitTakeMedicationRequest buildTakeMedicationRequest() {
        SubmitTakeMedicationRequest medicationRequest = new SubmitTakeMedicationRequest();
        // Common request fields come from shared preferences first. The medication-specific
        // setters below then fill the rest.
        LibraryUtils.setValuesToRequestFromSharedPreferences(this, medicationRequest);
        medicationRequest.setBuddyId(buddyId);
        // These extra keys end with a space and must match the keys used by the launching activity
        // character for character.
        medicationRequest.setMedicationList((List)getIntent().getSerializableExtra("Selected_Medications "));
        medicationRequest.setDosage(getIntent().getStringExtra("Day_Time "));
        medicationRequest.setNotes(getIntent().getStringExtra("VideoComment"));
        // The key is the Android id followed by the current epoch milliseconds. For example, id
        // "a1" at 1000 ms gives "a11000", so each submit gets a new key.
        videoKey = getAndroidId() + System.currentTimeMillis();
        medicationRequest.setVideoKey(videoKey);
        // Four-digit year, two-digit month and day, formatted in the device's default time zone.
        DateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String medicationDate = requestDateFormat.format(new Date());
        medicationRequest.setMedicationDate(medicationDate);
        return medicationRequest;
    }

    /**
     * Sets up the buddy list and the send action.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        buddyNameView = (TextView) findViewById(R.id.buddy_name);
        ImageView sendVideo = (ImageView) findViewById(R.id.send_video);
        View sendContainer = findViewById(R.id.send_container);
        buddiesList = (ListView) findViewById(R.id.buddies_list);
        // The adapter is backed by the shared AgentApp.buddies list, and the send click below
        // reads the selection flags from that same list.
        buddyAdapter = new BuddyAdapter(AgentApp.buddies, BuddySelectionActivity.this, true, null);
        buddiesList.setAdapter(buddyAdapter);
        sendContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isBuddySelected = false;
                // Only the first selected buddy in list order is used; the loop stops there.
                for (int i = 0; i < AgentApp.buddies.size(); i++) {
                    if (AgentApp.buddies.get(i).isSelected()) {
                        buddyId = AgentApp.buddies.get(i).getBuddyId();
                        selectedBuddyName = AgentApp.buddies.get(i).getBuddyName();
                        isBuddySelected = true;
                        break;
                    }
                }
                // Without a selection, only a short toast is shown and no request is sent.
                if (!isBuddySelected) {
                    showShortToast("Please select a buddy to proceed...");
                } else {
                    submitTakeMedicationRequest();
                }
            }
        });
    }

    /**
     * Shows the dialog for sending the video to the given buddy.
     * @param buddyName
     */
    protected void showSendVideoDialog(String buddyName) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; the AlertDialog lays it out once it is set as the dialog's
        // view.
        final View dialogView = inflater.inflate(R.layout.buddy_selection_alert, null);
        builder.setView(dialogView);
        Button button = (Button) dialogView.findViewById(R.id.send_video);
        applyDefaultButtonStyle((Button) dialogView.findViewById(R.id.send_video));
        // Uses the name passed in, which is selectedBuddyName when called from messageHandler.
        button.setText("Send Video to  " + buddyName);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        dialogView.findViewById(R.id.send_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                String videoURI = null;
                // If the intent has no Video_Path extra, a null SentVideoURI is passed on.
                if (getIntent() != null && getIntent().hasExtra("Video_Path")) {
                    videoURI = getIntent().getStringExtra("Video_Path");
                }
                Intent navigationActivityIntent = new Intent(BuddySelectionActivity.this, MainContentNavigationActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainContentNavigationActivity in
                // the task. Activities above it are closed, and the instance receives the intent
                // instead of a new one being created.
                navigationActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                navigationActivityIntent.putExtra("SentVideoURI", videoURI);
                navigationActivityIntent.putExtra("SelectedChatBuddyID", buddyId);
                saveSelectedChatBuddyId(buddyId);
                navigationActivityIntent.putExtra("VideoKey", videoKey);
                startActivity(navigationActivityIntent);
                // Cleared after being handed on, so a later confirm without a new submit passes an
                // empty key.
                videoKey = "";
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a state restore, the screen redirects to the start and skips layout setup. The
        // activity relies on intent extras and shared static state that a restore does not
        // rebuild.
        if(savedInstanceState != null){
            navigateToStart();
            return;
        }
        setContentView(R.layout.activity_buddy_select);
        setupToolbar();
        TextView toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Select Buddy");
        setBackNavigation(BuddySelectionActivity.this);
        initViews();
        FireBaseAnalyticsUtils.trackScreen(this, "Select Buddy");
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it is still this instance's view, so a newer
        // instance's view is not dropped.
        if (buddyNameView == findViewById(R.id.buddy_name)) {
            buddyNameView = null;
        }
        super.onDestroy();
    }
}
