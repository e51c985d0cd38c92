/*
 * Shows an agent's medication performance and drives it from a background fetch. onCreate hides
 * the content and starts a BackendApi call on a worker thread. The handler then either fills in an
 * overall percentage bar and a grid of per-medication circular bars, or shows a toast and returns
 * to the dashboard. The fetched MedicationPerformance is kept in performance for the details
 * dialog. Its monthly list is published in the static monthlyPerformances, which
 * MonthlyPerformanceActivity reads when the monthly label is tapped.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.network.api.BackendApi;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.components.ExpandableHeightGridView;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.common.data.MedicationInfo;
import com.zallafen.insurance.common.data.MedicationPerformance;
import com.zallafen.insurance.common.data.MonthlyPerformance;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.MedicationPerformanceResponse;

import java.net.SocketTimeoutException;
import java.util.List;

public class MedicationPerformanceActivity extends BaseActivity {
	LinearLayout container;
	LinearLayout medicationPerformanceContainer;

	ProgressBar progressBar;

	TextView performanceText;

	Button detailsButton;

	/**
	 * Holds the last successful result; it is set on the UI thread inside the success branch of
	 * handler and read by the details dialog for its message.
	 */
	MedicationPerformance performance = null;
	private ProgressDialog progressDialog;

	ExpandableHeightGridView monthlyPerformanceGrid;

	TextView monthlyPerformanceLabel;

	TextView medicationPerformanceLabel;

	/**
	 * Overall percentage from the last result, used both as the bar's progress against a maximum
	 * of 100 and as the label text.
	 */
	private int overallPerformance = 0;
	/**
	 * Static so MonthlyPerformanceActivity can read it in its own onCreate; it stays null until a
	 * load succeeds and keeps its last value across instances of this screen.
	 */
	public static List<MonthlyPerformance> monthlyPerformances;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is not rebuilt: navigateToStart takes over, so no views are inflated
		// and no fetch starts.
		if (savedInstanceState != null) {
			navigateToStart();
		} else {
			setContentView(R.layout.activity_medication_performance);
            setupToolbar();
            TextView toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarTitle.setText("Performance");
            setBackNavigation(this);
			initViews();
			// The fetch starts before the bar is configured below; the result is applied through
			// runOnUiThread, which from the worker thread posts to the main thread and so runs
			// only after onCreate has returned.
			loadPerformance();
			progressBar.setMax(100);
			monthlyPerformanceGrid.setVerticalScrollBarEnabled(false);
			monthlyPerformanceGrid.setExpanded(true);
			Drawable draw = getResources().getDrawable(
					R.drawable.progressbar_custom);
			progressBar.setProgressDrawable(draw);

			// The monthly screen gets its data from the static monthlyPerformances, not from this
			// Intent.
			monthlyPerformanceLabel
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									MedicationPerformanceActivity.this,
									MonthlyPerformanceActivity.class);
							startActivity(intent);
						}
					});

			medicationPerformanceLabel
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// GONE means collapsed: showing the container sets the expand icon and
							// hiding it sets the collapse icon, both in the right-hand compound
							// drawable slot (third argument).
							if (medicationPerformanceContainer.getVisibility() == View.GONE) {
								medicationPerformanceLabel
										.setCompoundDrawablesWithIntrinsicBounds(
												0, 0, R.drawable.expand, 0);
								medicationPerformanceContainer
										.setVisibility(View.VISIBLE);
							} else {
								medicationPerformanceLabel
										.setCompoundDrawablesWithIntrinsicBounds(
												0, 0, R.drawable.collapse, 0);
								medicationPerformanceContainer
										.setVisibility(View.GONE);

							}

						}

					});
			detailsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							MedicationPerformanceActivity.this);
					final View view = LayoutInflater.from(
							MedicationPerformanceActivity.this).inflate(
							R.layout.overall_performance_details, null);
					builder.setView(view);
					TextView overallPercentageTextView = view
							.findViewById(R.id.overall_percentage);
					overallPercentageTextView
							.setText(performance.getOverAllPerformanceMessage());
					final Button button = view.findViewById(R.id.okbutton);
					applyDefaultButtonStyle((Button) view
							.findViewById(R.id.okbutton));
					final AlertDialog dialog = builder.create();
					// Not cancelable, so Back or an outside tap does not close it; the OK button
					// listener below is the way out.
					dialog.setCancelable(false);
					// The dialog is built on every tap but shown only when the result carries an
					// overall message; with a null message the tap has no visible effect.
					if (performance.getOverAllPerformanceMessage() != null) {
						dialog.show();
					}
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.cancel();
						}
					});

				}
			});

            FireBaseAnalyticsUtils.trackScreen(this, "Medication Performance");

		}
	}

	/**
	 * Must run after setContentView and before loadPerformance, because setLoadingVisible uses
	 * container and the listeners set in onCreate use these fields.
	 */
	private void initViews() {
		progressBar = findViewById(R.id.medication_peroformance);
		detailsButton = findViewById(R.id.details);

		applyDefaultButtonStyle((Button) findViewById(R.id.details));

		monthlyPerformanceLabel = findViewById(R.id.monthly_performance);
		medicationPerformanceLabel = findViewById(R.id.medication_performance);

		performanceText = findViewById(R.id.performance_textvew);
		medicationPerformanceContainer = findViewById(R.id.medication_performance_container);
		container = findViewById(R.id.container);

		TextView textView = findViewById(R.id.message);

		monthlyPerformanceGrid = findViewById(R.id.monthly_performance_grid);
	}

	/**
	 * Runs on the UI thread. It copies the overall value into the bar and the percent label,
	 * publishes the monthly list, binds the per-medication list to the grid, then makes the
	 * content visible. Example: an overall value of 73 gives progress 73 of 100 and the text 73%.
	 */
	private void showPerformance(MedicationPerformance performance) {
		overallPerformance = performance.getOverAllPerformance();
		List<MedicationInfo> performanceList = performance
				.getMedicationPerformance();
		monthlyPerformances = performance.getMonthlyPerformance();
		progressBar.setProgress(overallPerformance);
		performanceText.setText(String.valueOf(overallPerformance) + "%");
		PerformanceAdapter adapter = new PerformanceAdapter(
				getApplicationContext(), performanceList);
		monthlyPerformanceGrid.setAdapter(adapter);
		setLoadingVisible(false);
	}


	/**
	 * Hides the content, shows an indeterminate wait dialog, and runs the request on a new thread.
	 * Without a network it shows a toast and finishes the activity at once.
	 */
	private void loadPerformance() {
		setLoadingVisible(true);
		if (isNetworkAvailable()) {

			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.please_wait), true);
			Thread thread = new Thread() {
				public void run() {
					// The message only carries a result. Its obj ends as the response, as the
					// caught exception, or as null when the backend returned null, and handler
					// branches on those three cases.
					Message msg = handler.obtainMessage();
					ServiceRequest request = new ServiceRequest();
					// Request fields come from stored preferences, and a session is created with
					// the stored credentials before the performance call.
					LibraryUtils.setValuesToRequestFromSharedPreferences(
							MedicationPerformanceActivity.this, request);
					try {
						BackendApi backend = new BackendApi(
								MedicationPerformanceActivity.this);
						backend.createUserSession(sessionManager.getUserName(), sessionManager.getPassword(),
								sessionManager.getToken());
						MedicationPerformanceResponse response = (MedicationPerformanceResponse) backend.getMedicationPerformance(request);
						if (response != null) {
							msg.obj = response;
						}
					} catch (SocketTimeoutException e) {
						msg.obj = e;
					} catch (Exception e) {
						e.printStackTrace();
						msg.obj = e;
					}
					// handleMessage is called directly rather than sent, so it runs on this worker
					// thread; this is why the success branch switches to the UI thread with
					// runOnUiThread.
					handler.handleMessage(msg);
				}
			};
			thread.start();
		} else {
			showToast(getString(R.string.network_not_available));
			finish();
		}
	}



	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The wait dialog is dismissed first, whatever the outcome.
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// obj stays null only when the backend returned null; this case shows a toast and
			// leaves the activity open.
			if (msg != null && msg.obj == null) {
				showToast("Unable to get the medications, Please try later...");

			} else {
				if (msg.obj instanceof MedicationPerformanceResponse) {
					final MedicationPerformanceResponse response = (MedicationPerformanceResponse) msg.obj;
					if (response.isSuccess()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								performance = response.getPerformance();
								showPerformance(performance);
							}
						});

					} else if (response.getErrorMessage() != null
							&& !response.getErrorMessage().trim()
									.equalsIgnoreCase("")) {
						// A non-blank server error message is shown as it is; a blank or missing
						// one falls to the generic toast below. Both paths close this screen and
						// open DashBoardActivity.
						showToast(response.getErrorMessage().toString());
						finish();
						Intent intent = new Intent(
								MedicationPerformanceActivity.this,
								DashBoardActivity.class);
						startActivity(intent);
					} else {
						showToast("Error Occured, Please try later...");
						finish();
						Intent intent = new Intent(
								MedicationPerformanceActivity.this,
								DashBoardActivity.class);
						startActivity(intent);
					}
				} else if (msg.obj instanceof Exception) {
					Exception e = (Exception) msg.obj;
					// An exception message of exactly "401" opens the session timeout dialog. Any
					// other exception, a timeout included, sends the user back to the dashboard.
					if (e.getMessage() != null
							&& e.getMessage().toString().equals("401")) {
						showTimeoutDialog();
					} else {
						showToast("Error Occured, Please try later...");
						finish();
						Intent intent = new Intent(
								MedicationPerformanceActivity.this,
								DashBoardActivity.class);
						startActivity(intent);
					}
				}
			}
		}
	};

	/**
	 * Feeds the grid from the result's MedicationInfo list. getCount is the list size, while
	 * getItem and getItemId return null and 0, so callers get no item object or id.
	 */
	private class PerformanceAdapter extends BaseAdapter {
		Context context;
		List<MedicationInfo> medications;

		public PerformanceAdapter(Context ctx,
				List<MedicationInfo> medicationPerformance) {
			context = ctx;
			medications = medicationPerformance;
		}

		@Override
		public int getCount() {

			return medications.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PerformanceViewHolder holder;
			// A new row is inflated and bound when there is no view to reuse. The holder is saved
			// as the view's tag and read back when a view is reused.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.performance_grid, null);

				holder = new PerformanceViewHolder();
				holder.progressBar = convertView
						.findViewById(R.id.performance_circular_progress_bar);
				holder.percentageText = convertView
						.findViewById(R.id.performance_percentage);
				holder.medicationImage = convertView
						.findViewById(R.id.medication_image);
				holder.nameText = convertView
						.findViewById(R.id.medication_name);
				holder.progressBar.setProgress(medications.get(position)
						.getMedicationPercentage());
				holder.percentageText.setText(String.valueOf(medications.get(
						position).getMedicationPercentage()) + "%");
				holder.nameText.setText(medications.get(position)
						.getMedicationName());

				// Rotates the circular bar a quarter turn counterclockwise.
				holder.progressBar.setRotation(-90);
				// Type matching ignores case. Capsule and syrup swap the image and force a 34 dp
				// square. Tablet swaps only the image and keeps the layout's size. Any other type,
				// or null, keeps the layout's default image.
				if (medications.get(position).getMedicationType() != null) {
					if (medications.get(position).getMedicationType()
							.equalsIgnoreCase("capsule")) {
						holder.medicationImage.setImageResource(R.drawable.capsule_img);
						holder.medicationImage.getLayoutParams().height = dpToPx(34);
						holder.medicationImage.getLayoutParams().width = dpToPx(34);
					}

					if (medications.get(position).getMedicationType()
							.equalsIgnoreCase("syrup")) {
						holder.medicationImage.setImageResource(R.drawable.syrup_img);
						holder.medicationImage.getLayoutParams().height = dpToPx(34);
						holder.medicationImage.getLayoutParams().width = dpToPx(34);
					}
					if (medications.get(position).getMedicationType()
							.equalsIgnoreCase("tablet")) {
						holder.medicationImage.setImageResource(R.drawable.tablet_img);
					}
				}

				// Captured per row so the tap dialog shows this medication's message; as with the
				// details dialog, a null message means no dialog appears.
				final String message = medications.get(position)
						.getMedicationPerformanceMessage();
				holder.progressBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								MedicationPerformanceActivity.this);
						final View view = LayoutInflater.from(
								MedicationPerformanceActivity.this).inflate(
								R.layout.individual_performance, null);
						builder.setView(view);
						TextView textView = view
								.findViewById(R.id.individual_percentage);
						textView.setText(message);
						final Button button = view.findViewById(R.id.button);
						applyDefaultButtonStyle((Button) view
								.findViewById(R.id.button));
						button.setText("Ok");
						final AlertDialog dialog = builder.create();
						if (message != null) {
							dialog.show();
						}

						dialog.setCancelable(false);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.cancel();
							}
						});
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (PerformanceViewHolder) convertView.getTag();
			}
			return convertView;
		}

		private class PerformanceViewHolder {
			ProgressBar progressBar;
			TextView percentageText;
			ImageView medicationImage;
			TextView nameText;

		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the container's space in the layout while loading.
	 */
	private void setLoadingVisible(boolean visible) {
		container.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
	}
}
