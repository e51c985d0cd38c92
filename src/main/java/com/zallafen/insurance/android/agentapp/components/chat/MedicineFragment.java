/*
 * Shows the signed-in user's medication list and opens the add or edit screen for a medication. On
 * resume it loads the list on a worker thread through BackendApi, after first filling the request
 * from shared preferences and opening a user session. The result goes to listHandler, which either
 * builds one expandable row per medication or shows an error. Tapping a row's edit view fetches
 * that medication's details on another thread, and detailHandler opens AddMedication with them.
 * The add button opens AddMedication with no extras.
 */
package com.zallafen.insurance.android.agentapp.components.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.network.api.BackendApi;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.activities.AddMedication;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.common.data.Medication;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.ListOfMedicationsResponse;
import com.zallafen.insurance.common.response.MedicationResponse;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MedicineFragment extends BaseFragment implements OnClickListener {

	// When set, the medication list is reloaded on resume.
	public static boolean refreshRequired = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_medication, container, false);
		return rootView;
	}

	/**
	 * Set in populateMedications and holds one inflated row per medication.
	 */
	LinearLayout containerLayout;
	/**
	 * Loop index of populateMedications, reset to zero on each rebuild.
	 */
	public int currentIndex = 0;
	List<Medication> medications = new ArrayList<Medication>();
	private ProgressDialog progressDialog;

	/**
	 * Receives the list result from loadMedications' worker thread, which calls handleMessage
	 * directly. msg.obj is null when the backend returned null, a ListOfMedicationsResponse on a
	 * normal reply, or the thrown exception.
	 */
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// A null obj means the worker got no response at all.
			if (msg != null && msg.obj == null) {
				showError("Unable to get the medications, Please try later...", false);
			} else if (msg.obj instanceof ListOfMedicationsResponse) {
				final ListOfMedicationsResponse response = (ListOfMedicationsResponse) msg.obj;
				if (response.isSuccess()) {
					if (activity != null)
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								medications = response.getMedications();
								refreshRequired = false;
								populateMedications();
							}
						});
					return;
				} else if (response.getErrorMessage() != null
						&& response.getErrorMessage().trim().length() > 0) {
					showError(response.getErrorMessage(), false);
					return;
				}
				showError("Error Occured, Please try later...", false);
			} else if (msg.obj instanceof SocketTimeoutException) {
				if (isAdded()) {
					showLongToast(getString(R.string.bad_network));
				}
			} else if (msg.obj instanceof Exception) {
				Exception e = (Exception) msg.obj;
				// An exception whose message is exactly "401" is taken as an expired session
				// rather than a general error.
				if (e.getMessage() != null && e.getMessage().toString().equals("401"))
					showSessionExpiredDialog();
				else
					showError("Error Occured, Please try later...", false);
			}
		}
	};

	/**
	 * Handles the single-medication lookup started by fetchMedicationDetails, always dismissing
	 * the progress dialog first. A failure without a message, a non-401 exception or a null obj
	 * all fall through to the generic error at the end. A non-null obj of any other type returns
	 * silently.
	 */
	private Handler detailHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			if (msg != null && msg.obj != null) {
				if (msg.obj instanceof MedicationResponse) {
					final MedicationResponse response = (MedicationResponse) msg.obj;
					if (response.isSuccess()) {
						// A successful response with no medication info does nothing and returns.
						if (activity != null && response.getMedicationInfo() != null) {
							Intent intent = new Intent(activity, AddMedication.class);
							intent.putExtra("Details", response.getMedicationInfo());
							activity.startActivity(intent);
						}
						return;
					} else if (response.getErrorMessage() != null
							&& response.getErrorMessage().trim().length() > 0) {
						showError(response.getErrorMessage(), false);
						return;
					}
				} else if (msg.obj instanceof SocketTimeoutException) {
					if (isAdded()) {
						showError(getString(R.string.bad_network), false);
					}
					return;
				} else if (msg.obj instanceof Exception) {
					Exception e = (Exception) msg.obj;
					if (e.getMessage() != null && e.getMessage().toString().equals("401")) {
						(getView().findViewById(R.id.loading_dialog)).setVisibility(View.INVISIBLE);
						showSessionExpiredDialog();
						return;
					}
				} else {
					return;
				}
			}
			showError("Error Occured, Please try later...", false);
		}
	};

	/**
	 * Shows a blocking progress dialog, then on a worker thread opens a session with the stored
	 * user name, password and token and requests the medication by id. The outcome is passed to
	 * detailHandler.
	 */
	private void fetchMedicationDetails(final long id) {
		if (isNetworkAvailable()) {
			progressDialog = ProgressDialog.show(activity, "",
					getString(R.string.please_wait), true);
			new Thread() {
				@Override
				public void run() {
					Message msg = detailHandler.obtainMessage();
					ServiceRequest request = new ServiceRequest();
					LibraryUtils.setValuesToRequestFromSharedPreferences(getContext(),
							request);
					try {
						BackendApi client = new BackendApi(activity);
						client.createUserSession(session.getUserName(), session.getPassword(), session.getToken());
						MedicationResponse response = (MedicationResponse) client
								.getMedicationById(request, id);
						// A null response leaves obj null, which detailHandler reports as a
						// generic error.
						if (response != null)
							msg.obj = response;
					} catch (SocketTimeoutException ex) {
						msg.obj = ex;
					} catch (Exception e) {
						e.printStackTrace();
						msg.obj = e;
					}
					detailHandler.handleMessage(msg);
				}
			}.start();
		} else if (isAdded()) {
			showError(getString(R.string.network_not_available), false);
		}
	}

	/**
	 * Days the medication is taken get the orange highlight; other day labels keep their layout
	 * colour.
	 */
	private void styleWeekdays(Medication medication, View rowview) {
		int highlightColor = Color.parseColor("#E77426");
		if (medication.isSunday())
			((TextView) rowview.findViewById(R.id.sunday)).setTextColor(highlightColor);
		if (medication.isMonday())
			((TextView) rowview.findViewById(R.id.monday)).setTextColor(highlightColor);
		if (medication.isTuesday())
			((TextView) rowview.findViewById(R.id.tuesday)).setTextColor(highlightColor);
		if (medication.isWednesday())
			((TextView) rowview.findViewById(R.id.wednesday)).setTextColor(highlightColor);
		if (medication.isThursday())
			((TextView) rowview.findViewById(R.id.thursday)).setTextColor(highlightColor);
		if (medication.isFriday())
			((TextView) rowview.findViewById(R.id.friday)).setTextColor(highlightColor);
		if (medication.isSaturday())
			((TextView) rowview.findViewById(R.id.saturday)).setTextColor(highlightColor);
	}

	/**
	 * Replaces the list with the error text and hides the spinner. setAddButton shows the add
	 * button alongside the message, as for an empty list. Does nothing once the activity or view
	 * is gone.
	 */
	private void showError(final String exception, final boolean setAddButton) {
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getView() == null)
					return;
				if (setAddButton)
					getView().findViewById(R.id.add_medication_button).setVisibility(View.VISIBLE);
				else
					getView().findViewById(R.id.add_medication_button).setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.all_medicine).setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.container_layout).setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.loading_dialog).setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.error_message).setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(R.id.error_message)).setText(exception);
			}
		});
	}

	/**
	 * Toggles between the spinner and the list with its add button; callers must have a view
	 * attached.
	 */
	private void setLoading(boolean isLoading) {
		if (isLoading) {
			getView().findViewById(R.id.add_medication_button).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.all_medicine).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.container_layout).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.loading_dialog).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.add_medication_button).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.all_medicine).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.container_layout).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.loading_dialog).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Switches to the loading state before starting the request. Without a network it shows a
	 * toast and finishes the hosting activity instead.
	 */
	private void loadMedications() {
		setLoading(true);
		if (isNetworkAvailable()) {
			new Thread() {
				@Override
				public void run() {
					Message msg = listHandler.obtainMessage();
					ServiceRequest request = new ServiceRequest();
					LibraryUtils.setValuesToRequestFromSharedPreferences(getContext(),
							request);
					try {
						BackendApi client = new BackendApi(activity);
						client.createUserSession(session.getUserName(), session.getPassword(), session.getToken());
						ListOfMedicationsResponse response = (ListOfMedicationsResponse) client
								.getAllMedications(request);
						if (response != null)
							msg.obj = response;
					} catch (SocketTimeoutException ex) {
						msg.obj = ex;
					} catch (Exception e) {
						e.printStackTrace();
						msg.obj = e;
					}
					listHandler.handleMessage(msg);
				}
			}.start();
		} else {
			showLongToast(getString(R.string.network_not_available));
			activity.finish();
		}
	}

	private void setAddButtonListener() {
		TextView addButtonSelect = (TextView) getView()
				.findViewById(R.id.add_medication_button);
		addButtonSelect.setOnClickListener(this);
	}

	/**
	 * Rebuilds every row from medications, so calling it again replaces rather than appends. An
	 * empty or null list shows "No Medications Available" with the add button visible.
	 */
	private void populateMedications() {
		if (activity == null || getView() == null) {
			return;
		}

		containerLayout = (LinearLayout) getView().findViewById(R.id.container_layout);
		// The listener is attached before the empty check so the add button works on the
		// empty-list screen too.
		setAddButtonListener();
		if (medications == null || medications.size() == 0) {
			showError("No Medications Available", true);
			return;
		}

		// Clears rows from an earlier load before adding new ones.
		if (containerLayout.getChildCount() > 0) {
			containerLayout.removeAllViews();
		}

		currentIndex = 0;
		while (currentIndex < medications.size()) {
			final Medication medication = medications.get(currentIndex);
			LayoutInflater mInflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// Each row is added to the container before its fields are filled; the views are the
			// same objects either way.
			final View rowView = mInflater.inflate(R.layout.medication_details, null);
			containerLayout.addView(rowView);

			((TextView) rowView.findViewById(R.id.medication_title)).setText(medication
					.getMedicationName().toString()
					+ " ");
			((TextView) rowView.findViewById(R.id.type)).setText(medication
					.getTypeOfMedication().toString());
			// Counts the dose slots that are set. With morning and night set and the rest unset,
			// dosage is 2 and the label reads "2X Daily".
			int dosage = 0;
			dosage = medications.get(currentIndex).isMorningDosage() ? dosage + 1
					: dosage;
			dosage = medications.get(currentIndex).isAfternoonDosage() ? dosage + 1
					: dosage;
			dosage = medications.get(currentIndex).isEveningDosage() ? dosage + 1
					: dosage;
			dosage = medications.get(currentIndex).isNightDosage() ? dosage + 1
					: dosage;
			((TextView) rowView.findViewById(R.id.dosage)).setText(dosage + "X Daily");

			// Joins the non-empty morning, noon, evening and night times in upper case, one per
			// line, with the separator added only after the first entry. For morning "8:00 am" and
			// night "9:00 pm" the text is "8:00 AM", the system line separator, then "9:00 PM".
			String appended = "";
			if (medication.getMorningTime() != null
					&& medication.getMorningTime().length() > 0)
				appended += medication.getMorningTime().toString()
						.toUpperCase(Locale.ENGLISH);
			if (medication.getNoonTime() != null
					&& medication.getNoonTime().length() > 0)
				appended = appended
						.concat(appended.length() == 0 ? medication.getNoonTime()
								.toString().toUpperCase(Locale.ENGLISH) : System
								.getProperty("line.separator")
								+ medication.getNoonTime()
								.toString()
								.toUpperCase(Locale.ENGLISH));

			if (medication.getEveningTime() != null
					&& medication.getEveningTime().length() > 0)
				appended = appended.concat(appended.length() == 0 ? medication
						.getEveningTime().toString().toUpperCase(Locale.ENGLISH)
						: System.getProperty("line.separator")
						+ medication.getEveningTime().toString()
						.toUpperCase(Locale.ENGLISH)

				);
			if (medication.getNightTime() != null
					&& medication.getNightTime().length() > 0)
				appended = appended
						.concat(appended.length() == 0 ? medication.getNightTime()
								.toString().toUpperCase(Locale.ENGLISH) : System
								.getProperty("line.separator")
								+ medication.getNightTime()
								.toString()
								.toUpperCase(Locale.ENGLISH));

			((TextView) rowView.findViewById(R.id.time)).setText(appended);
			((TextView) rowView.findViewById(R.id.quantity)).setText(String
					.valueOf(medication.getQuantity()));

			styleWeekdays(medication, rowView);
			// Tapping the title toggles the row's detail section between GONE and VISIBLE and
			// swaps the title's trailing icon to match.
			rowView.findViewById(R.id.medication_title).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (rowView.findViewById(R.id.datalayout).getVisibility() == View.GONE) {
								((TextView) rowView.findViewById(R.id.medication_title))
										.setCompoundDrawablesWithIntrinsicBounds(0, 0,
												R.drawable.expand, 0);
								rowView.findViewById(R.id.datalayout).setVisibility(
										View.VISIBLE);
							} else {
								((TextView) rowView.findViewById(R.id.medication_title))
										.setCompoundDrawablesWithIntrinsicBounds(0, 0,
												R.drawable.collapse, 0);
								rowView.findViewById(R.id.datalayout).setVisibility(
										View.GONE);
							}
						}
					});
			rowView.findViewById(R.id.edit_view).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// Captures the row's own medication, so each edit view fetches the one it was
					// built for.
					fetchMedicationDetails(medication.getMedicationId());
				}
			});
			currentIndex++;
		}
		// Reveals the list and add button and hides the spinner once all rows exist.
		setLoading(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads when nothing is loaded yet or the shared flag asks for it. Otherwise the rows
		// built earlier are kept.
		if (medications == null || medications.size() == 0 || refreshRequired) {
			getView().findViewById(R.id.error_message).setVisibility(View.INVISIBLE);
			loadMedications();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stores the host activity in the inherited field that the handlers and worker threads
		// check for null.
		activity = (Activity) context;
	}

	@Override
	public void setUserVisibleHint(boolean isVisible) {
		super.setUserVisibleHint(isVisible);
		if (isVisible && activity != null) {
			// Logs the screen view only when the page becomes visible while attached.
			FireBaseAnalyticsUtils.trackScreen(activity, "List Medication");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AddMedication.class);
		activity.startActivity(intent);
	}
}
