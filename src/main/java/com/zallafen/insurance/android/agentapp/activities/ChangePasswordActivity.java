/*
 * Takes a new password, checks it locally, and sends it to the backend on a worker thread.
 * messageHandler then reports the outcome and closes the screen on success. submitPasswordChange
 * checks network availability and then validateForm before showing the progress dialog that the
 * handler dismisses.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.network.api.BackendApi;
import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.request.ChangePasswordRequest;
import com.zallafen.insurance.common.response.ServiceResponse;

import java.net.SocketTimeoutException;

public class ChangePasswordActivity extends BaseActivity{

    private ProgressDialog progressDialog;
    EditText newPasswordField;

    /**
     * Same dispatch on msg.obj type as the other screens. Success toasts and finishes, a non-blank
     * server error is shown as is, and other failures get a generic message.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String message = "Error occured while processing, Please try again...";
            // A null obj means the backend returned no response object.
            if(msg != null && msg.obj == null){
                showToast(message);
                return;
            }
            if(msg.obj instanceof ServiceResponse){
                ServiceResponse response = (ServiceResponse) msg.obj;
                if (response.isSuccess()) {
                    showToast("Password updated successfully.");
                    // The activity closes only on success; on every failure branch it stays open
                    // so the user can retry.
                    finish();
                } else if (response.getErrorMessage() != null
                        && response.getErrorMessage().trim().length() > 0) {
                    showToast(response.getErrorMessage());
                } else {
                    message = "Failed to update your profile, please try again...";
                    showToast(message);
                }
            }else if(msg.obj instanceof SocketTimeoutException){
                message = getString(R.string.bad_network);
                showToast(message);
            }else if(msg.obj instanceof Exception){
                Exception e = (Exception)msg.obj;
                // A "401" exception message means the session expired, which shows the timeout
                // dialog.
                if(e.getMessage() != null && e.getMessage().toString().equals("401")){
                    showTimeoutDialog();
                }else{
                    showToast(message);
                }
            }
        }
    };

    /**
     * Validates the new password and submits it to the server
     * on a background thread.
     */
    private void submitPasswordChange() {
        if(!isNetworkAvailable()){
            showToast(getString(R.string.network_not_available));
            return ;
        }
        // Validation runs before the progress dialog is shown, so invalid input only sets field
        // errors.
        if(!validateForm()){
            return;
        }
        progressDialog = ProgressDialog.show(ChangePasswordActivity.this, "", getString(R.string.please_wait),
                true);
        Thread thread = new Thread() {
            @Override
            public void run() {
                // obj is set only for a non-null response or a caught exception, and stays null
                // otherwise.
                Message message = messageHandler.obtainMessage();
                try {
                    BackendApi netClient = new BackendApi(ChangePasswordActivity.this);
                    // A session is created from the stored credentials before the change is sent.
                    netClient.createUserSession(sessionManager.getUserName(), sessionManager.getPassword(), sessionManager.getToken());
                    ServiceResponse response = netClient.changePassword(buildChangePasswordRequest());
                    if (response != null) {
                        message.obj = response;
                    }
                }catch (SocketTimeoutException e){
                    message.obj = e;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.obj = e;
                }
                // Delivered synchronously on the worker thread.
                messageHandler.handleMessage(message);
            }
        };
        thread.start();
    }

    /**
     * Builds the change password request
     * @return ChangePasswordRequest
     */
    private ChangePasswordRequest buildChangePasswordRequest() {
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
        LibraryUtils.setValuesToRequestFromSharedPreferences(this, changePasswordRequest);
        // The trimmed text is sent, while validateForm checks the untrimmed text. For example, "
        // abc1 " is validated with its spaces but sent as "abc1".
        changePasswordRequest.setNewPasswordEncrypted(newPasswordField.getText().toString().trim());
        return changePasswordRequest;
    }

    /**
     * Validates the new password field
     * @return true/false
     */
    private boolean validateForm() {
        boolean isValid = true;
        // The password rule is checked only when the field is non-empty, so at most one error is
        // set on the field.
        if (!checkRequired(newPasswordField)) {
            isValid = false;
            newPasswordField.setError(getString(R.string.required_field));
        } else if(!Utils.isValidPassword(newPasswordField.getText().toString())){
            newPasswordField.setError(getString(R.string.password_help_text));
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setupToolbar();
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Change password");
        setBackNavigation(ChangePasswordActivity.this);
        newPasswordField = (EditText)findViewById(R.id.change_password);
        // The save control is looked up as a plain View; any clickable view with this id works.
        findViewById(R.id.save_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPasswordChange();
            }
        });
        FireBaseAnalyticsUtils.trackScreen(this, "Change Password");
    }
}
