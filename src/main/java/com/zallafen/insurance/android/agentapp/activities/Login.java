/*
 * Signs the user in from e-mail and password, or from a recognized fingerprint for the remembered
 * user. The typed password is passed through AuthHeaders.digestSha256 and only that digest is
 * used. login calls BackendApi on a worker thread and posts the result to loginHandler, which on
 * success calls completeLogin. onFingerprintResult takes the same completeLogin path with the
 * stored user name, password and stored login response. completeLogin stores the session, the
 * response and the user data, then chooses the next screen from the response and this activity's
 * intent extras.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.alarm.UserInfoDatabase;
import app.fingerprint.FingerprintDialogFragment;
import app.network.api.BackendApi;
import app.network.rest.RestHelper;
import app.security.AuthHeaders;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.LoginServiceResponse;

import java.net.SocketTimeoutException;

/**
 * Sign-in screen. E-mail and password (or a fingerprint for the remembered user) open the
 * session, store the user's info and buddies, and go on to the dashboard, the chat page for
 * NOTIFY, the landing page for a notification's TRANSACTION_REDIRECT, or to RegisterActivity
 * while the account has no profile.
 */
public class Login extends BaseActivity {

    private EditText emailField;
    private EditText passwordField;
    private CheckBox rememberMeBox;
    private ProgressDialog progressDialog;
    /**
     * Set on the UI thread before the worker starts and read by both the worker and loginHandler.
     */
    private String loginUserName;
    private String loginPassword;

    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // When login returns null, message.obj stays unset and the generic error toast is
            // shown.
            if (msg.obj instanceof LoginServiceResponse) {
                LoginServiceResponse response = (LoginServiceResponse) msg.obj;
                if (response.isSuccess()) {
                    completeLogin(loginUserName, loginPassword, response, rememberMeBox.isChecked());
                } else if (response.getErrorMessage() != null
                        && response.getErrorMessage().trim().length() > 0) {
                    // A non-blank server message is shown in a dialog; without one, only the
                    // login_failed toast appears.
                    showMessageDialog(getString(R.string.login), response.getErrorMessage());
                } else {
                    showToast(getString(R.string.login_failed));
                }
            } else if (msg.obj instanceof SocketTimeoutException) {
                showToast(getString(R.string.bad_network));
            } else {
                showToast(getString(R.string.some_error_occured));
            }
        }
    };

    private boolean validateFields() {
        // Both fields are checked so that each empty one shows its error.
        boolean emailGiven = checkRequired(emailField);
        boolean passwordGiven = checkRequired(passwordField);
        return emailGiven && passwordGiven;
    }

    private void login() {
        if (!isNetworkAvailable()) {
            showToast(getString(R.string.network_not_available));
            return;
        }
        if (!validateFields()) {
            return;
        }
        // Only the user name is trimmed; the password is digested exactly as typed, and that
        // digest is what the session later stores.
        loginUserName = emailField.getText().toString().trim();
        loginPassword = AuthHeaders.digestSha256(passwordField.getText().toString());
        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
        new Thread() {
            @Override
            public void run() {
                Message message = loginHandler.obtainMessage();
                try {
                    BackendApi backendApi = new BackendApi(Login.this);
                    // /user/login is sent with hashed basic auth from this user and password.
                    backendApi.createUserSession(loginUserName, loginPassword, null);
                    // The helper fills a new ServiceRequest from stored preferences; the cast
                    // gives back the type that login expects.
                    ServiceRequest request = (ServiceRequest) LibraryUtils
                            .setValuesToRequestFromSharedPreferences(Login.this, new ServiceRequest());
                    LoginServiceResponse response = backendApi.login(request, Login.this);
                    if (response != null) {
                        message.obj = response;
                    }
                } catch (SocketTimeoutException e) {
                    // A timeout is passed on without a stack trace so that loginHandler can show
                    // bad_network.
                    message.obj = e;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.obj = e;
                }
                loginHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Opens the session and stores what the login response carries the way SplashScreen and
     * BaseActivity read it back, then leaves for the next screen.
     */
    private void completeLogin(String userName, String password, LoginServiceResponse response,
                               boolean rememberMe) {
        // The token and remember-me saved here are what onFingerprintResult requires on a later
        // fingerprint sign-in.
        sessionManager.login(userName, password, response.getToken(), rememberMe);
        sessionManager.setLoggedInViaRegistration(false);
        // Serialized with the same RestHelper Gson that onFingerprintResult uses to parse the
        // stored response back.
        Utils.writeLoginResponseToFile(this, RestHelper.createGson().toJson(response));
        Utils.initializeGlobalFieldsWithLoginResponse(this, response);
        // Metadata the landing page passed in stays when the login response brings none.
        Object[] passedTransactions = (Object[]) getIntent().getSerializableExtra("TRANSACTION_METADATA");
        // Example: the intent carries three transactions and the response has none, so a
        // three-element array is cast element by element and set on AgentApp; when the response
        // has its own transactions, the passed ones are ignored.
        if (response.getTransactions() == null && passedTransactions != null) {
            MetadataTransactions[] transactions = new MetadataTransactions[passedTransactions.length];
            for (int i = 0; i < passedTransactions.length; i++) {
                transactions[i] = (MetadataTransactions) passedTransactions[i];
            }
            AgentApp.setMetadataTransactions(transactions);
        }
        // Buddies and user info go to the database with dates as yyyy-MM-dd, while the user-info
        // file below uses the RestHelper Gson instead.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        new UserInfoDatabase(this).saveUserInfo(gson.toJson(AgentApp.buddies), gson.toJson(AgentApp.userInfo));
        if (AgentApp.userInfo != null) {
            Utils.writeUserInfoToFile(this, RestHelper.createGson().toJson(AgentApp.userInfo));
        }

        Intent intent;
        // A missing profile comes first, so registration takes priority over any notification
        // extras.
        if (!response.isProfileInfoAvailable()) {
            intent = new Intent(this, RegisterActivity.class);
        } else if (getIntent().hasExtra("NOTIFY")) {
            // A chat notification opens the main navigation at item 1, flagged as coming from a
            // chat notification.
            intent = new Intent(this, MainContentNavigationActivity.class);
            intent.putExtra("CurrentItem", 1);
            intent.putExtra("FROM_CHAT_NOTIFICATION", true);
        } else if (getIntent().hasExtra("FROM_NOTIFICATION")
                && getIntent().getStringExtra("TRANSACTION_REDIRECT") != null
                && getIntent().getStringExtra("TRANSACTION_REDIRECT").length() > 0) {
            // Taken only when FROM_NOTIFICATION is present and TRANSACTION_REDIRECT is non-empty;
            // the redirect and the "from" extra are passed on.
            intent = new Intent(this, DynamicLandingPage.class);
            intent.putExtra("FROM_NOTIFICATION", true);
            intent.putExtra("TRANSACTION_REDIRECT", getIntent().getStringExtra("TRANSACTION_REDIRECT"));
            intent.putExtra("from", getIntent().getStringExtra("from"));
        } else {
            intent = new Intent(this, DashBoardActivity.class);
        }
        // Back from the signed-in screens must not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The FingerprintManager for FingerprintDialogFragment's authenticator.
     */
    public FingerprintManager getFingerprintManager() {
        // Can be null on devices without the service; FingerprintAuthenticator.prepare then
        // reports fingerprints as not available.
        return (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * Called by FingerprintDialogFragment. A recognized fingerprint signs the remembered user in
     * again with the token and login response kept from that user's last login.
     */
    public void onFingerprintResult(boolean success) {
        // A failed attempt does nothing here; the dialog's authenticator already shows the error.
        if (!success) {
            return;
        }
        String storedResponse = Utils.readAppLoginResponse(this);
        // Needs remember-me, a stored token and a non-blank stored response; without all three
        // there is nothing to sign in with.
        if (!sessionManager.isRememberMe() || sessionManager.getToken() == null
                || storedResponse == null || storedResponse.trim().length() == 0) {
            showToast(getString(R.string.fingerprint_nothing_stored));
            return;
        }
        LoginServiceResponse response = RestHelper.createGson().fromJson(storedResponse, LoginServiceResponse.class);
        // The stored password is the digest saved at the last login, and remember-me stays on for
        // this user.
        completeLogin(sessionManager.getUserName(), sessionManager.getPassword(), response, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBarColor();
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.login);
        // Opened by the splash screen, Login is the first screen and has nothing to go back to.
        if ("SplashScreen".equals(getIntent().getStringExtra("from"))) {
            findViewById(R.id.back_navigation_view).setVisibility(View.GONE);
        } else {
            setBackNavigation(this);
        }

        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        rememberMeBox = (CheckBox) findViewById(R.id.remember_me);
        // Only the user name is refilled for a remembered user; the password field stays empty.
        if (sessionManager.isRememberMe()) {
            emailField.setText(sessionManager.getUserName());
            rememberMeBox.setChecked(true);
        }

        findViewById(R.id.login_button).setOnClickListener(v -> login());
        findViewById(R.id.fingerprint_button).setOnClickListener(
                v -> new FingerprintDialogFragment().show(getFragmentManager(), "fingerprint"));
        findViewById(R.id.forgot_password).setOnClickListener(
                v -> startActivity(new Intent(Login.this, ForgotPasswordActivity.class)));
        FireBaseAnalyticsUtils.trackScreen(this, "Login");
    }
}
