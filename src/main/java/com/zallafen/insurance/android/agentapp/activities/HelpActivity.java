/*
 * Lists help topics and opens the chosen one. Contact Us starts ContactUsActivity. Every other
 * topic goes through loadHelpPage, which fetches the page HTML from the backend on a worker thread
 * and passes the result to responseHandler. On success the handler opens HelpHandlingActivity with
 * the title and the HTML; on failure it shows a toast or the timeout dialog. selectedTitle is set
 * on each click and read later by the handler, so it links the click to the screen that opens.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.HelpRespnse;

import app.network.api.BackendApi;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class HelpActivity extends BaseActivity {
    ListView listView;
    /**
     * Fixed topic names, whose text is also sent as the page name, except for Privacy Policy.
     */
    ArrayList<String> items = null;
    ProgressDialog progressDialog = null;
    /**
     * Set on each item click and read by responseHandler when it opens the help page; the privacy
     * entry is stored as PrivacyPolicy.
     */
    public String selectedTitle = null;

    private void initViews() {
        listView = (ListView) findViewById(R.id.helplist);

    }

    /**
     * Called directly from the loader thread rather than through the message queue, so starting
     * the next activity is posted with runOnUiThread.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (progressDialog != null
                    && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A message without a result is ignored
            if (message != null && message.obj == null) {
                return;
            }
            // A successful HelpRespnse opens the page. A failed one shows its error text if that
            // text is not blank, and a fixed message otherwise.
            if (message.obj instanceof HelpRespnse) {
                final HelpRespnse b = (HelpRespnse) message.obj;
                if (b.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String html = b.getHtmlContent();
                            Intent intent = new Intent(HelpActivity.this, HelpHandlingActivity.class);
                            intent.putExtra("TITLE", selectedTitle);
                            intent.putExtra("HTML", html);
                            startActivity(intent);
                        }
                    });

                } else {
                    if (b.getErrorMessage() != null
                            && b.getErrorMessage().trim().length() > 0) {

                        showToast(b.getErrorMessage());

                    } else {

                        showToast("Error Occured, Please try later...");
                    }

                }
            } else if (message.obj instanceof SocketTimeoutException) {

                // A timeout gets the bad-network message; this test must come before the Exception
                // branch below, which would also match it.
                showToast(getString(R.string.bad_network));
            } else if (message.obj instanceof Exception) {
                Exception ex = (Exception) message.obj;
                // A "401" message means the session is no longer valid, so the timeout dialog is
                // shown.
                if (ex.getMessage() != null && ex.getMessage().toString().equals("401")) {
                    showTimeoutDialog();
                } else {
                    showToast("Error Occured, Please try later...");
                }
            }
        }
    };

    /**
     * pagename is the backend page key, for example FAQ or PrivacyPolicy.
     */
    private void loadHelpPage(final String pagename) {
        if (isNetworkAvailable()) {
            progressDialog = ProgressDialog.show(HelpActivity.this,
                    "", getString(R.string.please_wait), true);
            new Thread() {
                public void run() {
                    BackendApi BackendApi = null;
                    Message responseHander = responseHandler.obtainMessage();
                    ServiceRequest request = new ServiceRequest();
                    LibraryUtils.setValuesToRequestFromSharedPreferences(HelpActivity.this, request);
                    HelpRespnse pageDataResponse = null;
                    try {
                        BackendApi = new BackendApi(HelpActivity.this);
                        // A user session is created from the stored user name, password and token
                        // before the content request is made.
                        BackendApi.createUserSession(sessionManager.getUserName(), sessionManager.getPassword(), sessionManager.getToken());
                        pageDataResponse = (HelpRespnse) BackendApi.getHtmlContent(request, pagename);
                        // A null result leaves obj null, and responseHandler then only closes the
                        // dialog.
                        if (pageDataResponse != null)
                            responseHander.obj = pageDataResponse;

                    } catch (SocketTimeoutException bte) {
                        responseHander.obj = bte;
                    } catch (Exception e) {
                        e.printStackTrace();
                        responseHander.obj = e;
                    }
                    responseHandler.handleMessage(responseHander);
                }
            }.start();
        } else {
            showToast(getString(R.string.network_not_available));
            // Without a network the whole help screen is closed after the toast, rather than only
            // the request being skipped.
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setStatusBarColor();
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Help");
        setBackNavigation(this);
        initViews();

        items = new ArrayList<>();
        items.add("FAQ");
        items.add("Contact Us");
        items.add("Privacy Policy");
        items.add("Terms");
        items.add("About");

        // Each row uses the list_black_text layout, with the topic placed in its list_content text
        // view.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_black_text,
                R.id.list_content, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedTitle = items.get(position);
                if (selectedTitle.equalsIgnoreCase("Contact Us")) {
                    Intent intent = new Intent(HelpActivity.this, ContactUsActivity.class);
                    startActivity(intent);
                } else {
                    // The backend key has no space, so Privacy Policy is sent as PrivacyPolicy,
                    // and the same value becomes the title passed on.
                    if (selectedTitle.equalsIgnoreCase("Privacy Policy")) {
                        selectedTitle = "PrivacyPolicy";
                    }
                    loadHelpPage(selectedTitle);
                }

            }
        });
        FireBaseAnalyticsUtils.trackScreen(this, "Help");
    }
}
