/*
 * Builds the app's landing screen. It takes the app's cached metadata transactions, clears their
 * entered field values, turns the root ones into a grid of icon tiles, and adds a login/logout
 * button to the header. onCreate uses intent extras and stored preferences to decide whether to
 * log out, close, or show one of three managed dialogs through onCreateDialog: a login prompt, a
 * terms-and-conditions welcome, or an error that ends the process. A tile either opens
 * DynamicPageActivity at its transaction index or, when it has a URL, submits a backend request on
 * a worker thread whose result handler shows on the main thread. Pressing back logs out and ends
 * the process.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.network.api.BackendApi;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.app.AppLaunchLoader;
import com.zallafen.insurance.android.agentapp.components.DrawerItem;
import com.zallafen.insurance.android.agentapp.components.ExpandableHeightGridView;
import com.zallafen.insurance.android.agentapp.components.ItemAdapter;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.common.data.DynamicContext;
import com.zallafen.insurance.common.data.DynamicMetadataObject;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.metadata.PageSets;
import com.zallafen.insurance.common.metadata.Pages;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.SubmitTransactionResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class DynamicLandingPage extends BaseActivity implements
		View.OnClickListener {

	boolean logOutRequested;
	boolean signOffRequested;
	boolean showLoginDialog;
	/**
	 * Read only in proceedAfterStartup; this class never assigns it, so it is false unless it is
	 * set from elsewhere in the package.
	 */
	boolean openLogin;
	private Button loginButton;
	private AgentApp appState;
	private Bundle extras;
	private SharedPreferences launchPrefs;
	/**
	 * True when the activity was launched with a FROM_NOTIFICATION extra; it is passed on to Login
	 * and cleared in populateMenu once the redirect is consumed.
	 */
	private boolean fromNotification = false;
	ExpandableHeightGridView menuGrid = null;
	/**
	 * Shallow clone of AgentApp's metadata array: the array is new but the transaction objects are
	 * shared, so resetTransactionFields also clears the app-wide objects. Stays null when the app
	 * holds no metadata, which keeps the menu grid hidden.
	 */
	public MetadataTransactions[] landingTransactions;
	ItemAdapter adapter;
	String redirectTransaction = "";
	String loginLabel = "";
	Dialog dialog = null;
	ProgressDialog progressDialog;
	/**
	 * Written by the worker thread in submitMenuTransaction before it messages handler, then read
	 * in handleMessage; set to null after any failure.
	 */
	SubmitTransactionResponse transactionResponse;
	/**
	 * Tiles in grid order; a click position indexes this list.
	 */
	ArrayList<DrawerItem> menuItems = new ArrayList<DrawerItem>();
	private Dialog locationDialog;



	/**
	 * Handles the click events.
	 *
	 * @param view the source view of the particular click.
	 */
	@Override
	public void onClick(View view) {
		// Only the header button is handled here.
		if (view == loginButton) {
			// Logging out also clears the app-wide metadata, customer and policy before the
			// landing is reloaded, so no tiles from the old session remain.
			if (sessionManager.isLoggedIn()) {
				sessionManager.logout();
				showToast(getString(R.string.logout_successful));
				AgentApp.resetActivityVisible();
				AgentApp.setMetadataTransactions((MetadataTransactions[]) null);
				AgentApp.setCustomer(null);
				DynamicContext.getInstance().setCurrentPolicy(null);
				navigateToLanding(0);
			} else {
				// Same extras that proceedAfterStartup sends, so Login gets the notification
				// redirect and the current metadata either way.
				Intent loginIntent = new Intent(this, Login.class);
				if (fromNotification) {
					loginIntent.putExtra("FROM_NOTIFICATION",
							fromNotification);
					loginIntent.putExtra("TRANSACTION_REDIRECT",
							redirectTransaction);
				}
				loginIntent.putExtra("TRANSACTION_METADATA",landingTransactions);
				startActivity(loginIntent);
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Log.v("DynamicLandingPage", "onCreate called.");
		super.onCreate(savedInstanceState);
		// transactions is inherited and falls back to loadMenuTransactions only when the app holds
		// none; landingTransactions below comes only from AgentApp, so this fallback does not feed
		// the grid.
		transactions = AgentApp.getMetadataTransactions();
		if(transactions == null) {
			transactions = loadMenuTransactions();
		}
		loginLabel = getString(R.string.login);
		// Non-empty app metadata means the grid is built from a copy and the header button reads
		// Logout.
		if (AgentApp.getMetadataTransactions() != null && AgentApp.getMetadataTransactions().length > 0) {
			landingTransactions = AgentApp.getMetadataTransactions().clone();
			loginLabel = getString(R.string.logout);
		}

		// Must run after landingTransactions is assigned; otherwise it only resets the current
		// customer and policy.
		resetTransactionFields();

		AppLaunchLoader.lastMessage = "home";

		launchPrefs = getSharedPreferences("launchDetails", MODE_PRIVATE);
		appState = AgentApp.getInstance();

		extras = getIntent().getExtras();

		// A notification launch may carry a redirect path; it is kept for Login and for
		// populateMenu.
		if (extras != null && extras.containsKey("FROM_NOTIFICATION")) {
			fromNotification = true;
			if (extras.containsKey("TRANSACTION_REDIRECT")) {
				redirectTransaction = extras.getString("TRANSACTION_REDIRECT");
			}
		}

		// equals(1) compares against an Integer, so the extra must be stored as an int 1; a String
		// "1" or a long 1 does not match.
		logOutRequested = (
				// we have some extras.
				(getIntent().getExtras() != null)
						&& getIntent().getExtras().containsKey("Log out") &&
						getIntent().getExtras().get("Log out").equals(1));

		signOffRequested = (
				// we have some extras.
				(getIntent().getExtras() != null)
						&& getIntent().getExtras().containsKey("signOffTnC") &&
						getIntent().getExtras().get("signOffTnC").equals(1));

		// Log in dialog only when not logging out, not logged in and terms were accepted.
		showLoginDialog = (
				!logOutRequested &&
						!sessionManager.isLoggedIn() &&
						isTermsAccepted());

		if (logOutRequested) {
			sessionManager.logout();
		}

		//Signing off from terms and conditions.
		if (signOffRequested) {
			AgentApp.resetActivityVisible();
			this.finish();
		}

		setContentView(R.layout.activity_dyn_landing_page);
		String headerBarContent = launchPrefs.getString("HeaderLogoText", "");
		applyHeaderLogo(headerBarContent);
		// A "from" extra other than T&CActivity chooses a startup dialog: no launch response shows
		// the error dialog (2), pending terms show the welcome dialog (1), otherwise startup
		// proceeds. Without that extra, startup proceeds directly.
		if (extras != null
				&& extras.containsKey("from")
				&& !extras.getString("from").equals(
				"T&CActivity")) {
			if (!appState.hasLaunchResponse()) {
				showDialog(2);
			} else if (appState
					.getTermsAndConditions() != null) {
				Log.v("DynamicLandingPage",
						"new terms and conditions haven't been accepted..");
				showDialog(1);
			} else {
				proceedAfterStartup();
			}
		} else {
			proceedAfterStartup();
		}

		// Centres the message of whichever dialog onCreateDialog last stored, if its message view
		// can be found.
		if (dialog != null) {
			if (dialog.findViewById(android.R.id.message) != null) {
				TextView textView = (TextView) dialog
						.findViewById(android.R.id.message);
				textView.setGravity(Gravity.CENTER);
			}
		}
		// menu container
		menuGrid = (ExpandableHeightGridView) findViewById(R.id.menu_container);
		// Menu to be placed in a 3x_ grid

		int defaultPadding = 15;
		// Three columns less padding: on a 1080 px wide screen at density 3, 15 dp is 45 px, so
		// each column is 1080 / 3 − 45 = 315 px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultPadding, getResources()
				.getDisplayMetrics());
		// use display metrics for width.
		int width = getResources().getDisplayMetrics().widthPixels / 3 - padding;
		menuGrid.setColumnWidth(width);
		menuGrid.setExpanded(true);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		// The button must exist before populateMenu sets its label and listener.
		addLoginButton();
		populateMenu();
		// The label is still Login only when no app metadata was found, so the session is also
		// ended to match the button.
		if (loginButton.getText().toString().equals(getString(R.string.login))) {
			sessionManager.logout();
		}

		setMenuIcons();
		FireBaseAnalyticsUtils.trackScreen(this,"Main Menu");
	}



	private boolean isLoginDialogAccepted() {
		return launchPreferences.getBoolean(
				"sharedLoginDialog.accepted", false);
	}

	/**
	 * Reads the flag from its own preferences file; with no stored value the terms count as not
	 * accepted, which also suppresses the login dialog.
	 */
	private boolean isTermsAccepted() {
		return DynamicLandingPage.this.getSharedPreferences(
				"ZallafenAgentTermsAndConditions", MODE_PRIVATE).getBoolean(
				"t.and.c.accepted", false);
	}

	/**
	 * Only root transactions (getIsRoot() == 1) whose codes are not the drawer's MENU_CODES become
	 * tiles. Each tile records its index in landingTransactions as its page reference.
	 */
	private void populateMenu() {
		loginButton.setOnClickListener(this);
		loginButton.setText(loginLabel);
		// Hidden until the tiles are built; it stays hidden when there is no session manager or no
		// transactions.
		menuGrid.setVisibility(View.GONE);
		if (sessionManager != null && landingTransactions != null && landingTransactions.length > 0) {
			for (int i = 0; i < landingTransactions.length; i++) {
				if (landingTransactions[i].getIsRoot() == 1 && !Arrays.asList(NavigationDrawerActivity.MENU_CODES).contains(landingTransactions[i].getCode())) {
					String transactionLabel = "";
					String transactionCode = "";
					String menuURL = "";
					// Takes the first page set whose language matches the device locale's
					// language, ignoring case; if none matches, label, code and URL stay empty but
					// the tile is still added.
					for (int j = 0; j < landingTransactions[i].getPageSets().length; j++) {
						if (landingTransactions[i].getPageSets()[j].getLanguage().equalsIgnoreCase(Locale.getDefault()
								.getLanguage())) {
							transactionLabel = landingTransactions[i].getPageSets()[j].getLabel();
							transactionCode = landingTransactions[i].getCode();
							menuURL = landingTransactions[i].getUrl();
							break;
						}
					}
					// Icons are PNG files in internal storage named by transaction code; a missing
					// or undecodable file falls back to the bundled notification_marker drawable.
					Bitmap tempImage = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + transactionCode
							+ ".png");
					if (tempImage != null) {
						menuItems.add(new DrawerItem(tempImage, transactionLabel, transactionCode, i, menuURL));
					} else {
						tempImage = BitmapFactory.decodeResource(getResources(), R.drawable.notification_marker);
						menuItems.add(new DrawerItem(tempImage, transactionLabel, transactionCode, i, menuURL));
					}
				}
			}
			adapter = new ItemAdapter
					(this, R.layout.activity_landing_cell, menuItems);

			menuGrid.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
					// A non-blank URL means the backend serves this tile; otherwise its dynamic
					// pages open locally.
					String menuReference = menuItems.get(position).getMenuUrl();
					if(menuReference != null && menuReference.trim().length() > 0){
						submitMenuTransaction(menuReference.trim());
					} else {
						// The transactions go to the next screen through this static field rather
						// than the intent; PAGE_REF_ID is the tile's index into
						// landingTransactions.
						DynamicMetadataObject.metadata_transactions = null;
						DynamicMetadataObject.metadata_transactions = landingTransactions;
						Intent openMenu = new Intent(DynamicLandingPage.this, DynamicPageActivity.class);
						openMenu.putExtra("DYNAMIC_METADATA", 1);
						openMenu.putExtra("PAGE_REF_ID", menuItems.get(position).getPageRefId());
						startActivity(openMenu);
					}
				}
			});
			menuGrid.setVisibility(View.VISIBLE);
			if (sessionManager.isLoggedIn() && fromNotification) {
				/* Notification was clicked with a TRANSACTION_REDIRECT. */
				if (redirectTransaction != null
						&& redirectTransaction.length() > 0) {
					// Cleared first so the redirect is handled only once. For a redirect such as
					// "home/CLAIMS" the part after the first slash is taken; a value without a
					// slash splits into one element and is ignored.
					fromNotification = false;
					String[] redirect = redirectTransaction.split("/");
					if (redirect != null && redirect.length > 1) {
						String redirectCode = redirect[1];
					}
				}
			}
		} else {
			menuGrid.setVisibility(View.GONE);
		}

	}

	/**
	 * Not cancelable, so OK is the only way out, and it finishes the activity and kills the
	 * process; the message is the app's stored error text.
	 */
	private Dialog createLogoutDialog() {
		String status = appState.getErrorMessage();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(status)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});
		return builder.create();
	}

	/**
	 * Shows log in dialog.
	 *
	 * @return created dialog.
	 */
	private Dialog createLoginDialog() {
		// A non-blank LoginText preference overrides the bundled message; blank or whitespace-only
		// text falls back to it.
		String loginMessage;
		if (launchPrefs.getString("LoginText", "") != null && launchPrefs.getString("LoginText", "").trim() != null &&
				launchPrefs.getString("LoginText", "").trim().length() > 0) {
			loginMessage = launchPrefs.getString("LoginText", "");
		} else {
			loginMessage = getString(R.string.landing_log_in_dialog_message);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				loginMessage)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Read back by isLoginDialogAccepted, so once accepted the login
								// dialog is no longer built. onBackPressed resets it to false.
								launchPreferences
										.edit()
										.putBoolean(
												"sharedLoginDialog.accepted",
												true).commit();
								dialog.dismiss();
							}
						});
		return builder.create();
	}

	/**
	 * shows welcome dialog.
	 *
	 * @return dialog.
	 */
	private Dialog createWelcomeDialog() {
		// Same fallback rule as the login dialog, using the WelcomeText preference.
		String welcomeDialogMessage = "";
		if (launchPrefs.getString("WelcomeText", "") != null && launchPrefs.getString("WelcomeText", "").trim() != null &&
				launchPrefs.getString("WelcomeText", "").trim().length() > 0) {
			welcomeDialogMessage = launchPrefs.getString("WelcomeText", "");
		} else {
			welcomeDialogMessage = getString(R.string.landing_t_and_c_confirm_required_dialog_message);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				welcomeDialogMessage)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// openTermsAndConditions leaves only when terms are pending;
								// otherwise OK just closes the dialog.
								DynamicLandingPage.this.openTermsAndConditions();
							}
						});
		return builder.create();
	}

	/**
	 * Dynamically generates the login button.
	 */
	private void addLoginButton() {
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent, so its layout params are built here: right-aligned, vertically
		// centred, with a 5 px right margin.
		loginButton = (Button) inflater.inflate(
				R.layout.login_btn, null);
		RelativeLayout container = (RelativeLayout) findViewById(
				R.id.default_header_container);
		RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonLp.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonLp.setMargins(0, 0, 5, 0);
		loginButton.setLayoutParams(buttonLp);
		container.addView(loginButton);
		container.requestLayout();
	}

	/**
	 * This method does either of showing the log in dialog, proceeds to Log in screen
	 * or simply do nothing, based on the current state.
	 */
	private void proceedAfterStartup() {
		// showLoginDialog takes priority over openLogin; when neither is set nothing happens.
		if (showLoginDialog) {
			showDialog(0);
			if (dialog != null) {
				if (dialog.findViewById(android.R.id.message) != null) {
					TextView textView = (TextView) dialog
							.findViewById(android.R.id.message);
					textView.setGravity(Gravity.CENTER);
				}
			}
		} else if (openLogin) {
			Intent loginIntent = new Intent(this, Login.class);
			if (fromNotification) {
				loginIntent.putExtra("FROM_NOTIFICATION",
						fromNotification);
				loginIntent.putExtra("TRANSACTION_REDIRECT",
						redirectTransaction);
			}
			loginIntent.putExtra("TRANSACTION_METADATA",landingTransactions);
			startActivity(loginIntent);
		}
	}

	/**
	 * Prompts only when isGpsEnabled reports false.
	 */
	private void checkLocationEnabled() {
		if (!isGpsEnabled())
			showLocationSettingsDialog();

	}

	/**
	 * Sets the current customer and clears the entered values of all transaction fields.
	 */
	public void resetTransactionFields() {
		DynamicContext.getInstance().setCurrentCustomer(AgentApp.getCustomer());
		DynamicContext.getInstance().setCurrentPolicy(null);
		if (landingTransactions != null && landingTransactions.length > 0) {
			for (MetadataTransactions transaction : landingTransactions) {
				if (transaction != null) {
					for (PageSets pageSet : transaction.getPageSets()) {
						if (pageSet != null && pageSet.getPages() != null) {
							for (Pages page : pageSet.getPages()) {
								if (page != null && page.getFields() != null) {
									for (Fields field : page.getFields()) {
										// Only fields with a non-null sub-field array are reset;
										// fields without one keep their values.
										if (field != null && field.getSubFields() != null) {
											field.setFieldValue(null);
											field.setFieldValuesArray(null);
											field.setDirty(0);
											field.setVisibleField(false);
											// Driver, vehicle and location list fields drop their
											// sub-fields entirely; other fields keep them but
											// clear each one's value, dirty flag and visibility.
											if (!field.getType().equalsIgnoreCase("My Drivers")
													&& !field.getType().equalsIgnoreCase("My Vehicles")
													&& !field.getType().equalsIgnoreCase("My Locations")) {
												for (Fields subField : field.getSubFields()) {
													if (subField != null) {
														subField.setFieldValue(null);
														subField.setDirty(0);
														subField.setVisibleField(false);
													}
												}
											} else {
												field.setSubFields(null);
											}
										}
									}
									// Every non-null page with a field array is hidden, whether or
									// not any of its fields was reset.
									page.setVisiblePage(false);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Log.v("DynamicLandingPage", "onCreateDialog called.");
		// showDialog calls this once per id and reuses the result afterwards. For id 0, an already
		// accepted login dialog leaves the dialog field unchanged and returns it; at that point in
		// onCreate the field is still null, so nothing is shown.
		switch (id) {
			// User wishes to log in.
			case 0:
				if (!isLoginDialogAccepted()) {
					dialog = createLoginDialog();
				}
				break;
			// Please accept terms and conditions.
			case 1:
				dialog = createWelcomeDialog();
				break;
			case 2:
				dialog = createLogoutDialog();
				break;
			default:
				dialog = null;
				break;
		}
		return dialog;
	}

	/**
	 * Opens the terms and conditions confirmation screen.
	 */
	protected void openTermsAndConditions() {
		// Opens the confirmation screen marked as an initial launch with its buttons visible, then
		// finishes so back does not return here; does nothing when no terms are pending.
		if (appState.getTermsAndConditions() != null) {
			Intent tAndCIntent = new Intent(this,
					TermsAndConditionsConfirmationActivity.class);
			tAndCIntent.putExtra("PageIdentifierName","DynamicLandingPage");
			tAndCIntent.putExtra("appInitial","TRUE");
			tAndCIntent.putExtra("Button Visibility","TRUE");


			startActivity(tAndCIntent);
			finish();
		}
	}

	public void showLocationSettingsDialog() {
		// Posted to the UI thread so it can be called from any thread. The dialog cannot be
		// cancelled; its button opens location settings with request code 0, handled in
		// onActivityResult, and shows a toast instead when no settings screen exists.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				locationDialog = new AlertDialog.Builder(DynamicLandingPage.this).setMessage("It seems like Location Services are diabled on your device. " +
						"Some features of this application require GPS.").setCancelable(false).
						setPositiveButton("Go to Location Settings", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								try {
									startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
								} catch (ActivityNotFoundException ex) {
									Toast.makeText(DynamicLandingPage.this, "Failed to open Location Setting, Please enable manually...",
											Toast.LENGTH_LONG).show();
								}
							}
						}).create();
				locationDialog.show();
			}
		});
	}

	protected void submitMenuTransaction(final String menuReference) {
		// Indeterminate progress dialog that stays up until handler dismisses it.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
		new Thread() {
			@Override
			public void run() {
				// The message carries no data; the result travels in transactionResponse, which is
				// written before sendMessage so handleMessage sees it.
				Message msg = handler.obtainMessage();

				try {
					BackendApi backendApi = new BackendApi(DynamicLandingPage.this);
					ServiceRequest serviceRequest = new ServiceRequest();

					// Request values are filled from shared preferences before submitting to the
					// tile's URL.
					serviceRequest = (ServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(DynamicLandingPage
							.this.getApplicationContext(), serviceRequest);

					transactionResponse = backendApi.submitTransaction(serviceRequest, menuReference, DynamicLandingPage.this);
				} catch (Exception e) {
					transactionResponse = null;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch views. Success with non-blank HTML opens the response screen, success without
	 * HTML shows a no-data toast, and anything else shows an error toast.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			progressDialog.dismiss();

			if (transactionResponse != null && transactionResponse.isSuccess()) {
				if (transactionResponse.getTransHtml() != null && transactionResponse.getTransHtml().trim().length() > 0) {
					Intent menuTransaction = new Intent(DynamicLandingPage.this, HealthCareResponseActivity.class);
					menuTransaction.putExtra("html",transactionResponse.getTransHtml());
					startActivity(menuTransaction);
				} else {
					showToast("No data Available");
				}

			} else {
				showToast("Unknown Error Occured");
			}
		}
	};

	/**
	 * Empty here, so the HeaderLogoText passed in from onCreate has no effect unless a subclass
	 * overrides this.
	 */
	protected void applyHeaderLogo(String headerBarContent) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		// Request code 0 is the location settings screen; if GPS is still off the prompt
		// reappears, so the user is asked until it is on.
		if (requestCode == 0) {
			if (isGpsEnabled()) {
				Toast.makeText(DynamicLandingPage.this, "GPS Enabled...",
						Toast.LENGTH_SHORT).show();
				checkLocationEnabled();
			} else {
				showLocationSettingsDialog();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Resets the login-dialog flag so the prompt can return on the next launch, logs out, then
		// ends the process.
		launchPreferences
				.edit()
				.putBoolean(
						"sharedLoginDialog.accepted",
						false).commit();
		sessionManager.logout();
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Only request code 1 is handled; the first grant result decides which toast is shown.
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access location data.", Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access location data.", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

}
