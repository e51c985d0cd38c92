/*
 * Sends one dynamic form transaction to a backend and shows what comes back, or saves the request
 * for later when it can't be sent. onCreate reads the transactions, index, service URL and
 * response class name from the intent. submitQuoteRequest then rewrites the fields for the device
 * language on a worker thread and calls the backend method that the response class selects. The
 * result is stored in a field, and responseHandler renders it into the WebView. If the network is
 * absent or the call throws, saveRequestOffline stores the same request in appDataStore.
 * Certificate results instead download a PDF to external storage and open it in a viewer.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import app.alarm.ClaimRequest;
import app.network.api.BackendApi;
import app.network.rest.RestHelper;
import app.user.UserImpl;
import app.user.UserSession;
import app.security.AuthHeaders;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.Context;
import com.zallafen.insurance.common.data.DynamicMetadataObject;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.request.QuoteMetaDataRequest;
import com.zallafen.insurance.common.response.CertificateDocumentResponse;
import com.zallafen.insurance.common.response.QuoteMetadataResponse;
import com.zallafen.insurance.common.response.SubmitTransactionResponse;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import java.net.HttpURLConnection;

public class DynamicQuoteDraftActivity extends BaseActivity {

	/**
	 * Supplies the user name, password and token for every createUserSession call, and the user id
	 * and token for offline saves.
	 */
	UserSession sessionData;

	Button saveButton;

	WebView webView;

	/**
	 * Transactions taken from the intent or from DynamicMetadataObject; field slots are replaced
	 * in place during submission, and the array is written back to DynamicMetadataObject on
	 * leaving.
	 */
	private MetadataTransactions[] draftTransactions;

	/**
	 * Picks the transaction to submit from draftTransactions; it comes from PAGE_REF_ID and stays
	 * 0 when that extra is absent.
	 */
	private int draftTransactionIndex;

	/**
	 * Endpoint passed to the backend calls and to prepareRequestBody; null when SERVICE_URL is
	 * missing.
	 */
	private String serviceUrl;

	/**
	 * Created in submitQuoteRequest and dismissed by the handler, by the exception path, or by
	 * downloadCertificate, depending on which path ends the request.
	 */
	ProgressDialog progressDialog;

	/**
	 * The worker thread writes one of these three responses and responseHandler reads it; which
	 * one is used follows responseClass.
	 */
	QuoteMetadataResponse quoteResponse = null;

	SubmitTransactionResponse submitResponse = null;

	CertificateDocumentResponse certificateResponse = null;

	/**
	 * Class name that chooses the backend call, the rendering branch and the offline store; the
	 * handler and submitQuoteRequest call equals on it, so RESPONSE_CLASS must be in the intent.
	 */
	private String responseClass;

	static String toHomeKey = "to_home";

	/**
	 * Gets one empty message from the worker thread after a successful call; it finds the WebView
	 * and sets a fresh client each time, then picks a branch by responseClass.
	 */
	private final Handler responseHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			webView = (WebView) findViewById(R.id.quote_draft);
			final CustomWebViewClient client = new CustomWebViewClient();
			webView.setWebViewClient(client);
			webView.getSettings().setJavaScriptEnabled(true);

			if (responseClass.equals("QuickQuoteResponse")) {
				progressDialog.dismiss();

				if (quoteResponse == null || quoteResponse.getQuoteHtml() == null) {
					webView.loadData("No Data Available", "text/html", "utf-8");
					return;
				}
				else {
					if (quoteResponse != null && quoteResponse.getQuoteHtml() != null && quoteResponse.getQuoteHtml().trim().length() > 0) {
						final String title = org.apache.commons.lang3.StringUtils.substringBetween(quoteResponse.getQuoteHtml(), "<title>", "</title>");
						if (title != null && title.trim().length() > 0) {
						}
					}

					// URLEncoder turns spaces into '+', so replacing '+' restores them before
					// loadData decodes the percent escapes: "<p>a b</p>" becomes
					// "%3Cp%3Ea+b%3C%2Fp%3E" and then "%3Cp%3Ea b%3C%2Fp%3E". A literal '+' in the
					// HTML is encoded as %2B and survives.
					webView.loadData(URLEncoder.encode(quoteResponse.getQuoteHtml()).replaceAll("\\+", " "), "text/html", "utf-8");
					return;
				}
			}

			else if (responseClass.equals("SubmitTransactionResponse")) {
				progressDialog.dismiss();
				if (submitResponse == null || submitResponse.getTransHtml() == null) {
					webView.loadData("No Data Available", "text/html", "utf-8");
					return;
				}
				else {

					final String title = org.apache.commons.lang3.StringUtils.substringBetween(submitResponse.getTransHtml(), "<title>", "</title>");
					if (title != null && title.trim().length() > 0) {
					}

					// Same encoding as the quote branch, so '#', '%' and spaces in the transaction
					// HTML reach the WebView intact.
					webView.loadData(URLEncoder.encode(submitResponse.getTransHtml()).replaceAll("\\+", " "), "text/html", "utf-8");
					return;
				}
			}

			else if (responseClass.equals("CertificateDocumentResponse") || responseClass.equals("GetDocumentUrlServiceResponse")) {
				if (certificateResponse == null || certificateResponse.getDocumentUrl() == null || certificateResponse.getDocumentUrl().trim().length() == 0) {
					progressDialog.dismiss();
					webView.loadData("No Data Available", "text/html", "utf-8");
					return;
				}
				else {
					// The document URL is appended to baseUrl and must still land on the same
					// host. A value like "@other.host/x" would make the base host the user info
					// and other.host the host, and isOnBaseHost rejects that.
					final String url = baseUrl + certificateResponse.getDocumentUrl();
					if (!isOnBaseHost(url)) {
						progressDialog.dismiss();
						webView.loadData("No Data Available", "text/html", "utf-8");
						return;
					}
					// The progress dialog is left open here and is dismissed inside
					// downloadCertificate after the download, which runs on its own thread.
					new Thread() {
						@Override
						public void run() {
							// downloadCertificate blocks until the whole file is written, so it
							// runs on this new thread rather than on the handler's thread.
							downloadCertificate(url);
						}
					}.start();
				}
			}
			else {
				// Any other response class only closes the dialog and leaves the WebView empty.
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Static, so every instance shares it; onCreate sets it before any request is sent, and
	 * isOnBaseHost reads it.
	 */
	private static String baseUrl;

	/**
	 * Set by downloadFile and read right after it by downloadCertificate, on the same thread.
	 */
	private boolean downloadFailed;

	private static boolean isOnBaseHost(final String url) {
		final Uri base = Uri.parse(baseUrl);
		final Uri target = Uri.parse(url);
		return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost()) && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme()) && target.getUserInfo() == null;
	}

	/**
	 * The button sends nothing; it only shows a thank-you dialog, then returns to
	 * DynamicLandingPage.
	 */
	private void initSaveButton() {

		saveButton = (Button) findViewById(R.id.save_btn);
		applyDefaultButtonStyle(saveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(DynamicQuoteDraftActivity.this);
				builder.setMessage("Thank you for your application! We will contact you shortly").setCancelable(false).setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {

						final Intent i = new Intent(DynamicQuoteDraftActivity.this, DynamicLandingPage.class);
						// CLEAR_TOP drops the activities above an existing DynamicLandingPage, and
						// finish removes this one as well.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
				}).show();
			}
		});
	}

	/**
	 * Called from the worker thread when the call throws, or from the main thread when there is no
	 * network. It acts only when OFFLINE_FUNCTIONALITY is present and true, and
	 * getIntent().getExtras() must not be null.
	 */
	private void saveRequestOffline() {
		Log.d("DynamicQuoteDraftActivity", "Implementing offline functinality ");
		if (getIntent().getExtras().containsKey("OFFLINE_FUNCTIONALITY") && getIntent().getBooleanExtra("OFFLINE_FUNCTIONALITY", true)) {
			try {

				final BackendApi api = new BackendApi(this);
				ClaimRequest claimRequest = new ClaimRequest();
				final QuoteMetaDataRequest request = new QuoteMetaDataRequest();
				// The request shares the transaction object with draftTransactions, so the slot
				// replacements below change draftTransactions too.
				request.setTransaction(draftTransactions[draftTransactionIndex]);
				for (int i = 0; i < request.getTransaction().getPageSets().length; i++) {

					// Only the page set whose language matches the device locale is rewritten, for
					// example "en" against "EN".
					if (request.getTransaction().getPageSets()[i].getLanguage().equalsIgnoreCase(java.util.Locale.getDefault().getLanguage())) {

						for (int j = 0; j < request.getTransaction().getPageSets()[i].getPages().length; j++) {
							for (int k = 0; k < request.getTransaction().getPageSets()[i].getPages()[j].getFields().length; k++) {
								// Each change is made on a clone, and the clone then replaces the
								// original slot at the end of the loop.
								Fields f = (Fields) request.getTransaction().getPageSets()[i].getPages()[j].getFields()[k].clone();

								if (f.getType().equalsIgnoreCase("Password")) {
									// The password text is replaced by what
									// AuthHeaders.digestSha256 returns; the field value must be
									// non-null here.
									f.setFieldValue(AuthHeaders.digestSha256(f.getFieldValue().toString()));
								}
								if (f.getType().equalsIgnoreCase("Video")) {
									if (f.getFieldValue() != null) {
										// The key is the Android id followed by the current
										// milliseconds, for example "abc" + 1700000000000 gives
										// "abc1700000000000". The field keeps the key and
										// claimRequest keeps the path. If several video fields
										// hold values, the last one processed wins.
										String key = (getAndroidId() + System.currentTimeMillis());
										claimRequest.setVideoFileKey(key);
										claimRequest.setVideoFilePath((String) f.getFieldValue());
										f.setFieldValue(key);
									}
								}
								if (f.getType().equalsIgnoreCase("Table")) {

									if (f.getFieldValue() != null) {
										try {
											// A value that is not a Fields[] throws
											// ClassCastException, which is caught and logged, and
											// the field keeps its value. Three rows become a
											// three-element List. An empty array stays as it is,
											// but the values array is still cleared.
											Fields[] fieldValues = (Fields[]) f.getFieldValue();

											List<Fields> fieldList = new ArrayList<Fields>();
											if (fieldValues != null && fieldValues.length > 0) {
												for (int temp = 0; temp < fieldValues.length; temp++) {

													fieldList.add(fieldValues[temp]);
													Log.d("", Utils.ObjectToJsonString(fieldValues[temp]));
												}
												f.setFieldValue(fieldList);
											}
											f.setFieldValuesArray(null);

										} catch (Exception e) {
											Log.e("DynamicQuoteDraftActivity", e.getMessage());
										}
									}
								}
								request.getTransaction().getPageSets()[i].getPages()[j].getFields()[k] = f;

							}
						}
					}
				}

				// LibraryUtils adds values from shared preferences, and the result is cast back to
				// the request type.
				QuoteMetaDataRequest req = (QuoteMetaDataRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(getApplicationContext(), request);
				// The POST body is built as text without being sent, and it is stored as Pending
				// claim data.
				String data = new RestHelper().prepareRequestBody(Context.getCurrentContext(), serviceUrl, "POST", req, SubmitTransactionResponse.class, false, this);
				claimRequest.setStatus("Pending");
				claimRequest.setClaimData(data);

				// The user id and token are attached only for a logged-in session; otherwise the
				// claim carries neither.
				if (sessionData.isLoggedIn()) {
					claimRequest.setUserId(sessionData.getUserName());
					claimRequest.setToken(sessionData.getToken());
				}

				// This comparison ignores case, unlike the handler's. Any other response class
				// saves nothing and only shows the network toast.
				if (responseClass.equalsIgnoreCase("submitTransactionResponse")) {
					appDataStore.saveRequest(claimRequest, "claims");
				}
				else if (responseClass.equalsIgnoreCase("quickQuoteResponse")) {
					appDataStore.saveRequest(claimRequest, "quotes");
				}
				else {
					showToast(getString(R.string.network_not_available));
					return;
				}
				// The dialog must be shown on the UI thread, and this method may be running on the
				// worker thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						final AlertDialog.Builder builder = new AlertDialog.Builder(DynamicQuoteDraftActivity.this);
						builder.setMessage("We're sorry, it looks like network is not available. Your request has been saved and will be submitted automatically once network connectivity is re-established.").setCancelable(false).setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

							public void onClick(final DialogInterface dialog, final int id) {
								final Intent i = new Intent(DynamicQuoteDraftActivity.this, DynamicLandingPage.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								finish();
							}
						}).show();

					}
				});
			} catch (final Exception e) {
				Log.e("", e.getMessage());
				showToast(getString(R.string.network_not_available));
			}

		}
		else {
			// With the offline option absent or false, the user only sees the network toast.
			showToast(getString(R.string.network_not_available));

		}

	}

	/**
	 * Runs on the main thread from onCreate; any failure is printed and ignored, and
	 * submitQuoteRequest creates the session again anyway.
	 */
	private void refreshSession() {
		final BackendApi api = new BackendApi(this);
		try {
			api.createUserSession(sessionData.getUserName(), sessionData.getPassword(), sessionData.getToken());
		} catch (final Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * With a network, the request runs on a worker thread and its result reaches the screen
	 * through responseHandler; without one, it goes straight to the offline save.
	 */
	public void submitQuoteRequest() {
		if (isNetworkAvailable()) {
			progressDialog = ProgressDialog.show(DynamicQuoteDraftActivity.this, "", getApplicationContext().getString(R.string.please_wait), true);
			Thread thread = new Thread() {
				@Override
				public void run() {
					final Message msg = responseHandler.obtainMessage();
					final BackendApi api = new BackendApi(DynamicQuoteDraftActivity.this);
					boolean exceptionOccured = false;
					// sharedFields holds the live page arrays, and originalFields holds shallow
					// clones taken before any slot is replaced, so copying back restores the
					// original Fields objects.
					final List<Fields[]> sharedFields = new ArrayList<Fields[]>();
					final List<Fields[]> originalFields = new ArrayList<Fields[]>();
					try {
						api.createUserSession(sessionData.getUserName(), sessionData.getPassword(), sessionData.getToken());
						final BackendApi api2 = new BackendApi(DynamicQuoteDraftActivity.this);
						QuoteMetaDataRequest metadataRequest = new QuoteMetaDataRequest();

						metadataRequest.setTransaction(draftTransactions[draftTransactionIndex]);

						for (int i = 0; i < metadataRequest.getTransaction().getPageSets().length; i++) {

							if (metadataRequest.getTransaction().getPageSets()[i].getLanguage().equalsIgnoreCase(java.util.Locale.getDefault().getLanguage())) {

								for (int j = 0; j < metadataRequest.getTransaction().getPageSets()[i].getPages().length; j++) {
									sharedFields.add(metadataRequest.getTransaction().getPageSets()[i].getPages()[j].getFields());
									originalFields.add(metadataRequest.getTransaction().getPageSets()[i].getPages()[j].getFields().clone());
									for (int k = 0; k < metadataRequest.getTransaction().getPageSets()[i].getPages()[j].getFields().length; k++) {
										Fields f = (Fields) metadataRequest.getTransaction().getPageSets()[i].getPages()[j].getFields()[k].clone();

										if (f.getType().equalsIgnoreCase("Password")) {
											f.setFieldValue(AuthHeaders.digestSha256(f.getFieldValue().toString()));

										}
										if (f.getType().equalsIgnoreCase("Table")) {

											if (f.getFieldValue() != null) {
												try {
													Fields[] fieldValues = (Fields[]) f.getFieldValue();

													List<Fields> fieldList = new ArrayList<Fields>();
													if (fieldValues != null && fieldValues.length > 0) {
														for (int temp = 0; temp < fieldValues.length; temp++) {

															fieldList.add(fieldValues[temp]);

														}
														f.setFieldValue(fieldList);
													}

													f.setFieldValuesArray(null);

												} catch (Exception e) {
													Log.e("DynamicQuoteDraftActivity", e.getMessage());
												}
											}
										}
										metadataRequest.getTransaction().getPageSets()[i].getPages()[j].getFields()[k] = f;
									}
								}
							}
						}

						api.createUserSession(sessionData.getUserName(), sessionData.getPassword(), sessionData.getToken());
						QuoteMetaDataRequest req = (QuoteMetaDataRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(getApplicationContext(), metadataRequest);
						// Only the response matching responseClass is fetched; for an unknown
						// class no call is made, but the message is still sent and the handler
						// just closes the dialog.
						if (responseClass.equals("QuickQuoteResponse")) {

							quoteResponse = api2.fetchQuoteMetadata(req, serviceUrl, DynamicQuoteDraftActivity.this);

						}
						else if (responseClass.equals("SubmitTransactionResponse")) {
							submitResponse = api2.submitQuoteTransaction(req, serviceUrl, DynamicQuoteDraftActivity.this);
						}
						else if (responseClass.equals("CertificateDocumentResponse") || responseClass.equals("GetDocumentUrlServiceResponse")) {
							certificateResponse = api2.fetchCertificateDocument(req, serviceUrl, DynamicQuoteDraftActivity.this);
						}

					} catch (final Exception e1) {
						Log.d("DynamicQuoteDraftActivity", "Exception in submitting " + e1.getMessage());
						Log.printStackTrace(e1);
						exceptionOccured = true;
						// The dialog is closed before the offline save, which may show its own
						// dialog.
						progressDialog.dismiss();

						// The fields were transformed inside the shared transaction, so the
						// original fields are put back before the offline save transforms them.
						for (int n = 0; n < sharedFields.size(); n++) {
							System.arraycopy(originalFields.get(n), 0, sharedFields.get(n), 0, originalFields.get(n).length);
						}

						saveRequestOffline();
					} finally {
						// the response is only shown when the request went through
						if (!exceptionOccured) {
							// The message was obtained at the start of run and is sent at most
							// once.
							responseHandler.sendMessage(msg);
						}
					}
				}
			};

			thread.start();
		}
		else {

			// The offline save runs here on the main thread.
			saveRequestOffline();

		}

	}

	/**
	 * Loads the metadata from the intent.
	 */
	public void loadMetadataFromIntent() {
		// DYNAMIC_METADATA wins when both keys are present, and the transactions are then taken
		// from DynamicMetadataObject rather than from the intent.
		if (getIntent().getExtras() != null && (getIntent().getExtras().containsKey("TRANSACTION_METADATA") || getIntent().getExtras().containsKey("DYNAMIC_METADATA"))) {
			if (getIntent().getExtras().containsKey("DYNAMIC_METADATA")) {

				draftTransactions = DynamicMetadataObject.metadata_transactions;
			}
			else {
				// The serializable extra is read as Object[] and cast element by element into the
				// typed array.
				Object[] objectArray = (Object[]) getIntent().getSerializableExtra("TRANSACTION_METADATA");
				draftTransactions = new MetadataTransactions[objectArray.length];
				for (int i = 0; i < objectArray.length; i++) {
					draftTransactions[i] = (MetadataTransactions) objectArray[i];
				}
			}

			if (getIntent().getExtras().containsKey("PAGE_REF_ID")) {
				draftTransactionIndex = getIntent().getExtras().getInt("PAGE_REF_ID");
			}
			if (getIntent().getExtras().containsKey("PAGE_SET_ID")) {
				getIntent().getExtras().getInt("PAGE_SET_ID");
			}
			if (getIntent().getExtras().containsKey("PAGE_ID")) {
				getIntent().getExtras().getInt("PAGE_ID");
			}
			if (getIntent().getExtras().containsKey("SERVICE_URL")) {
				serviceUrl = getIntent().getExtras().getString("SERVICE_URL");
			}
			if (getIntent().getExtras().containsKey("RESPONSE_CLASS")) {
				responseClass = getIntent().getExtras().getString("RESPONSE_CLASS");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Transactions, including any field slots replaced during submission, are stored in
		// DynamicMetadataObject before returning to the landing page.
		DynamicMetadataObject.metadata_transactions = draftTransactions;
		final Intent i = new Intent(this, DynamicLandingPage.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Log.v("DynamicQuoteDraftActivity", "onCreate called.");
		super.onCreate(savedInstanceState);
		getSharedPreferences("launchDetails", MODE_PRIVATE);

		setContentView(R.layout.quickquote_draft);
		// allow network operations on the main thread
		if (android.os.Build.VERSION.SDK_INT > 9) {
			// This lets refreshSession run on the main thread.
			final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		sessionData = UserImpl.getInstance(this);
		// Set before submitQuoteRequest, so isOnBaseHost has a base when a certificate response
		// arrives.
		baseUrl = AgentApp.getBaseUri(this);
		if (getIntent().getExtras().containsKey(toHomeKey)) {
			getIntent().getExtras().getBoolean(toHomeKey);

		}
		setMenuIcons();

		initSaveButton();

		// This must run before the session and request calls, because they read draftTransactions,
		// draftTransactionIndex, serviceUrl and responseClass.
		loadMetadataFromIntent();

		// The session is created here, and again inside the worker thread before the request is
		// built.
		refreshSession();
		submitQuoteRequest();

	}

	/**
	 * Every URL is claimed by returning true, so the WebView never navigates by itself. http and
	 * https are loaded explicitly, and other schemes are ignored.
	 */
	private class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			if (url.startsWith("mailto:")) {

				// The mailto fields go into an ACTION_SEND intent, and the page is then reloaded.
				final MailTo mt = MailTo.parse(url);
				final Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
				i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
				i.putExtra(Intent.EXTRA_CC, new String[] { mt.getCc() });
				i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
				startActivity(i);
				view.reload();

				return true;

			}

			else if (url.startsWith("tel:")) {
				// ACTION_DIAL only opens the dialer with the number filled in.
				final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);

			}

			else if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);

			}
			return true;
		}
	}

	/**
	 * Streams the response to the file in 1 KB chunks. Any exception sets downloadFailed and shows
	 * a toast. The finally block closes everything, and closeQuietly accepts null or
	 * already-closed streams.
	 */
	public void downloadFile(final String link, final File file) {
		downloadFailed = false;
		FileOutputStream fOut = null;
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		try {
			fOut = new FileOutputStream(file);

			urlConnection = (HttpURLConnection) new URL(link).openConnection();

			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.connect();

			in = urlConnection.getInputStream();

			final byte[] buffer = new byte[1024];
			int len1 = 0;
			// read returns -1 at end of stream, which stops the loop; a 2500-byte body is written
			// as 1024, 1024 and 452 bytes.
			while ((len1 = in.read(buffer)) > 0) {
				fOut.write(buffer, 0, len1);
			}
			fOut.close();
		} catch (final Exception e) {
			downloadFailed = true;
			showToast("Problem occured while downloading");

			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(fOut);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * The PDF always goes to one fixed path, which FileOutputStream truncates and overwrites on
	 * each download. mkdir and createNewFile do nothing when the folder or file already exists.
	 */
	public void downloadCertificate(final String url) {
		Log.d("DynamicQuoteDraftActivity", "Pdf download : DynamicQuoteDraftActivity");
		final String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		final File folder = new File(extStorageDirectory, "/InsuranceDocuments");

		folder.mkdir();

		final File file = new File(folder, "Certificate of Insurance.pdf");

		try {
			file.createNewFile();

		} catch (final IOException e) {
			e.printStackTrace();
		}

		showToast("File Downloading ...");

		// The download runs synchronously on the calling thread, the one that the handler starts.
		downloadFile(url, file);
		if (downloadFailed) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return;
		}
		try {
			Intent pdfIntent;
			// Below Lollipop, a file Uri is handed to any app that views PDFs; from Lollipop on,
			// the File is passed to ShowPDFActivity as a serializable extra.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				pdfIntent = new Intent();
				pdfIntent.setAction(Intent.ACTION_VIEW);
				final Uri uri = Uri.fromFile(file);
				pdfIntent.setDataAndType(uri, "application/pdf");
			}
			else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The transactions are stored in DynamicMetadataObject before leaving, as
				// onBackPressed does.
				DynamicMetadataObject.metadata_transactions = draftTransactions;
				pdfIntent = new Intent(DynamicQuoteDraftActivity.this, ShowPDFActivity.class);
				pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pdfIntent.putExtra(toHomeKey, true);
				pdfIntent.putExtra("file", new File(Environment.getExternalStorageDirectory() + "/InsuranceDocuments/Certificate of Insurance.pdf"));
			}

			startActivity(pdfIntent);
			finish();

		} catch (final ActivityNotFoundException e) {
			// Reached only when no activity can handle the intent; this activity then stays open.
			showToast(getString(R.string.app_not_available));

		}
	}

}
