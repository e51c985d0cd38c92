/*
 * Lets a user request a password reset by email. A button click runs submitForgotPassword, which
 * checks connectivity and runs validateForm, shows a progress dialog and starts a worker thread
 * that sends a ForgotPasswordRequest through BackendApi. The worker puts either the response or
 * the caught exception into a Message and passes it to responseHandler. The handler dismisses the
 * dialog and then either returns to the Login screen or shows a toast or the timeout dialog.
 * progressDialog is the state shared between the click path and the handler, and emailField is
 * only set in onCreate, so submitting depends on onCreate having built the layout.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.common.request.ForgotPasswordRequest;
import com.zallafen.insurance.common.response.ServiceResponse;

import app.network.api.BackendApi;

import java.net.SocketTimeoutException;

public class ForgotPasswordActivity extends BaseActivity {
    private EditText emailField;
    /**
     * Created on each submit and dismissed by responseHandler; it stays null until the first
     * submit.
     */
    private ProgressDialog progressDialog;

    private void submitForgotPassword() {
        if (isNetworkAvailable()) {
            // Validation runs before the dialog is shown, so an invalid email only marks the field
            // and starts no request.
            if (!validateForm()) return;
            progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
            new Thread() {
                public void run() {
                    ForgotPasswordRequest ForgotPasswordRequest = new ForgotPasswordRequest();
                    BackendApi BackendApi = new BackendApi(ForgotPasswordActivity.this);
                    Message response = responseHandler.obtainMessage();
                    // Common request fields come from shared preferences first, and the typed
                    // email is then set on the same request.
                    LibraryUtils.setValuesToRequestFromSharedPreferences(ForgotPasswordActivity.this, ForgotPasswordRequest);
                    ForgotPasswordRequest.setEmailAddress(emailField.getText().toString());
                    try {
                        ServiceResponse serviceResponse = (BackendApi.forgotPassword(ForgotPasswordRequest));
                        // A null response leaves response.obj null, which responseHandler reports
                        // as a generic processing error.
                        if (serviceResponse != null)
                            response.obj = serviceResponse;

                    } catch (SocketTimeoutException socketTimeoutException1) {
                        // SocketTimeoutException is caught ahead of the general Exception so that
                        // the handler can show the bad-network message instead of the generic one.
                        response.obj = socketTimeoutException1;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        response.obj = exception;
                    }
                    // The result is handled directly on this worker thread
                    responseHandler.handleMessage(response);
                    return;
                }
            }.start();
        } else {
            showToast(getString(R.string.network_not_available));
        }
    }

    /**
     * Branches on the type of message.obj in this order: null, ServiceResponse,
     * SocketTimeoutException, then any other Exception. The timeout check must stay before the
     * Exception check, since a timeout is also an Exception.
     */
    private Handler responseHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {

            if (progressDialog != null
                    && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (message != null && message.obj == null) {
                showToast("Error occured while processing, Please try again...");
            } else if (message.obj instanceof ServiceResponse) {
                ServiceResponse serviceResponse = (ServiceResponse) message.obj;
                if (serviceResponse.isSuccess()) {
                    // On success the Login screen is started with CLEAR_TOP and NEW_TASK, so
                    // activities above an existing Login in the task are cleared.
                    Intent intent = new Intent(ForgotPasswordActivity.this, Login.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                } else {
                    // A blank or whitespace-only server message falls back to the fixed text; for
                    // example, "  " trims to length 0.
                    if (serviceResponse.getErrorMessage() != null
                            && serviceResponse.getErrorMessage().trim().length() > 0) {
                        showToast(serviceResponse.getErrorMessage());
                    } else {
                        showToast("Some error occured, please try again later...");
                    }

                }
            } else if (message.obj instanceof SocketTimeoutException) {
                showToast(getString(R.string.bad_network));
            } else if (message.obj instanceof Exception) {
                Exception ex = (Exception) message.obj;
                // A message of exactly "401" is treated as an expired session and shows the
                // timeout dialog instead of a toast.
                if (ex.getMessage() != null && ex.getMessage().toString().equals("401")) {
                    showTimeoutDialog();
                } else
                    showToast("Error occured while processing, Please try again...");
            }
        }
    };

    /**
     * Checks presence first, then format, and stops at the first failure so the field shows a
     * single error; returns true only if both checks pass.
     */
    private boolean validateForm() {
        if (!checkRequired(emailField)) {
            emailField.setError(getString(R.string.required_field));
            return false;
        }

        if (!checkEmail(emailField)) {
            emailField.setError(getString(R.string.Invalid_Email_address));
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            return; // BaseActivity.onCreate has sent it to the start.
        } else {
            // Views and the click listener are only set up when there is no saved state.
            setContentView(R.layout.activity_forgot_password);
            setStatusBarColor();
            TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
            toolbarTitle.setText("Forgot password");
            setBackNavigation(this);

            emailField = (EditText) findViewById(R.id.email_forgotpassword);

            Button resetButton = (Button) findViewById(R.id.resetpassword_button);
            applyDefaultButtonStyle(resetButton);
            resetButton.setOnClickListener(
                    v ->
                            submitForgotPassword()
            );
            FireBaseAnalyticsUtils.trackScreen(this, "Forgot Password");

        }
    }
}
