/*
 * Shows contact information, passed as the CONTACT_INFO extra, as HTML in a WebView, or a fixed
 * message when the extra is absent.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

public class GeneralInfo extends BaseActivity {

    public String logTag = "GeneralInfo";


    public GeneralInfo() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "General Info onCreate called.......");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_contact_general_info);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.contact_general_info_container);

        String html = null;

        String client = (String) getIntent().getSerializableExtra("CONTACT_INFO");
        if (client == null) {
            html = "No Data Available";
        } else {
            // loadData reads its data as percent-encoded, so the text is URL-encoded first.
            // URLEncoder turns spaces into '+', and these are set back to spaces, while real plus
            // signs were already encoded: "a b+c" becomes "a+b%2Bc" and then "a b%2Bc".
            html = URLEncoder.encode(client).replaceAll("\\+", " ");
        }

        WebView webView = (WebView) findViewById(R.id.contact_general_info);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadData(html, "text/html", "utf-8");


        setMenuIcons();


        FireBaseAnalyticsUtils.trackScreen(this, "General Info");
    }


}
