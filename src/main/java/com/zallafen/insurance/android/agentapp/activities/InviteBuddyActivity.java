/*
 * Screen where the user invites a buddy by name plus either an email address or a phone number. A
 * radio group picks the channel by toggling field visibility, and validateForm and the success
 * branch of the handler both read that visibility to decide which channel applies. On a tap,
 * sendInvite validates the form, shows a progress dialog and calls the backend on a worker thread.
 * The handler then dismisses the dialog and either opens a mail or SMS composer or shows an error.
 * When the composer returns, onActivityResult closes the screen.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.common.data.Buddy;
import com.zallafen.insurance.common.request.BuddyRequest;
import com.zallafen.insurance.common.response.ServiceResponse;

import app.network.api.BackendApi;

import java.net.SocketTimeoutException;

public class InviteBuddyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in sendInvite just before the worker thread starts, and dismissed by the handler
     * whatever the outcome.
     */
    private ProgressDialog progressDialog;
    EditText emailInput, phoneInput, nameInput;
    RadioGroup radioGroup;

    /**
     * Receives one message per sendInvite call, and msg.obj decides the branch: a ServiceResponse,
     * a SocketTimeoutException, another Exception, or null when the backend returned no response.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            // Dismissed before any branch runs, so the dialog never stays up, even on the early
            // returns below.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            String errorMsg = "";
            if (msg != null && msg.obj != null) {
                if (msg.obj instanceof ServiceResponse) {
                    ServiceResponse response = (ServiceResponse) msg.obj;
                    if (response.isSuccess()) {
                        // Chooses mail or SMS by which field is visible, the same rule validateForm
                        // validates with.
                        if (emailInput.getVisibility() == View.VISIBLE) {
                            sendEmailInvite(emailInput.getText().toString().trim());
                        } else {
                            sendSmsInvite(phoneInput.getText().toString().trim());
                        }
                        // Success returns before the toast; the composer launched above is the
                        // only feedback.
                        return;
                    } else if (response.getErrorMessage() != null && response.getErrorMessage().trim().length() > 0) {
                        errorMsg = response.getErrorMessage();
                    } else {
                        errorMsg = "Failed to send the invite, please try again...";
                    }
                } else if (msg.obj instanceof SocketTimeoutException) {
                    errorMsg = getString(R.string.bad_network);
                } else if (msg.obj instanceof Exception) {
                    Exception e = (Exception) msg.obj;
                    // An exception whose message is exactly "401" shows the timeout dialog instead
                    // of a toast.
                    if (e.getMessage() != null && e.getMessage().toString().equals("401")) {
                        showTimeoutDialog();
                        return;
                    } else {
                        errorMsg = "An unknown error occured while processing, Please try again...";
                    }
                } else {
                    // Any other object type in msg.obj returns without a toast.
                    return;
                }
            } else {
                // Reached when inviteBuddy returned null, since the worker then leaves msg.obj
                // unset.
                errorMsg = "An unknown error occured while processing, Please try again...";
            }
            showToast(errorMsg);

        }
    };

    /**
     * Must run after setContentView, since every view lookup here depends on the inflated layout.
     */
    private void initViews() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        nameInput = (EditText) findViewById(R.id.name);
        emailInput = (EditText) findViewById(R.id.email);
        phoneInput = (EditText) findViewById(R.id.phone_number);

        final Button inviteButton = (Button) findViewById(R.id.invite_button);
        inviteButton.setOnClickListener(this);
        applyDefaultButtonStyle(inviteButton);

        // Only the checked button changes which field is visible, and both validateForm and the
        // handler treat the visible field as the chosen channel.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.email_button:
                        emailInput.setVisibility(View.VISIBLE);
                        phoneInput.setVisibility(View.GONE);
                        // The hidden field is cleared so buildBuddyRequest sends only the chosen
                        // channel.
                        phoneInput.setText("");
                        break;
                    case R.id.number_button:
                        phoneInput.setVisibility(View.VISIBLE);
                        emailInput.setVisibility(View.GONE);
                        emailInput.setText("");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Checks the network first and validates second, so an offline tap shows a toast without
     * flagging any field errors.
     */
    private void sendInvite() {
        if (isNetworkAvailable()) {
            if (validateForm()) {
                progressDialog = ProgressDialog.show(InviteBuddyActivity.this, "", getString(R.string.please_wait), true);
                new Thread() {
                    public void run() {
                        // The message is obtained before the try, so every path, including
                        // failures, sends exactly one message to the handler.
                        Message msg = handler.obtainMessage();
                        try {
                            BackendApi api = new BackendApi(InviteBuddyActivity.this);
                            // The session is created on the same BackendApi instance before
                            // inviteBuddy, and a failure here skips the invite and lands in the
                            // catch blocks.
                            api.createUserSession(sessionManager.getUserName(), sessionManager.getPassword(), sessionManager.getToken());
                            ServiceResponse responseObj = api.inviteBuddy(buildBuddyRequest());
                            // A null response leaves msg.obj null, which the handler reports as an
                            // unknown error.
                            if (responseObj != null) {
                                msg.obj = responseObj;
                            }
                        } catch (SocketTimeoutException e) {
                            msg.obj = e;
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.obj = e;
                        }
                        // Deliver the result on the UI thread
                        handler.sendMessage(msg);
                    }
                }.start();
            }
        } else {
            showToast(getString(R.string.network_not_available));
        }
    }

    /**
     * Starts from the request values that LibraryUtils copies from shared preferences, then
     * attaches a Buddy built from the trimmed inputs.
     */
    private BuddyRequest buildBuddyRequest() {
        BuddyRequest buddyRequest = new BuddyRequest();
        LibraryUtils.setValuesToRequestFromSharedPreferences(this, buddyRequest);
        Buddy buddy = new Buddy();
        buddy.setBuddyName(nameInput.getText().toString().trim());
        if (emailInput.getText().toString().trim().length() > 0) {
            buddy.setEmail(emailInput.getText().toString().trim());
        }

        if (phoneInput.getText().toString().trim().length() > 0) {
            buddy.setPhoneNumber(phoneInput.getText().toString().trim());
        }
        buddyRequest.setBuddy(buddy);
        return buddyRequest;
    }

    /**
     * Every check runs even after an earlier one fails, so all field errors appear together; for
     * example, an empty name and a malformed email give two errors and return false.
     */
    private boolean validateForm() {
        boolean valid = true;

        if (!checkRequired(nameInput)) {
            valid = false;
            nameInput.setError(getString(R.string.required_field));
        }
        // Only the visible channel is checked, so the hidden field is never flagged.
        if (emailInput.getVisibility() == View.VISIBLE) {
            if (!checkRequired(emailInput)) {
                valid = false;
                emailInput.setError(getString(R.string.required_field));
            } else if (!checkEmail(emailInput)) {
                valid = false;
                emailInput.setError(getString(R.string.Invalid_Email_address));
            }
        } else {
            if (!checkRequired(phoneInput)) {
                valid = false;
                phoneInput.setError(getString(R.string.required_field));
            } else if (!checkPhone(phoneInput)) {
                valid = false;
                phoneInput.setError(getString(R.string.Invalid_Phone_Number));
            }
        }
        return valid;
    }


    /**
     * ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps. The address goes
     * in EXTRA_EMAIL as a one-element array.
     */
    private void sendEmailInvite(String buddyEmail) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{buddyEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Invitation from Hu Buddy App");
        intent.putExtra(Intent.EXTRA_TEXT, "I am inviting you to join HU BUDDY. Please click the link below to download the app.");
        // If no app can handle the intent, a toast is shown and the screen stays open, because
        // onActivityResult is never reached.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 10012);
        } else {
            showShortToast("No Email clients found");
        }
    }

    /**
     * The "sms" URI carries the number itself, and the message text travels in the "sms_body"
     * extra.
     */
    private void sendSmsInvite(String buddyPhone) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", buddyPhone, null));
        intent.putExtra("sms_body", "I am inviting you to join HU BUDDY. Please click the link below to download the app.");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 10011);
        } else {
            showShortToast("No SMS apps found");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored, so cancelling the composer also closes this screen; the
        // codes match the ones used in sendSmsInvite and sendEmailInvite.
        if (requestCode == 10011 || requestCode == 10012) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the invite button is registered with this listener, in initViews.
        switch (v.getId()) {
            case R.id.invite_button:
                sendInvite();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance calls navigateToStart instead of inflating this layout, so none of
        // the views or listeners are set up on that path.
        if (savedInstanceState != null) {
            navigateToStart();
        } else {
            setContentView(R.layout.activity_invite_buddy);
            setStatusBarColor();
            ((TextView) findViewById(R.id.toolbar_title)).setText("Invite Buddy");
            setBackNavigation(InviteBuddyActivity.this);
            initViews();
            FireBaseAnalyticsUtils.trackScreen(InviteBuddyActivity.this, "Add Buddy");
        }
    }

}
