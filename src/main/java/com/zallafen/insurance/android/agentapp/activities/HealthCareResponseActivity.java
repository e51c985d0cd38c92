/*
 * Shows an HTML response, given as the html extra, in a WebView and turns links in it into
 * actions: mail, dial, PDF download or an external viewer. A PDF link stores its address in
 * documentUrl and starts a chain of steps. startDocumentDownload shows a progress dialog and,
 * after a one-second pause on a worker thread, messages downloadHandler, which starts another
 * thread for downloadAndOpenPdf to fetch the file with downloadToFile and open it.
 * readIntentExtras keeps the metadata transactions and page ids, so that onBackPressed can reopen
 * DynamicPageActivity at the same page when this screen was opened from it.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.common.data.DynamicMetadataObject;
import com.zallafen.insurance.common.metadata.MetadataTransactions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import java.net.HttpURLConnection;

public class HealthCareResponseActivity extends BaseActivity {


    WebView webView;
    String html;
    String documentUrl;
    ProgressDialog progressDialog;
    int pageRefId;
    int pageSetId;
    /**
     * Stays -1 when the PAGE_ID extra is missing, while pageRefId and pageSetId default to 0.
     */
    int pageId = -1;
    /**
     * Name of the calling screen, taken from the FROM extra; onBackPressed uses it to choose where
     * to go back.
     */
    String fromScreen = null;

    /**
     * Runs only if the extras hold one of the two metadata keys. DYNAMIC_METADATA takes precedence
     * and reads the transactions from the static DynamicMetadataObject field rather than from the
     * intent. Otherwise the serialized array is copied element by element into a
     * MetadataTransactions array.
     */
    public void readIntentExtras() {
        if (getIntent().getExtras() != null && (getIntent().getExtras().containsKey("TRANSACTION_METADATA")
                || getIntent().getExtras().containsKey("DYNAMIC_METADATA"))) {
            if (getIntent().getExtras().containsKey("DYNAMIC_METADATA")) {
                transactions = DynamicMetadataObject.metadata_transactions;
            } else {
                Object[] transactionObjects = (Object[]) getIntent().getSerializableExtra("TRANSACTION_METADATA");
                transactions = new MetadataTransactions[transactionObjects.length];
                for (int i = 0; i < transactionObjects.length; i++) {
                    transactions[i] = (MetadataTransactions) transactionObjects[i];
                }
            }

            if (getIntent().getExtras().containsKey("PAGE_REF_ID"))
                pageRefId = getIntent().getExtras().getInt("PAGE_REF_ID");
            if (getIntent().getExtras().containsKey("PAGE_SET_ID"))
                pageSetId = getIntent().getExtras().getInt("PAGE_SET_ID");
            if (getIntent().getExtras().containsKey("PAGE_ID"))
                pageId = getIntent().getExtras().getInt("PAGE_ID");
            if (getIntent().getExtras().containsKey("FROM"))
                fromScreen = getIntent().getExtras().getString("FROM");
        }
    }

    public void startDocumentDownload() {
        // Without a network nothing happens: no dialog is shown and no message is sent.
        if (isNetworkAvailable()) {
            progressDialog = ProgressDialog.show(HealthCareResponseActivity.this,
                    "", this.getApplicationContext().getString(R.string.please_wait), true);
            // Waits a second before the download is started through the handler
            new Thread() {
                public void run() {
                    Message responseHander = downloadHandler.obtainMessage();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                    // The message carries no data; downloadHandler reads the address from
                    // documentUrl.
                    downloadHandler.sendMessage(responseHander);
                }
            }.start();
        }

    }

    /**
     * Created as a field during construction on the main thread, so its messages are handled
     * there; it moves the blocking download onto a new thread.
     */
    private final Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            // The download runs on its own thread, so the screen stays responsive.
            new Thread() {
                public void run() {
                    downloadAndOpenPdf(documentUrl);
                }
            }.start();

        }
    };


    /**
     * Streams the response body into outputFile in 1024-byte chunks, and the loop ends when read
     * returns -1 at the end of the stream. Any failure, including a malformed URL or a connection
     * error, is caught and reported with a toast.
     */
    public void downloadToFile(String url, File outputFile) {
        try {
            FileOutputStream fos = new FileOutputStream(outputFile);

            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();

            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();

            InputStream in = c.getInputStream();

            byte[] buffer = new byte[1024];
            int len1 = 0;
            while ((len1 = in.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
            }
            fos.close();
        } catch (Exception ex) {
            showToast("Problem occured while downloading");
            ex.printStackTrace();
        }
    }

    public void downloadAndOpenPdf(String url) {
        String extStorageDirectory = Environment
                .getExternalStorageDirectory().toString();

        // Every download goes to the same HealthDocument.pdf in the ZallafenDocuments folder.
        // mkdir and createNewFile do nothing when the folder or file already exists, and the
        // FileOutputStream in downloadToFile truncates the old content.
        File myNewFolder = new File(extStorageDirectory,
                "/ZallafenDocuments");
        myNewFolder.mkdir();
        File file = new File(myNewFolder, "HealthDocument.pdf");
        try {
            file.createNewFile();
        } catch (IOException e1) {

            e1.printStackTrace();
        }
        // The progress dialog is closed before the transfer starts, so only the toast marks the
        // download.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showToast("File Downloading ...");
        downloadToFile(url, file);
        try {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            // The downloaded file is handed to any app that handles application/pdf; if none
            // exists, a toast is shown.
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.app_not_available));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quickquote_draft);

        if (getIntent().getExtras().containsKey("html"))
            html = getIntent().getExtras().getString("html");
        setMenuIcons();

        // Extras are read before the WebView is set up; html must be present, since it is
        // URL-encoded for loadData below.
        readIntentExtras();
        webView = (WebView) findViewById(R.id.quote_draft);

        LinkHandlingClient linkHandlingClient = new LinkHandlingClient();
        webView.setWebViewClient(linkHandlingClient);

        webView.getSettings().setJavaScriptEnabled(true);
        // Percent-encodes the HTML for loadData, then restores the spaces that URLEncoder turned
        // into '+'.
        webView.loadData(URLEncoder.encode(html).replaceAll("\\+", " "), "text/html", "utf-8");

        FireBaseAnalyticsUtils.trackScreen(this, "HealthCare");

        // The thread policy is loosened after the page is loaded and applies to the main thread
        // from then on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }


    /**
     * Every branch returns true, so the WebView never navigates by itself; each link either leaves
     * this screen or starts the download. The order of checks matters: mailto and tel are tested
     * before the .pdf test, so a tel link containing .pdf still dials.
     */
    private class LinkHandlingClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = null;
            Intent loadIntent = null;
            if (url.startsWith("mailto:")) {
                // MailTo.parse splits the link into address, subject, cc and body, which are
                // copied into a plain-text send intent; the page is reloaded afterwards.
                MailTo mt = MailTo.parse(url);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                i.putExtra(Intent.EXTRA_CC, new String[]{mt.getCc()});
                i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                startActivity(i);
                view.reload();
                return true;
            } else if (url.startsWith("tel:")) {
                loadIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            } else if (url.contains(".pdf")) {
                uri = Uri.parse(url);
                documentUrl = uri.toString();
                startDocumentDownload();
                return true;
            } else {
                loadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            startActivity(loadIntent);
            return true;
        }
    }

    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    /**
     * When this screen was opened from DynamicPageActivity, the transactions are put back into the
     * static DynamicMetadataObject field. That screen is then started with DYNAMIC_METADATA and
     * the saved page ids, matching what readIntentExtras reads; otherwise normal back handling
     * applies.
     */
    public void onBackPressed() {

        if (fromScreen != null && fromScreen.equals("DynamicPageActivity")) {
            DynamicMetadataObject.metadata_transactions = transactions;
            Intent intent = new Intent(this, DynamicPageActivity.class);

            intent.putExtra("DYNAMIC_METADATA", 1);
            intent.putExtra("PAGE_REF_ID", pageRefId);
            intent.putExtra("PAGE_SET_ID", pageSetId);
            intent.putExtra("PAGE_ID", pageId);

            this.startActivity(intent);
        } else
            super.onBackPressed();
    }

}
