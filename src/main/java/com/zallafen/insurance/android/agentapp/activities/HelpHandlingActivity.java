/*
 * Shows a help page whose title and HTML arrive as the TITLE and HTML extras, and reports the
 * screen to analytics under a normalized name.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;

public class HelpHandlingActivity extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helphandling);

        String title = getIntent().getStringExtra("TITLE");

        setStatusBarColor();
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        setBackNavigation(this);
        String html = getIntent().getStringExtra("HTML");
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // loadDataWithBaseURL takes the HTML as it is, so no percent-encoding is needed here.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        trackHelpScreen(title);
    }


    /**
     * Maps the title to a screen name. Matches are case-insensitive, so "faq" is tracked as FAQ,
     * and PrivacyPolicy is tracked as Privacy Policy. Any other title is tracked unchanged, and a
     * null title is not tracked at all.
     */
    private void trackHelpScreen(String titleOfPage) {

        if (titleOfPage == null)
            return;

        if (titleOfPage.equalsIgnoreCase("FAQ")) {
            FireBaseAnalyticsUtils.trackScreen(this, "FAQ");
        } else if (titleOfPage.equalsIgnoreCase("PrivacyPolicy")) {
            FireBaseAnalyticsUtils.trackScreen(this, "Privacy Policy");
        } else if (titleOfPage.equalsIgnoreCase("Terms")) {
            FireBaseAnalyticsUtils.trackScreen(this, "Terms");
        } else if (titleOfPage.equalsIgnoreCase("About")) {
            FireBaseAnalyticsUtils.trackScreen(this, "About");
        } else
            FireBaseAnalyticsUtils.trackScreen(this, titleOfPage);

    }
}
