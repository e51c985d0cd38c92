package app.fingerprint;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.emory.hubuddy.R;

/**
 * Reads the fingerprint sensor for FingerprintDialogFragment and shows its state in the dialog's
 * icon and status text.
 */
public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {

    /**
     * Told when listening starts and when a fingerprint is recognized.
     */
    public interface AuthListener {
        void onAuthStarted();

        void onAuthSucceeded();
    }

    /**
     * Builds authenticators over one FingerprintManager.
     */
    public static class AuthenticatorFactory {
        private final FingerprintManager fingerprintManager;

        public AuthenticatorFactory(FingerprintManager fingerprintManager) {
            this.fingerprintManager = fingerprintManager;
        }

        public FingerprintAuthenticator build(ImageView icon, TextView status, AuthListener listener) {
            return new FingerprintAuthenticator(fingerprintManager, icon, status, listener);
        }
    }

    private final FingerprintManager fingerprintManager;
    private final ImageView icon;
    private final TextView status;
    private final AuthListener listener;
    private CancellationSignal cancellationSignal;
    private boolean available;
    private boolean selfCancelled;

    private FingerprintAuthenticator(FingerprintManager fingerprintManager, ImageView icon, TextView status,
                                     AuthListener listener) {
        this.fingerprintManager = fingerprintManager;
        this.icon = icon;
        this.status = status;
        this.listener = listener;
    }

    /**
     * Checks for a sensor with an enrolled fingerprint and sets the status text to match.
     */
    public void prepare() {
        available = fingerprintManager != null && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
        icon.clearColorFilter();
        status.setText(available ? R.string.fingerprint_hint : R.string.fingerprint_not_available);
    }

    /**
     * Starts reading the sensor; does nothing when prepare found no usable fingerprint.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!available) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        selfCancelled = false;
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        listener.onAuthStarted();
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            selfCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void showError(CharSequence message) {
        icon.setColorFilter(Color.parseColor("#E53935"), PorterDuff.Mode.SRC_ATOP);
        status.setText(message);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // The cancel from stopListening also ends here; it is no error to show.
        if (!selfCancelled) {
            showError(errString);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        showError(status.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        cancellationSignal = null;
        icon.setColorFilter(Color.parseColor("#0097B2"), PorterDuff.Mode.SRC_ATOP);
        status.setText(R.string.fingerprint_success);
        listener.onAuthSucceeded();
    }
}
