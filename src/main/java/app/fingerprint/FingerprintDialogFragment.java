/*
 * Shows a sign-in dialog that reports a fingerprint match to the hosting Login activity. onAttach
 * stores the activity, onCreate builds the authenticator factory from its FingerprintManager, and
 * onCreateView builds the authenticator around the icon and status views and prepares it. Between
 * onResume and onPause the authenticator listens only while the stage is FINGERPRINT, using the
 * crypto object set beforehand. A success calls back into Login with true and closes the dialog.
 */
package app.fingerprint;

import android.app.Activity;
import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.activities.Login;

/**
 * A fragment to hold the fingerprint dialog.
 */
public class FingerprintDialogFragment extends DialogFragment implements FingerprintAuthenticator.AuthListener {

    /**
     * Read in onCreateView and onResume, so setStage must run before the view is built for the
     * layout to match; a later call only decides whether listening starts on the next resume.
     */
    private Stage stage = Stage.FINGERPRINT;

    private Button cancelButton;
    private View fingerprintContainer;

    private Login login;

    private FingerprintAuthenticator authenticator;
    FingerprintAuthenticator.AuthenticatorFactory authHelper;
    private FingerprintManager.CryptoObject cryptoObject;

    private void updateViewVisibility() {
        switch (stage) {
            case FINGERPRINT:
                cancelButton.setText(R.string.Cancel);
                fingerprintContainer.setVisibility(View.VISIBLE);
                break;

            case NEW_FINGERPRINT_ENROLLED:
            case PASSWORD:
                cancelButton.setText(R.string.Cancel);
                fingerprintContainer.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onAuthStarted() {
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }

    public void setStage(Stage newStage) {
        this.stage = newStage;
    }

    @Override
    public void onAuthSucceeded() {
        login.onFingerprintResult(true);
        dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a Login; onCreate relies on this field
        // being set first.
        this.login = (Login) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so authHelper is built once while
        // onAttach still rebinds login to each new activity.
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);

        authHelper = new FingerprintAuthenticator.AuthenticatorFactory(login.getFingerprintManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setTitle("Sign In");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);

        cancelButton = (Button) view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling login, so the activity hears nothing on
                // this path.
                dismiss();
            }
        });

        fingerprintContainer = view.findViewById(R.id.fingerprint_container);
        authenticator = authHelper.build((ImageView) view.findViewById(R.id.fingerprint_icon), (TextView) view.findViewById(R.id.fingerprint_status), this);

        updateViewVisibility();

        authenticator.prepare();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        authenticator.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stage == Stage.FINGERPRINT) {
            // Passes whatever setCryptoObject stored, which is null if it was never called.
            authenticator.startListening(cryptoObject);
        }
    }
}
