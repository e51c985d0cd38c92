/*
 * Collects a name, subject and message and submits them to the backend as a contact request on a
 * worker thread. messageHandler dismisses the progress dialog, toasts the result and finishes on
 * success. submitContactRequest checks the network and then validateForm before anything is shown
 * or sent.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.network.api.BackendApi;
import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.common.request.ContactUsRequest;
import com.zallafen.insurance.common.response.ServiceResponse;

import java.net.SocketTimeoutException;

public class ContactUsActivity extends BaseActivity{

    private ProgressDialog progressDialog;
    EditText nameField;
    EditText subjectField;
    EditText messageField;
    Button sendButton;

    /**
     * Same dispatch on msg.obj type as the other screens, except that these error texts are
     * specific to this form.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String message = "Error occured, Please try again...";
            // A null obj means the backend returned no response object, so the generic error is
            // shown.
            if(msg != null && msg.obj == null){
                showToast(message);
                return;
            }
            if(msg.obj instanceof ServiceResponse){
                ServiceResponse response = (ServiceResponse) msg.obj;
                if (response.isSuccess()) {
                    showToast("Request submitted successfully.");
                    // Only success closes the form; on failure the fields keep their text for
                    // another attempt.
                    finish();
                } else if (response.getErrorMessage() != null
                        && response.getErrorMessage().trim().length() > 0) {
                    showToast(response.getErrorMessage());
                } else {
                    message = "Error occured, please try again...";
                    showToast(message);
                }
            }else if(msg.obj instanceof SocketTimeoutException){
                message = getString(R.string.bad_network);
                showToast(message);
            }else if(msg.obj instanceof Exception){
                Exception e = (Exception)msg.obj;
                // An exception message of exactly "401" shows the session-timeout dialog.
                if(e.getMessage() != null && e.getMessage().toString().equals("401")){
                    showTimeoutDialog();
                }else{
                    showToast(message);
                }
            }
        }
    };

    /**
     * Validates the form and submits the contact request to the server
     * on a background thread.
     */
    private void submitContactRequest() {
        if(!isNetworkAvailable()){
            showToast(getString(R.string.network_not_available));
            return ;
        }
        // On invalid input, only the field errors (and possibly a toast) are shown; no request is
        // sent.
        if(!validateForm()){
            return;
        }
        progressDialog = ProgressDialog.show(ContactUsActivity.this, "", getString(R.string.please_wait), true);
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message message = messageHandler.obtainMessage();
                try {
                    BackendApi netClient = new BackendApi(ContactUsActivity.this);
                    // A session is created from the stored credentials before submitting.
                    netClient.createUserSession(sessionManager.getUserName(), sessionManager.getPassword(), sessionManager.getToken());
                    ServiceResponse response = netClient.contactUs(buildContactUsRequest());
                    if (response != null) {
                        message.obj = response;
                    }
                }catch (SocketTimeoutException e){
                    message.obj = e;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.obj = e;
                }
                // Called synchronously on the worker thread.
                messageHandler.handleMessage(message);
            }
        };
        thread.start();
    }

    /**
     * Builds the contact us request
     * @return ContactUsRequest
     */
    private ContactUsRequest buildContactUsRequest() {
        ContactUsRequest contactUsRequest = new ContactUsRequest();
        // Shared-preference values are filled in first, then the form fields are copied as typed,
        // without trimming.
        LibraryUtils.setValuesToRequestFromSharedPreferences(this, contactUsRequest);
        contactUsRequest.setName(nameField.getText().toString());
        contactUsRequest.setSubject(subjectField.getText().toString());
        contactUsRequest.setMessage(messageField.getText().toString());
        return contactUsRequest;
    }

    /**
     * Validates the name, subject and message fields
     * @return true/false
     */
    private boolean validateForm() {
        boolean isValid = true;
        // Each field is checked on its own, without else, so every empty field gets its error
        // marker in one pass.
        if (!checkRequired(nameField)) {
            isValid = false;
            nameField.setError(getString(R.string.required_field));
        }
        if(!checkRequired(subjectField)){
            subjectField.setError(getString(R.string.required_field));
            isValid = false;
        }
        if(!checkRequired(messageField)){
            messageField.setError(getString(R.string.required_field));
            isValid = false;
        }
        // The extra toast appears only when none of the three fields passes. For example, a filled
        // name with an empty subject and message gives two field errors and no toast.
        if(!(checkRequired(nameField) || checkRequired(subjectField)
                || checkRequired(messageField))){
            showToast(getString(R.string.enter_all_fields));
        }
        return isValid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_us);
        setupToolbar();
        TextView toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Contact Us");
        setBackNavigation(ContactUsActivity.this);
        nameField = (EditText)findViewById(R.id.name);
        subjectField = (EditText)findViewById(R.id.subject);
        messageField = (EditText)findViewById(R.id.message);
        sendButton = (Button)findViewById(R.id.send_button);

        // The shared button style is applied before the click handler is attached.
        applyDefaultButtonStyle(sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network and validation checks happen inside submitContactRequest, so each tap
                // re-checks them.
                submitContactRequest();
            }
        });
        FireBaseAnalyticsUtils.trackScreen(this, "Contact Us");
    }
}
