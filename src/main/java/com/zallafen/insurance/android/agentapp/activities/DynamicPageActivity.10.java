package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.JavaScriptUtils;
import com.zallafen.insurance.common.data.CustomerDetail;
import com.zallafen.insurance.common.data.DynamicContext;
import com.zallafen.insurance.common.data.DynamicMetadataObject;
import com.zallafen.insurance.common.data.PolicyDetail;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.response.CustomerSearchServiceResponse;
import com.zallafen.insurance.common.response.FindFacilitiesServiceResponse;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DynamicPageActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

	private int activePageSetId;
	private int activePageId;

	private String currentPage = null;

	// Following objects are to keep track of currently loaded meta dataObject
	MetadataTransactions[] transactions4 = null;
	int transactionIndex2 = -1;
	private int addressPageSet = -1;
	private int addressPage = -1;

	private String dialogMessage;
	private PolicyDetail policyDetail;

	boolean isLoading;
	private boolean isEnabled;

	private EditText firstInput;
	private EditText secondInput;
	private int selectedPageSet;
	private int selectedPage;
	private int selectedField;
	List<android.location.Address> geocodedAddresses;

	private MediaPlayer mediaPlayer;
	int playbackPosition;
	private TextView durationText;
	private SeekBar seekBar;
	PlaybackProgressTask audioTask;
	String timeFormatPattern;
	String timeZoneId;

	private CustomerSearchServiceResponse customerSearchResponse;
	private FindFacilitiesServiceResponse facilitiesResponse;
	private List<CustomerDetail> customerDetails;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_page_metadata);
		initDynamicContext();
		initViews();

		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey(
					"TRANSACTION_METADATA")
					|| getIntent().getExtras().containsKey(
							"DYNAMIC_METADATA")) {
				// DYNAMIC_METADATA takes precedence when both extras are present, and it reads the
				// static metadata rather than the intent.
				if (getIntent().getExtras().containsKey(
						"DYNAMIC_METADATA")) {
					transactions4 = DynamicMetadataObject.metadata_transactions;
				} else {
					// The serialized array comes back as Object[], so it is copied into a typed
					// array. Any element that is not a MetadataTransactions makes the cast throw.
					Object[] objArray = (Object[]) getIntent()
							.getSerializableExtra("TRANSACTION_METADATA");
					transactions4 = new MetadataTransactions[objArray.length];
					for (int i = 0; i < objArray.length; i++) {
						transactions4[i] = (MetadataTransactions) objArray[i];
					}
				}

				if (getIntent().getExtras()
						.containsKey("PAGE_REF_ID")) {
					transactionIndex2 = getIntent().getExtras().getInt(
							"PAGE_REF_ID");
				}

				if (getIntent().getExtras()
						.containsKey("PAGE_SET_ID")) {
					addressPageSet = getIntent().getExtras().getInt(
							"PAGE_SET_ID");
				}

				if (getIntent().getExtras().containsKey("PAGE_ID")) {
					addressPage = getIntent().getExtras().getInt(
							"PAGE_ID");
				}

				if (getIntent().getExtras().containsKey("FROM")) {
					currentPage = getIntent().getExtras().getString(
							"FROM");
				}

				if (getIntent().getExtras().containsKey(
						"policy")) {
					policyDetail = (PolicyDetail) getIntent()
							.getSerializableExtra("policy");

					DynamicContext.getInstance().setCurrentPolicy(policyDetail);
					DynamicContext.getInstance().setCurrentCustomer(
							policyDetail.getPrimaryInsured());
				} else {
					DynamicContext.getInstance().setCurrentPolicy(null);
				}

				// Runs after the policy and customer are placed in the shared context.
				JavaScriptUtils.getInstance()
						.initializeDynamicContextObject();
				isLoading = false;
				loadPolicyDetails();
				// Each index defaults to -1, and a page is shown only when all three were
				// supplied. They must also fall within the metadata arrays.
				if (transactions4 != null && transactionIndex2 >= 0
						&& addressPageSet >= 0 && addressPage >= 0) {
					activePageSetId = addressPageSet;
					activePageId = addressPage;
					showPage(
							transactions4[transactionIndex2].getPageSets()[addressPageSet]
									.getPages(), addressPageSet, addressPage);
				} else {
					loadLocalizedPages();
				}

			}
		}
		setMenuIcons();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 2:
			return (AlertDialog) buildProfileChangeOptionsDialog();
		case 3:
			return (AlertDialog) buildVideoSourceDialog();
		case 5:
			// The message is read when the dialog is built. Later changes to dialogMessage do not
			// reach an already created dialog.
			return new AlertDialog.Builder(this).setMessage(dialogMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							}).create();
		// Any unlisted id returns to the landing page. CLEAR_TOP removes the activities above it,
		// this one included.
		default:
			return new AlertDialog.Builder(this).setMessage(dialogMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(
											DynamicPageActivity.this,
											DynamicLandingPage.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
							}).create();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Checks the chosen button by hand, unchecks the rest, and stores the button's label text as
	 * the sub-field value.
	 */
	private class FourIntRadioListener implements RadioGroup.OnCheckedChangeListener {
		int firstValue;
		int secondValue;
		int thirdValue;
		int fourthValue;

		public FourIntRadioListener(int firstValue, int secondValue, int thirdValue, int fourthValue) {
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
			this.fourthValue = fourthValue;
		}

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int j = 0; j < group.getChildCount(); j++) {
				RadioButton radioButton = (RadioButton) group.getChildAt(j);
				if (radioButton.getId() == checkedId) {
					String value = radioButton.getText().toString();
					radioButton.setChecked(true);
					setSubFieldValue(firstValue, secondValue, thirdValue, fourthValue, value);
				} else
					radioButton.setChecked(false);
			}
		}
	}

	/**
	 * Same as FourIntRadioListener, but passes the label to setFieldValueAndProcess.
	 */
	private class ThreeIntRadioListener implements RadioGroup.OnCheckedChangeListener {
		int firstValue;
		int secondValue;
		int thirdValue;

		public ThreeIntRadioListener(int firstValue, int secondValue, int thirdValue) {
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
		}

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int j = 0; j < group.getChildCount(); j++) {
				RadioButton radioButton = (RadioButton) group.getChildAt(j);
				if (radioButton.getId() == checkedId) {
					String value = radioButton.getText().toString();
					radioButton.setChecked(true);
					setFieldValueAndProcess(firstValue, secondValue, thirdValue, value);
				} else
					radioButton.setChecked(false);
			}
		}
	}

	/**
	 * Uses wall-clock time, so a change to the system clock shifts the elapsed value.
	 */
	public class ElapsedTimer {
		private long startTime;

		public ElapsedTimer() {
			startTime = new Date().getTime();
		}

		public long elapsedMillis() {
			return new Date().getTime() - startTime;
		}
	}

	public class PlaybackProgressTask extends AsyncTask<ElapsedTimer, Long, Void> {

		@Override
		protected Void doInBackground(ElapsedTimer... params) {
			ElapsedTimer timer = params[0];
			// Publishes about every 500 ms until cancel(true) interrupts the sleep. An interrupt
			// that arrives between sleeps still ends the loop at the next sleep.
			while (true) {
				publishProgress(timer.elapsedMillis());

				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					break;
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			super.onProgressUpdate(values);
			long elapsedMillis = values[0];
			int totalTime;
			SimpleDateFormat dateFormat;
			String playTimeStamp;

			if (mediaPlayer != null) {

				totalTime = mediaPlayer.getDuration();
				seekBar.setEnabled(true);
				seekBar.setMax(totalTime);
				playbackPosition = mediaPlayer.getCurrentPosition();

				// Playback ends on wall-clock time since the timer started, not on the player's
				// position, so seeking does not change when playback stops.
				if (elapsedMillis >= totalTime) {
					isEnabled = true;
					seekBar.setEnabled(false);
					audioTask.cancel(true);
					releasePlayer();
					enableMediaButtons();
				} else {

					// Elapsed milliseconds are formatted as if they were a date, so the zone
					// decides the offset. With a pattern like mm:ss in UTC, 65000 ms shows as
					// 01:05.
					dateFormat = new SimpleDateFormat(timeFormatPattern);
					dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
					playTimeStamp = dateFormat.format(elapsedMillis);
					durationText.setText(playTimeStamp);
					seekBar.setProgress((int) elapsedMillis);
				}
			} else {
				// Recording has no player, so its limit is fixed at 181000 ms, which is 3 min 1 s.
				// Reaching it stops the recording.
				totalTime = 181000;
				seekBar.setMax(totalTime);
				if (elapsedMillis >= totalTime) {
					isEnabled = true;
					audioTask.cancel(true);
					stopRecording();
					enableMediaButtons();
				} else {
					dateFormat = new SimpleDateFormat(timeFormatPattern);
					dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
					playTimeStamp = dateFormat.format(elapsedMillis);
					durationText.setText(playTimeStamp);
					seekBar.setProgress((int) elapsedMillis);
				}

			}

		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// setProgress from the timer also fires this callback, so only user drags seek the player;
		// otherwise every tick would seek playback back to the elapsed wall time.
		if (fromUser && mediaPlayer != null) {
			mediaPlayer.seekTo(progress);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
