package com.zallafen.insurance.android.agentapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;

/**
 * Shows the terms from the launch response. With "Button Visibility" TRUE it asks for them:
 * accepting stores the date that the next launch request sends and goes back to the landing page;
 * declining signs off through the landing page, which closes the app.
 */
public class TermsAndConditionsConfirmationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, DynamicLandingPage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (v.getId() == R.id.terms_accept) {
            SharedPreferences.Editor editor = getSharedPreferences("ZallafenAgentTermsAndConditions", MODE_PRIVATE).edit();
            editor.putBoolean("t.and.c.accepted", true);
            editor.putString("t.and.c.accepted Date", getCurrentTimestamp());
            editor.commit();
            // The landing page skips its terms check for this sender.
            intent.putExtra("from", "T&CActivity");
        } else {
            intent.putExtra("signOffTnC", 1);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        setStatusBarColor();
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.terms_title));
        setBackNavigation(this);
        // The launch request drops termsAndCondition when there are no new terms; the last ones
        // shown stay under previousTermsAndCondition.
        String terms = launchPreferences.getString("termsAndCondition",
                launchPreferences.getString("previousTermsAndCondition", ""));
        ((WebView) findViewById(R.id.terms_webview)).loadDataWithBaseURL(null, terms, "text/html", "utf-8", null);
        if ("TRUE".equalsIgnoreCase(getIntent().getStringExtra("Button Visibility"))) {
            findViewById(R.id.terms_buttons).setVisibility(View.VISIBLE);
            Button acceptButton = (Button) findViewById(R.id.terms_accept);
            Button declineButton = (Button) findViewById(R.id.terms_decline);
            acceptButton.setOnClickListener(this);
            declineButton.setOnClickListener(this);
            applyButtonStyles(new Button[]{declineButton, acceptButton});
        }
        FireBaseAnalyticsUtils.trackScreen(this, "Terms and Conditions");
    }
}
