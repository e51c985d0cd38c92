/*
 * Captures a hand-drawn signature on a pad and returns it to the caller as a Base64 PNG string.
 * initViews adds a SignatureView to the pad layout and starts with save and clear disabled. The
 * first touch enables both buttons unless the static signatureLocked flag is set. Save encodes the
 * pad image and finishes with RESULT_OK plus the field, page and page-set ids copied from the
 * launching intent. Back finishes with RESULT_CANCELED, and clear wipes the drawing and disables
 * the buttons again.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.components.forms.SignatureView;

import java.io.ByteArrayOutputStream;

/**
 * DigitalSignActivity controls functional activity of Signature.
 *
 */
public class DigitalSignActivity extends BaseActivity implements View.OnClickListener {

    private TextView saveButton = null;
    private TextView clearButton = null;
    private LinearLayout signaturePad = null;
    private SignatureView signatureView = null;
    /**
     * Because the field is static, every instance shares one value; nothing in this class assigns
     * it, and while it is true, touches on the pad leave save and clear disabled.
     */
    public static boolean signatureLocked;

    /**
     * Runs at startup and after clear, so save cannot encode the pad until it is touched again.
     */
    private void disableButtons() {
    	clearButton.setTextColor(Color.parseColor("#828282"));
    	saveButton.setTextColor(Color.parseColor("#828282"));
    	saveButton.setEnabled(false);
    	clearButton.setEnabled(false);
        return;
    }
    private void enableButtons() {
    	saveButton.setEnabled(true);
		clearButton.setEnabled(true);
		clearButton.setTextColor(Color.parseColor("#E2E2E2"));
    	saveButton.setTextColor(Color.parseColor("#E2E2E2"));
        return;
    }

    /*
     * Set up the save and clear buttons and the signature pad.
     */
    private void initViews() {
        saveButton = (TextView) findViewById(R.id.save_button);
        clearButton = (TextView) findViewById(R.id.clear_button);
        saveButton.setOnClickListener(DigitalSignActivity.this);
        clearButton.setOnClickListener(DigitalSignActivity.this);
        disableButtons();
        signaturePad = (LinearLayout) findViewById(R.id.signature_pad);
        // The drawing cache is enabled here and dropped in onClick whenever the pad is cleared.
        signaturePad.setDrawingCacheEnabled(true);
        signatureView = new SignatureView(DigitalSignActivity.this);
        signaturePad.addView(signatureView);
        signatureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!signatureLocked) {
                    if (view instanceof SignatureView) {
                        enableButtons();
                    }
                }
                // Returning false leaves the touch event unconsumed, so SignatureView still
                // receives it and draws the stroke.
                return false;
            }
        });
    }

    /**
     * When goBack is true, the Base64 string goes under IMAGE_DATA, and FIELD_ID, PAGE_ID and
     * PAGE_SET_ID are copied from the launching intent, each -1 if absent, so the caller can match
     * the image to its field. When goBack is false, the result is RESULT_CANCELED and saveSign is
     * ignored.
     */
    public void finishWithResult(String saveSign, boolean goBack) {
        if (goBack) {
            Intent data = new Intent();
            if (this.getIntent() != null) {
                data.putExtra("FIELD_ID", this.getIntent().getIntExtra("FIELD_ID", -1));
                data.putExtra("PAGE_ID", this.getIntent().getIntExtra("PAGE_ID", -1));
                data.putExtra("PAGE_SET_ID", this.getIntent().getIntExtra("PAGE_SET_ID", -1));
            }
            data.putExtra("IMAGE_DATA", saveSign);
            this.setResult(RESULT_OK, data);
        } else {
            this.setResult(RESULT_CANCELED, new Intent());
        }
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel, so no signature data reaches the caller.
        this.finishWithResult(null, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save_button) {
            Bitmap signatureBitmap = signatureView.getImage();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 does not change the output; the bytes
            // are then Base64-encoded into one string for the result intent.
            signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            String serializedString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            this.finishWithResult(serializedString, true);
        } else if (view.getId() == R.id.clear_button) {
            signatureView.clear();
            signaturePad.destroyDrawingCache();
            disableButtons();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_sign);
        // initViews has to follow setContentView because its findViewById calls need the inflated
        // layout.
        this.initViews();
    }

}
