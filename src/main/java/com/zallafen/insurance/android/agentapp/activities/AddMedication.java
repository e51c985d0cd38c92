/*
 * Drives a form for adding, editing and deleting one medication and, after a successful save, its
 * weekly reminder alarms. onCreate binds the views, routes clicks to onClick and fills the form
 * from a "Details" extra. A save validates the inputs, then a worker thread builds the request
 * from the views, calls BackendApi and posts the result to responseHandler on the UI thread. On
 * success it schedules a repeating AlarmManager alarm per chosen dose time and weekday, recorded
 * in ReminderDatabase, or cancels stored alarms when reminders are off or the entry is deleted.
 * Static fields pass the tapped field to the picker fragments and the dates to the alarm code.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.alarm.ReminderDatabase;
import app.network.api.BackendApi;
import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.components.SelectionCallback;
import com.zallafen.insurance.android.agentapp.components.chat.MedicineFragment;
import com.zallafen.insurance.android.agentapp.utils.AlarmStartReceiver;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.Medication;
import com.zallafen.insurance.common.request.MedicationRequest;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.MedicationResponse;
import com.zallafen.insurance.common.response.ServiceResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/*
 * Activity to add or update medication details.
 */
public class AddMedication extends BaseActivity implements View.OnClickListener {



    /**
     * Edge length of the square thumbnail in density-independent pixels; dpToPx converts it to
     * pixels before both thumbnail methods crop the bitmap.
     */
    private static final int THUMBNAIL_SIZE_IN_DPS = 48;

    EditText medicationNameInput;

    ImageButton capsuleButton;
    ImageButton tabletButton;

    ImageButton syrupButton;


    /**
     * Holds the morning, noon, evening and night toggles in that order, filled by initViews;
     * applyDosages, saveDosageTimes, validateTimes, onClick and scheduleAlarms all address them by
     * index 0 to 3, so the order must not change.
     */
    List<ToggleButton> dosageToggles = new ArrayList<>();

    /**
     * Each dose-time row holds the TextView showing its chosen time; clicking a row opens the time
     * picker for that TextView, and setRowEnabled greys a row out and disables it.
     */
    RelativeLayout morningContainer;
    RelativeLayout noonContainer;
    RelativeLayout eveningContainer;
    RelativeLayout nightContainer;

    /**
     * Static so the static TimePickerFragment can reach it: onClick stores the time TextView of
     * the tapped row here, and onTimeSet writes the picked time into whichever view it holds at
     * that moment.
     */
    private static TextView timeTextView;

    RadioGroup quantityGroup;

    Switch remindMeSwitch;

    Switch fullWeekSwitch;

    /**
     * Sunday through Saturday in that order, matching the 0-based indexes markWeekday produces
     * from Calendar.DAY_OF_WEEK and the order applyCheckedDays and populateForm use.
     */
    List<CheckBox> dayCheckBoxes = new ArrayList<>();

    TextView fromDateView;
    TextView toDateView;

    /**
     * Static for the same reason as timeTextView: it names the date field, from or to, that
     * DatePickerFragment reads its starting date from and writes the chosen date into.
     */
    private static TextView dateTextView;

    EditText notesInput;

    /**
     * Replaced with a fresh object by each buildMedicationRequest call; responseHandler reads it
     * after a save succeeds to take the server's medication id and to choose between scheduling
     * and cancelling alarms.
     */
    Medication medication;

    /**
     * Location of the chosen or captured picture; launchCamera creates it before the camera
     * starts, and handlePictureResult replaces it with the gallery result when one is returned.
     */
    Uri imageUri;

    /**
     * Set by scheduleAlarms from the medication just saved, with dates already in yyyy-MM-dd form,
     * and read by scheduleAlarm as intent extras and by the period schedulers when saving alarm
     * rows, so scheduleAlarms must assign them first.
     */
    public static String startDate;
    public static String endDate;
    public static String medicationName;

    /**
     * Created afresh in scheduleAlarms and cancelAlarms; the four period schedulers use it and
     * rely on scheduleAlarms having assigned it.
     */
    ReminderDatabase alarmDatabase;

    /**
     * -1 marks a new medication; populateForm stores the id of the entry being edited. The first
     * past-start check in validateDates applies only while this is negative, and the id is sent
     * with update and delete requests.
     */
    private long editingMedicationId = -1;

    /**
     * Base64 picture already stored with an edited medication; buildMedicationRequest resends it
     * so an edit without a new photo keeps the old picture, and showCapturedThumbnail clears it
     * once a new image is shown.
     */
    String medicationPicData = null;

    private ProgressDialog progressDialog;

    /**
     * Set by a day checkbox click just before that click changes the full-week switch, so
     * setAllDays, run by the switch listener, knows the change came from a single day and leaves
     * the other boxes alone; setAllDays clears it again.
     */
    private boolean dayClicked = false;

    /**
     * True once addButtonBar runs in edit mode; used only to choose the success message after a
     * save.
     */
    private boolean editMode = false;

    /**
     * Keeps the full-week switch in step with the checkboxes. Example: with all seven ticked,
     * unticking Tuesday counts 6 and turns the switch off, and because dayClicked is already true,
     * setAllDays keeps the other six ticked instead of clearing the week.
     */
    View.OnClickListener dayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int daysChecked = countCheckedDays();
            //setting flag here to check for fullweek switch setting
            dayClicked = true;
            // setChecked only notifies the switch listener when the state actually changes, so if
            // the switch was already off, setAllDays does not run and dayClicked stays true until
            // its next call.
            if (daysChecked == 7) {
                fullWeekSwitch.setChecked(true);
            } else {
                fullWeekSwitch.setChecked(false);
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views; the worker thread in saveMedication posts one message here per request.
     */
    private Handler responseHandler = new Handler() {

        public void handleMessage(Message msg) {
            // The progress dialog shown by saveMedication is closed first so every outcome,
            // success or failure, leaves the screen usable.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String errMsg = "Error occured while processing, Please try again...";
            // msg.obj stays null when the API call returned null, which lands here with the
            // generic message.
            if (msg == null || msg.obj == null) {
                showToast(errMsg);
            } else {
                Object obj = msg.obj;
                // MedicationResponse is tested first because it carries a save result; a save
                // reply that also matched ServiceResponse would otherwise be reported as a delete.
                if (obj instanceof MedicationResponse) {
                    MedicationResponse res = (MedicationResponse) obj;
                    if (res.isSuccess()) {
                        MedicineFragment.refreshRequired = true;
                        // The server id is copied into the local Medication before scheduling,
                        // because scheduleAlarms keys stored alarms by medication id; for a new
                        // entry the id is known only from this reply.
                        medication.setMedicationId(res.getMedicationId());
                        // Reminders on: scheduleAlarms cancels any alarms stored for this id and
                        // schedules fresh ones. A failure there, such as a dose time that does not
                        // split into hour, minute and AM/PM, is only toasted, and the screen still
                        // finishes.
                        if(medication.isRemindMe()){
                            try {
                                scheduleAlarms(medication);
                            }catch (Exception e){
                                e.printStackTrace();
                                showShortToast(e.getMessage());
                            }
                        }else{
                            // Reminders off: cancelAlarms removes the alarms recorded for the
                            // entry open in this screen.
                            cancelAlarms(medication.getMedicationId());
                        }
                        String msgText = (editMode) ? "Medication updated successfully.":"Medication added successfully.";
                        showShortToast(msgText);
                        finish();
                    } else if (res.getErrorMessage() != null && res.getErrorMessage().trim().length() > 0) {
                        errMsg = res.getErrorMessage();
                        showToast(errMsg);
                    } else {
                        errMsg = "Failed to add/edit the medication, please try again...";
                        showToast(errMsg);
                    }
                } else if (obj instanceof ServiceResponse) {
                    // This branch reports success as a deletion and cancels the alarms of
                    // editingMedicationId, the entry the delete was sent for.
                    ServiceResponse res = (ServiceResponse) obj;
                    if (res.isSuccess()) {
                        MedicineFragment.refreshRequired = true;
                        showShortToast("Medication deleted successfully.");
                        cancelAlarms(editingMedicationId);
                        finish();
                    } else if (res.getErrorMessage() != null && res.getErrorMessage().trim().length() > 0) {
                        errMsg = res.getErrorMessage();
                        showToast(errMsg);
                    } else {
                        errMsg = "Failed to delete the medication, please try again...";
                        showToast(errMsg);
                    }
                } else if (obj instanceof SocketTimeoutException) {
                    errMsg = getString(R.string.bad_network);
                    showToast(errMsg);
                } else if (obj instanceof Exception) {
                    Exception ex = (Exception) obj;
                    // An exception whose message is exactly "401" opens showTimeoutDialog instead
                    // of a toast.
                    if (ex.getMessage() != null && ex.getMessage().toString().equals("401")) {
                        showTimeoutDialog();
                    } else {
                        showToast(errMsg);
                    }
                } else {
                    showToast(errMsg);
                }
            }
        }
    };


    /**
     * Maps the checked radio button to a count of 1 to 6; with no button checked (id -1) or an
     * unknown id the default of 1 is returned. populateForm does the reverse mapping.
     */
    private int getQuantity() {
        int quants = 1;
        switch (quantityGroup.getCheckedRadioButtonId()) {
            case R.id.radio_one:
                quants = 1;
                break;
            case R.id.radio_two:
                quants = 2;
                break;
            case R.id.radio_three:
                quants = 3;
                break;
            case R.id.radio_four:
                quants = 4;
                break;
            case R.id.radio_five:
                quants = 5;
                break;
            case R.id.radio_six:
                quants = 6;
                break;
        }
        return quants;
    }

    /**
     * Counts ticked day boxes, 0 to 7; dayClickListener compares the count with 7 to drive the
     * full-week switch.
     */
    private int countCheckedDays() {
        int checked = 0;
        for (CheckBox cb : dayCheckBoxes) {
            if (cb.isChecked()) {
                checked++;
            }
        }
        return checked;
    }

    /**
     * Binds the views and sets their starting state; it must run before setListeners and
     * populateForm, which use the fields filled here.
     */
    private void initViews() {
        medicationNameInput = (EditText) findViewById(R.id.medication_name);

        capsuleButton = (ImageButton) findViewById(R.id.capsule);
        tabletButton = (ImageButton) findViewById(R.id.tablet);
        syrupButton = (ImageButton) findViewById(R.id.syrup);
        // Tablet is the default type; onClick and populateForm only move the selection, so one
        // type button is always selected when buildMedicationRequest reads them.
        tabletButton.setSelected(true);

        dosageToggles.add((ToggleButton) findViewById(R.id.morning_toggle));
        dosageToggles.add((ToggleButton) findViewById(R.id.noon_toggle));
        dosageToggles.add((ToggleButton) findViewById(R.id.evening_toggle));
        dosageToggles.add((ToggleButton) findViewById(R.id.night_toggle));

        for (ToggleButton toggle : dosageToggles) {
            toggle.setOnClickListener(this);
        }

        quantityGroup = (RadioGroup) findViewById(R.id.quantity_radio_group);

        notesInput = (EditText) findViewById(R.id.notes_multiline);

        morningContainer = (RelativeLayout) findViewById(R.id.morning_time_container);
        noonContainer = (RelativeLayout) findViewById(R.id.noon_time_container);

        eveningContainer = (RelativeLayout) findViewById(R.id.evening_time_container);

        nightContainer = (RelativeLayout) findViewById(R.id.night_time_container);

        // A second argument of true greys out and disables a row; noon, evening and night start
        // disabled while morning stays enabled, and onClick enables a row when its toggle is
        // checked.
        setRowEnabled(noonContainer, true);
        setRowEnabled(eveningContainer, true);
        setRowEnabled(nightContainer, true);

        View remindMeWrapper = findViewById(R.id.remind_me_switch);

        // The remind-me control is an included layout, so the switch and its label are looked up
        // inside that wrapper rather than the whole screen.
        remindMeSwitch = (Switch) remindMeWrapper.findViewById(R.id.custom_switch_widget);
        TextView remindMeTextView = (TextView) remindMeWrapper.findViewById(R.id.switch_text);
        remindMeTextView.setText("Remind Me");

        dayCheckBoxes.add((CheckBox) findViewById(R.id.sunday));
        dayCheckBoxes.add((CheckBox) findViewById(R.id.monday));
        dayCheckBoxes.add((CheckBox) findViewById(R.id.tuesday));
        dayCheckBoxes.add((CheckBox) findViewById(R.id.wednesday));
        dayCheckBoxes.add((CheckBox) findViewById(R.id.thursday));
        dayCheckBoxes.add((CheckBox) findViewById(R.id.friday));
        dayCheckBoxes.add((CheckBox) findViewById(R.id.saturday));

        View fullWeekWrapper = findViewById(R.id.set_for_full_week_switch);
        fullWeekSwitch = (Switch) fullWeekWrapper.findViewById(R.id.switch_widget);
        // Set to off before setListeners attaches its listener, so this call does not reach
        // setAllDays.
        fullWeekSwitch.setChecked(false);

        fromDateView = (TextView) findViewById(R.id.from_date);
        toDateView = (TextView) findViewById(R.id.to_date);
        Button picButton = (Button) findViewById(R.id.take_medicine_pic);
        applyDefaultButtonStyle(picButton);
    }

    /**
     * Request carrying only the session values LibraryUtils copies from shared preferences; used
     * for delete, where the medication id is passed separately.
     */
    private ServiceRequest buildServiceRequest() {
        ServiceRequest request = new ServiceRequest();
        LibraryUtils.setValuesToRequestFromSharedPreferences(this, request);
        return request;
    }

    /**
     * Copies the shown text of each checked row's time into medication, in the "h:mm AM" form
     * onTimeSet writes; unchecked rows leave the time unset. scheduleAlarms later splits these
     * strings, so their form matters.
     */
    private void saveDosageTimes() {
        if (dosageToggles.get(0).isChecked()) {
            TextView morningTimeTextView = (TextView) morningContainer.findViewById(R.id.morning_time_text);
            medication.setMorningTime(morningTimeTextView.getText().toString().trim());
        }
        if (dosageToggles.get(1).isChecked()) {
            TextView noonTimeTextView = (TextView) noonContainer.findViewById(R.id.noon_time_text);
            medication.setNoonTime(noonTimeTextView.getText().toString().trim());
        }
        if (dosageToggles.get(2).isChecked()) {
            TextView eveningTimeTextView = (TextView) eveningContainer.findViewById(R.id.evening_time_text);
            medication.setEveningTime(eveningTimeTextView.getText().toString().trim());
        }
        if (dosageToggles.get(3).isChecked()) {
            TextView nightTextView = (TextView) nightContainer.findViewById(R.id.night_time_text);
            medication.setNightTime(nightTextView.getText().toString().trim());
        }
    }

    /**
     * Runs on the worker thread started by saveMedication. It replaces the medication field, reads
     * every input into it and wraps it in a request; validateForm has already run on the UI thread
     * before the worker started.
     */
    private MedicationRequest buildMedicationRequest() {
        MedicationRequest request = new MedicationRequest();
        LibraryUtils.setValuesToRequestFromSharedPreferences(this, request);
        medication = new Medication();
        // Only an edit carries an id; a new entry leaves it to the server, whose id
        // responseHandler stores after the save.
        if (editingMedicationId >= 0) {
            medication.setMedicationId(editingMedicationId);
        }
        medication.setMedicationName(medicationNameInput.getText().toString().trim());
        if (capsuleButton.isSelected()) {
            medication.setTypeOfMedication("Capsule");
        } else if (tabletButton.isSelected()) {
            medication.setTypeOfMedication("Tablet");
        } else if (syrupButton.isSelected()) {
            medication.setTypeOfMedication("Syrup");
        }
        // The stored picture is set first and a newly chosen image, if any, overwrites it below;
        // if reading the new image fails, the exception is printed and whatever was set here
        // stays.
        if (medicationPicData != null && (medicationPicData.trim().length() > 0)) {
            medication.setMedicationPic(medicationPicData);
        }
        if (imageUri != null) {
            try {
                Bitmap bitmap = null;
                // Loads the full-size image from imageUri and encodes it through getBase64Image.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                medication.setMedicationPic(getBase64Image(bitmap));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }


        // Sets only the flags of checked toggles; unchecked periods keep whatever the new
        // Medication holds.
        applyDosages(medication);

        medication.setQuantity(getQuantity());
        medication.setNotes(notesInput.getText().toString().trim());
        saveDosageTimes();
        if (remindMeSwitch.isChecked()) {
            medication.setRemindMe(true);
        }else{
            medication.setRemindMe(false);
        }
        applyCheckedDays(medication);

        if (fullWeekSwitch.isChecked()) {
            medication.setMedicineFullWeek(true);
        }else {
            medication.setMedicineFullWeek(false);
        }
        medication.setDeleteMedication(false);
        // The result is not used; validateForm already applied the same time checks before the
        // worker started.
        validateTimes();

        // The form shows MM/dd/yyyy while the request carries yyyy-MM-dd; populateForm converts
        // back the other way.
        medication.setStartDate(Utils.formatDate("MM/dd/yyyy", "yyyy-MM-dd", fromDateView.getText().toString()));
        medication.setEndDate(Utils.formatDate("MM/dd/yyyy", "yyyy-MM-dd", toDateView.getText().toString()));
        request.setMedicationInfo(medication);
        return request;
    }

    /**
     * Shows the captured or picked image as a square, center-cropped thumbnail from
     * ThumbnailUtils; for example, if dpToPx gives 2 pixels per dp, the 48 dp size becomes 96
     * pixels.
     */
    private void showCapturedThumbnail() throws IOException {//thumbnail
        ImageView thumbImage = (ImageView) findViewById(R.id.medicine_pic);
        final int THUMBNAIL_SIZE = dpToPx(THUMBNAIL_SIZE_IN_DPS);
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        thumbImage.setImageBitmap(bitmap);
        //Reset this value for next save.
        medicationPicData = null;
    }

    /**
     * Routes the type buttons, the dose rows, both date fields and the picture button to onClick;
     * the save, cancel and delete buttons are wired later by addButtonBar.
     */
    private void setListeners() {
        capsuleButton.setOnClickListener(this);
        tabletButton.setOnClickListener(this);
        syrupButton.setOnClickListener(this);
        morningContainer.setOnClickListener(this);
        noonContainer.setOnClickListener(this);
        eveningContainer.setOnClickListener(this);
        nightContainer.setOnClickListener(this);
        findViewById(R.id.from_date).setOnClickListener(this);
        findViewById(R.id.to_date).setOnClickListener(this);
        findViewById(R.id.take_medicine_pic).setOnClickListener(this);
        // The listener also fires when code calls setChecked with a new state, as dayClickListener
        // and populateForm do, so setAllDays relies on dayClicked to tell a user toggle from a day
        // click.
        fullWeekSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAllDays(isChecked);
            }
        });
        for (CheckBox dayBox : dayCheckBoxes) {
            dayBox.setOnClickListener(dayClickListener);
        }
    }

    /**
     * Offers take or select on devices with a camera and select or delete without one; the choice
     * starts the permission chain whose callbacks launch the camera or the gallery.
     */
    private void showPicChooser() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence[] items = null;
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // Devices with Camera.
            items = new CharSequence[]{getString(R.string.take_a_picture), getString(R.string.select_a_picture)};
        } else {
            // Devices without Camera.
            items = new CharSequence[]{getString(R.string.select_a_picture), getString(R.string.delete)};
        }

        builder.setCancelable(true).setTitle(getString(R.string.choose)).setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int optionSelected) {

                // Storage permission is requested first. Its callback then asks for the camera
                // permission before launching the camera, or opens the gallery. Without a camera
                // the list starts at "Select".
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) optionSelected++;
                // Example without a camera: tapping the second entry gives 1, shifted to 2, which
                // matches neither branch, so the dialog only closes.
                if (optionSelected == 0) {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new CameraChoiceCallback());
                } else if (optionSelected == 1) {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new GalleryPickCallback());
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The picker's target is the static timeTextView; onClick assigns it right after this call,
     * which is in time because the dialog appears and reports a time only after the click handler
     * returns.
     */
    private void showTimePicker() {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }


    /**
     * Creates an empty MediaStore entry with a random .jpg title and asks the camera to write into
     * it, so imageUri already points at the photo when the result returns, even without result
     * data; onActivityResult does not check request code 1.
     */
    private void launchCamera() {
        ContentValues values = new ContentValues();
        String fileName = UUID.randomUUID().toString() + ".jpg";

        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image");
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 1);
    }

    /**
     * Checks run in order and stop at the first failure: name, a dosage, a day, the dates, then
     * the dosage times.
     * Only one message is shown at a time.
     */
    private boolean validateForm() {

        String errMsg = null;

        // On an empty name the field also shows an inline error in addition to the toast.
        if ((medicationNameInput == null) || (medicationNameInput.getText().length() == 0)) {
            errMsg = "Enter your medication name.";
            medicationNameInput.setError(getString(R.string.required_field));
        } else if (!isAnyDosageSelected()) {
            errMsg = "Select atleast one dosage";
            final ScrollView scrollView = (ScrollView) findViewById(R.id.parent_scrollview);
            // The scroll is posted so it runs after layout, when getTop of the first toggle has
            // its final value.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, dosageToggles.get(0).getTop());
                }
            });
        } else if (!hasCheckedDay()) {
            errMsg = "Select atleast one day";
        } else {
            // validateDates and validateTimes show their own toasts, so this branch returns
            // without reaching the shared showToast below.
            if (!validateDates() || !validateTimes()) {
                return false;
            }
            return true;
        }

        showToast(errMsg);
        return false;
    }

    /**
     * Stops at the first ticked box; false only when none of the seven is ticked.
     */
    private boolean hasCheckedDay() {
        boolean dayChecked = false;
        for (CheckBox cbBox : dayCheckBoxes) {
            if (cbBox.isChecked()) {
                dayChecked = true;
                break;
            }
        }
        return dayChecked;
    }

    /**
     * Stops at the first checked toggle; false only when none of the four periods is chosen.
     */
    private boolean isAnyDosageSelected() {
        boolean dosageSelected = false;
        for (ToggleButton tb : dosageToggles) {
            if (tb.isChecked()) {
                dosageSelected = true;
                break;
            }
        }
        return dosageSelected;
    }

    /**
     * Checks the course dates in MM/dd/yyyy against midnight today. A new entry may not start
     * before today; an edited one may only when populateForm disabled the start field because the
     * stored start had already passed. The end must be today or later, not before the start, and
     * every ticked weekday must occur between the two dates.
     */
    private boolean validateDates() {
        String errMsg = null;
        if (fromDateView.getText().length() == 0) {
            errMsg = "Enter start-date for course duration";
        } else if (toDateView.getText().length() == 0) {
            errMsg = "Enter end-date for course duration";
        } else {
            Calendar todayCal = Calendar.getInstance();
            // Zeroing the time keeps today itself valid: a start or end of today at 00:00 is not
            // before this value.
            todayCal.set(Calendar.HOUR_OF_DAY, 0);
            todayCal.set(Calendar.MINUTE, 0);
            todayCal.set(Calendar.SECOND, 0);
            todayCal.set(Calendar.MILLISECOND, 0);
            Date today = todayCal.getTime();
            String dateFormat = "MM/dd/yyyy";
            // These locals shadow the static startDate and endDate strings within this method.
            Date startDate = Utils.getDateFromString(dateFormat, fromDateView.getText().toString());
            Date endDate = Utils.getDateFromString(dateFormat, toDateView.getText().toString());
            // Example: a new entry starting yesterday fails here, while an edited one falls
            // through to the enabled-field check below.
            if (editingMedicationId < 0 && startDate.getTime() < today.getTime()) {
                errMsg = "Start date cannot be less than current date";
                showToast(errMsg);
                return false;
            }
            if (endDate.before(today)) {
                errMsg = "End date cannot be less than current date";
            } else {
                // populateForm disables fromDateView only when the stored start is already past,
                // so an edit of a course under way passes this check.
                if (startDate.before(today) && fromDateView.isEnabled()) {

                    errMsg = "Start date cannot be less than current date";
                    showToast(errMsg);
                    return false;
                }
                if (endDate.getTime() < startDate.getTime()) {
                    errMsg = "End date can not be less than Start date";
                } else {
                    // Reached only with the end not before the start; isWithinCourseDays then
                    // confirms each ticked weekday falls inside the range.
                    if (isWithinCourseDays(startDate, endDate)) {
                        return true;
                    } else {
                        errMsg = "Selected days are not in the Course Duration";
                    }
                }
            }
        }
        showToast(errMsg);
        return false;
    }

    /**
     * Converts each checked row's shown time from "hh:mm a" to "HH:mm:ss" and hands it to the
     * matching period check, which toasts and returns false on the first failure. Example: "7:30
     * PM" becomes "19:30:00", inside the evening window of 17:00 to 19:59. Text that does not
     * parse is only printed and treated as passing.
     */
    private boolean validateTimes() {

        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");

        if (dosageToggles.get(0).isChecked()) {

            TextView morningTimeTextView = (TextView) morningContainer.findViewById(R.id.morning_time_text);
            String morningTimeStr = morningTimeTextView.getText().toString().trim();

            try {
                Date morningTime = displayFormat.parse(morningTimeStr);
                String morningTimeNewFormat = parseFormat.format(morningTime);

                if (!isValidMorningTime(this, morningTimeNewFormat)) {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        if (dosageToggles.get(1).isChecked()) {

            TextView noonTimeTextView = (TextView) noonContainer.findViewById(R.id.noon_time_text);
            String noonTimeStr = noonTimeTextView.getText().toString().trim();

            try {
                Date noonTime = displayFormat.parse(noonTimeStr);
                String noonTimeNewFormat = parseFormat.format(noonTime);

                if (!isValidAfternoonTime(this, noonTimeNewFormat)) {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        if (dosageToggles.get(2).isChecked()) {

            TextView eveningTimeTextView = (TextView) eveningContainer.findViewById(R.id.evening_time_text);
            String eveningTimeStr = eveningTimeTextView.getText().toString().trim();

            try {
                Date eveningTime = displayFormat.parse(eveningTimeStr);
                String eveningTimeNewFormat = parseFormat.format(eveningTime);

                if (!isValidEveningTime(this, eveningTimeNewFormat)) {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        if (dosageToggles.get(3).isChecked()) {

            TextView nightTimeTextView = (TextView) nightContainer.findViewById(R.id.night_time_text);
            String nightTimeStr = nightTimeTextView.getText().toString().trim();

            try {
                Date nightTime = displayFormat.parse(nightTimeStr);
                String nightTimeNewFormat = parseFormat.format(nightTime);

                if (!isValidNightTime(this, nightTimeNewFormat)) {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        return true;
    }

    /**
     * Serves both the camera (request 1) and the gallery (request 2) without checking requestCode;
     * any result other than RESULT_OK, including a cancel, shows the error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            handlePictureResult(data);
        } else {
            showToast("Error occured while capturing image...");
        }
    }

    /**
     * Handles every click wired to this activity. Type buttons are mutually exclusive, dose
     * toggles enable or grey out their rows, row and date clicks open a picker and store its
     * target view, and save, cancel and delete come from the bar added by addButtonBar.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.capsule:
                capsuleButton.setSelected(true);
                tabletButton.setSelected(false);
                syrupButton.setSelected(false);
                break;
            case R.id.tablet:
                tabletButton.setSelected(true);
                syrupButton.setSelected(false);
                capsuleButton.setSelected(false);
                break;
            case R.id.syrup:
                syrupButton.setSelected(true);
                tabletButton.setSelected(false);
                capsuleButton.setSelected(false);
                break;
            case R.id.take_medicine_pic:
                showPicChooser();
                break;
            case R.id.morning_toggle:
                // The toggle has already flipped when the click arrives, so checked enables the
                // row for a time choice and unchecked greys it out.
                if (dosageToggles.get(0).isChecked()) {
                    setRowEnabled(morningContainer, false);
                } else {
                    setRowEnabled(morningContainer, true);
                }
                break;
            case R.id.noon_toggle:
                if (dosageToggles.get(1).isChecked()) {
                    setRowEnabled(noonContainer, false);
                } else {
                    setRowEnabled(noonContainer, true);
                }
                break;
            case R.id.evening_toggle:
                if (dosageToggles.get(2).isChecked()) {
                    setRowEnabled(eveningContainer, false);
                } else {
                    setRowEnabled(eveningContainer, true);
                }
                break;
            case R.id.night_toggle:
                if (dosageToggles.get(3).isChecked()) {
                    setRowEnabled(nightContainer, false);
                } else {
                    setRowEnabled(nightContainer, true);
                }
                break;
            case R.id.morning_time_container:
                showTimePicker();
                timeTextView = (TextView) morningContainer.findViewById(R.id.morning_time_text);

                break;
            case R.id.noon_time_container:
                showTimePicker();
                timeTextView = (TextView) noonContainer.findViewById(R.id.noon_time_text);

                break;
            case R.id.evening_time_container:
                showTimePicker();
                timeTextView = (TextView) eveningContainer.findViewById(R.id.evening_time_text);

                break;
            case R.id.night_time_container:
                showTimePicker();
                timeTextView = (TextView) nightContainer.findViewById(R.id.night_time_text);

                break;
            // Save runs validation inside saveMedication; delete below skips it and asks for
            // confirmation first.
            case R.id.save_button:
                saveMedication(false);
                break;
            case R.id.cancel_button:
                finish();
                break;
            case R.id.from_date:
                // As with the time rows, the target is stored after show; DatePickerFragment reads
                // dateTextView in onCreateDialog, which runs once the fragment transaction
                // executes after this handler returns.
                showDatePicker();
                dateTextView = (TextView) findViewById(R.id.from_date);
                break;
            case R.id.to_date:
                showDatePicker();
                dateTextView = (TextView) findViewById(R.id.to_date);

                break;
            case R.id.delete_button:

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete skips validateForm and sends editingMedicationId; the delete
                        // button exists only in the edit bar.
                        saveMedication(true);
                    }
                });
                alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Do nothing here
                    }
                });

                alertDialog.setMessage("Are you sure, you want to delete  medication?");
                AlertDialog alert = alertDialog.create();
                alert.show();

                break;
        }
    }

    public void showDatePicker() {

        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * A gallery pick returns its Uri in data and replaces imageUri; a camera capture with
     * EXTRA_OUTPUT may return no data, so the Uri from launchCamera is kept. Without either there
     * is nothing to show, and any failure while loading the thumbnail is only logged.
     */
    private void handlePictureResult(Intent data) {
        try {
            if (data != null && data.getData() != null) {
                imageUri = data.getData();
            } else if (imageUri == null) {
                showToast("Error occured while capturing image...");
                return;
            }
            showCapturedThumbnail();
            Button picButton = (Button) findViewById(R.id.take_medicine_pic);
            picButton.setText("Change Medicine Picture");

        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * State restored from a saved bundle is not rebuilt; navigateToStart is called instead, so the
     * static picker targets and form contents are not restored here. Otherwise the order is fixed:
     * layout, views, listeners, optional prefill from the "Details" extra, then the button bar for
     * add or edit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            navigateToStart();
        } else {
            setContentView(R.layout.add_medication);
            setStatusBarColor();
            TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
            toolbarTitle.setText("Add Medication");
            setBackNavigation(this);
            initViews();
            setListeners();
            boolean isEditable = false;
            // A "Details" extra switches the screen to edit mode, which adds the delete button.
            if (getIntent() != null) {
                if (getIntent().hasExtra("Details")) {
                    Medication med = (Medication) getIntent().getSerializableExtra("Details");
                    populateForm(med);
                    isEditable = true;
                }
            }
            addButtonBar(isEditable);

            FireBaseAnalyticsUtils.trackScreen(this, "Add Medication/ Edit Medication");
        }
    }

    /**
     * Index 0 to 3 follows the toggle order set in initViews.
     */
    private void applyDosages(Medication med) {
        int index = 0;
        for (ToggleButton toggle : dosageToggles) {
            switch (index) {
                case 0:
                    if (toggle.isChecked()) {
                        med.setMorningDosage(true);
                    }
                    break;
                case 1:
                    if (toggle.isChecked()) {
                        med.setAfternoonDosage(true);
                    }
                    break;
                case 2:
                    if (toggle.isChecked()) {
                        med.setEveningDosage(true);
                    }
                    break;
                case 3:
                    if (toggle.isChecked()) {
                        med.setNightDosage(true);
                    }
                    break;
            }
            index++;
        }
    }

    /**
     * Turns Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, into a mark at index 0 to 6 of
     * days, the same order as dayCheckBoxes; any other value leaves days unchanged. Example:
     * Wednesday, 4, sets days[3].
     */
    private void markWeekday(int dayOfTheWeek, int[] days) {
        switch (dayOfTheWeek) {
            case 1:
                days[0] = 1;
                break;
            case 2:
                days[1] = 1;
                break;
            case 3:
                days[2] = 1;
                break;
            case 4:
                days[3] = 1;
                break;
            case 5:
                days[4] = 1;
                break;
            case 6:
                days[5] = 1;
                break;
            case 7:
                days[6] = 1;
                break;
        }
    }

    /**
     * The flag is the disabled state: true sets alpha 0.3 and disables the row so tapping it does
     * not open the time picker, false restores full alpha and enables it.
     */
    private void setRowEnabled(View container, boolean disabled) {
        boolean enabled = !disabled;
        if (disabled) {
            container.setAlpha(0.3f);
        } else {
            container.setAlpha(1.0f);
        }
        container.setEnabled(enabled);
    }

    /**
     * Schedules one weekly alarm per ticked weekday for the evening dose and records each in
     * alarmDatabase with the static dates and the medication name. Each id is the stored maximum
     * plus one, read right before scheduling, so saveAlarm must store it before the next day is
     * handled or two days would share an id. The other three period schedulers follow the same
     * pattern.
     */
    private void scheduleEveningAlarms(Medication medication, int hour, int minute, String amPm) {
        int weekDay;
        String medicationTime;
        medicationTime = medication.getEveningTime();
        if (medication.isSunday()) {
            weekDay = 1;

            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Sunday", hour, minute, amPm, medication.getMedicationName());
        }
        if (medication.isMonday()) {
            weekDay = 2;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "MonDay", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isTuesday()) {
            weekDay = 3;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Tuesday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isWednesday()) {
            weekDay = 4;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Wednesday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isThursday()) {
            weekDay = 5;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Thursday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isFriday()) {
            weekDay = 6;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Friday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isSaturday()) {
            weekDay = 7;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Saturday", hour, minute, amPm, medication.getMedicationName());

        }
    }

    /**
     * Method to check Evening time is in between 5:00PM to 7:59PM.
     *
     * @param context
     * @param evnTime to check.
     * @return boolean
     */
    public static boolean isValidEveningTime(Context context, String evnTime) {

        // The bounds and the input are parsed with the same pattern, so they compare as times of
        // day on one base date; the bounds are inclusive, so 17:00:00 and 19:59:00 pass while
        // 19:59:30 and 20:00:00 fail.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

        Date startSessionTime, endSessionTime;

        try {
            startSessionTime = sdf.parse("17:00:00");
            endSessionTime = sdf.parse("19:59:00");

            Date eveningTime = sdf.parse(evnTime);

            if ((eveningTime.equals(startSessionTime) || eveningTime.after(startSessionTime)) &&
                    (eveningTime.equals(endSessionTime) || eveningTime.before(endSessionTime))) {
                return true;
            } else {
                SimpleDateFormat displayFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
                // The message is built from the bounds themselves, giving 5:00 PM - 7:59 PM, so
                // changing the window keeps the text in step.
                Toast.makeText(context, "Evening time should be between " + displayFormat.format(startSessionTime) + " - " + displayFormat.format(endSessionTime), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks that every ticked weekday occurs at least once from start to end inclusive. At six
     * days apart or more all seven weekdays occur, so it returns true at once; otherwise it walks
     * the days, marking each weekday, then compares the marks with the ticked boxes.
     */
    private boolean isWithinCourseDays(Date startDate, Date endDate) {
        int[] daysMarker = {0, 0, 0, 0, 0, 0, 0};
        Calendar cal = Calendar.getInstance();
        cal = (Calendar) cal.clone();
        Calendar endDateCal = Calendar.getInstance();
        endDateCal = (Calendar) endDateCal.clone();
        cal.setTime(startDate);
        endDateCal.setTime(endDate);

        long difference = endDate.getTime() - startDate.getTime();
        // Six days apart or more means every weekday lies in the range
        if (difference >= 6L * 24 * 60 * 60 * 1000) {
            return true;
        }
        int startDateDay = cal.get(Calendar.DAY_OF_MONTH);
        int endDateDay = endDateCal.get(Calendar.DAY_OF_MONTH);
        // The walk ends on the day whose day of month equals the end's, which cannot repeat early
        // because the range is under seven days. Example: start Monday the 3rd, end Wednesday the
        // 5th marks Monday and Tuesday here, and the loop stops on the 5th.
        while (cal.get(Calendar.DAY_OF_MONTH) != endDateDay) {
            int day = cal.get(Calendar.DAY_OF_WEEK);

            markWeekday(day, daysMarker);
            cal.add(Calendar.DATE, 1);
        }
        // After the loop the day of month always equals the end's, so the end day's weekday is
        // marked too; with start equal to end the loop is skipped and only that day is marked.
        int diff = cal.get(Calendar.DAY_OF_MONTH) - endDateDay;

        if (diff == 0) {
            int day = cal.get(Calendar.DAY_OF_WEEK);
            markWeekday(day, daysMarker);
        }
        // Continuing the example, a ticked Sunday has no mark at index 0 and fails the check,
        // while ticked Monday to Wednesday pass.
        for (int i = 0; i < dayCheckBoxes.size(); i++) {
            if (daysMarker[i] == 0 && (dayCheckBoxes.get(i).isChecked())) {
                return false;
            }
        }
        return true;

    }

    /**
     * Same square crop as showCapturedThumbnail, for a bitmap decoded from the stored picture.
     */
    private void showPicThumbnail(Bitmap bitmap) {
        ImageView thumbImage = (ImageView) findViewById(R.id.medicine_pic);
        final int THUMBNAIL_SIZE = dpToPx(THUMBNAIL_SIZE_IN_DPS);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        thumbImage.setImageBitmap(bitmap);
    }

    /**
     * Fills the form from an existing medication and records its id, reversing
     * buildMedicationRequest: type string to a selected button, Base64 picture to a thumbnail,
     * flags to toggles and day boxes, yyyy-MM-dd dates to MM/dd/yyyy. A null medication leaves the
     * add form unchanged.
     */
    private void populateForm(Medication med) {
        if (med == null) {
            return;
        }

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Edit Medication");

        editingMedicationId = med.getMedicationId();
        medicationNameInput.setText(med.getMedicationName());
        if (med.getTypeOfMedication().equalsIgnoreCase("Capsule")) {
            capsuleButton.setSelected(true);
            tabletButton.setSelected(false);
            syrupButton.setSelected(false);
        } else if (med.getTypeOfMedication().equalsIgnoreCase("Tablet")) {
            tabletButton.setSelected(true);
            capsuleButton.setSelected(false);
            syrupButton.setSelected(false);

        } else if (med.getTypeOfMedication().equalsIgnoreCase("Syrup")) {
            syrupButton.setSelected(true);
            capsuleButton.setSelected(false);
            tabletButton.setSelected(false);

        }
        if (med.getMedicationPic() != null && med.getMedicationPic().trim().length() > 0) {
            byte[] decodedString = Base64.decode(med.getMedicationPic().trim(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            showPicThumbnail(decodedByte);
            // Kept so the next save resends the stored picture unless a new one replaces it.
            medicationPicData = med.getMedicationPic();
        }
        // Rows start as initViews left them, morning enabled and the others greyed; each checked
        // later period is enabled here and an unchecked morning is greyed, so row states match the
        // toggles.
        if (med.isMorningDosage()) {
            dosageToggles.get(0).setChecked(true);
        } else {
            dosageToggles.get(0).setChecked(false);
            setRowEnabled(morningContainer, true);
        }

        if (med.isAfternoonDosage()) {
            dosageToggles.get(1).setChecked(true);
            setRowEnabled(noonContainer, false);
        }

        if (med.isEveningDosage()) {
            dosageToggles.get(2).setChecked(true);
            setRowEnabled(eveningContainer, false);
        }

        if (med.isNightDosage()) {
            dosageToggles.get(3).setChecked(true);
            setRowEnabled(nightContainer, false);
        }

        // A quantity outside 1 to 6 leaves the radio group as laid out, and getQuantity then reads
        // whatever that layout state maps to.
        switch (med.getQuantity()) {
            case 1:
                quantityGroup.check(R.id.radio_one);
                break;
            case 2:
                quantityGroup.check(R.id.radio_two);
                break;
            case 3:
                quantityGroup.check(R.id.radio_three);
                break;
            case 4:
                quantityGroup.check(R.id.radio_four);
                break;
            case 5:
                quantityGroup.check(R.id.radio_five);
                break;
            case 6:
                quantityGroup.check(R.id.radio_six);
                break;
        }
        notesInput.setText(med.getNotes());
        validateTimes();
        if (med.getMorningTime() != null) {
            ((TextView) morningContainer.findViewById(R.id.morning_time_text)).setText(med.getMorningTime());
        }

        if (med.getNoonTime() != null) {
            ((TextView) noonContainer.findViewById(R.id.noon_time_text)).setText(med.getNoonTime());
        }

        if (med.getEveningTime() != null) {
            ((TextView) eveningContainer.findViewById(R.id.evening_time_text)).setText(med.getEveningTime());
        }

        if (med.getNightTime() != null) {
            ((TextView) nightContainer.findViewById(R.id.night_time_text)).setText(med.getNightTime());
        }

        if (med.isRemindMe()) {
            remindMeSwitch.setChecked(true);
        } else {
            remindMeSwitch.setChecked(false);
        }

        // Turning the switch on also fires its listener, which ticks every day; the explicit
        // setAllDays(true) gives the same result.
        if (med.isMedicineFullWeek()) {
            fullWeekSwitch.setChecked(true);
            setAllDays(true);
        } else {

            if (med.isSunday()) {
                dayCheckBoxes.get(0).setChecked(true);
            }
            if (med.isMonday()) {
                dayCheckBoxes.get(1).setChecked(true);
            }

            if (med.isTuesday()) {
                dayCheckBoxes.get(2).setChecked(true);
            }

            if (med.isWednesday()) {
                dayCheckBoxes.get(3).setChecked(true);
            }

            if (med.isThursday()) {
                dayCheckBoxes.get(4).setChecked(true);
            }

            if (med.isFriday()) {
                dayCheckBoxes.get(5).setChecked(true);
            }

            if (med.isSaturday()) {
                dayCheckBoxes.get(6).setChecked(true);
            }
        }

        if (med.getStartDate() != null) {
            fromDateView.setText(Utils.formatDate("yyyy-MM-dd", "MM/dd/yyyy", med.getStartDate()));
        }
        // Decides whether the start date may still change: a start before midnight today is greyed
        // and disabled, which lets validateDates accept an edit of a course already under way,
        // while today or later stays editable. If no start was stored, the field's existing text
        // is parsed instead.
        Date startDate = Utils.getDateFromString("MM/dd/yyyy", fromDateView.getText().toString());
        Calendar todayCal = Calendar.getInstance();
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);
        todayCal.set(Calendar.MILLISECOND, 0);
        Date today = todayCal.getTime();
        if (startDate.before(today)) {
            fromDateView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.label_color));
            fromDateView.setEnabled(false);
        } else if (startDate.after(today) || startDate.equals(today)) {
            fromDateView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.aqua_blue));
            fromDateView.setEnabled(true);
        }

        if (med.getEndDate() != null) {
            toDateView.setText(Utils.formatDate("yyyy-MM-dd", "MM/dd/yyyy", med.getEndDate()));
        }
    }

    /**
     * Morning counterpart of scheduleEveningAlarms, storing the morning time string with each
     * alarm row.
     */
    private void scheduleMorningAlarms(Medication medication, int hour, int minute, String amPm) {
        int weekDay;
        String medicationTime;
        medicationTime = medication.getMorningTime();
        if (medication.isSunday()) {
            weekDay = 1;

            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Sunday", hour, minute, amPm, medication.getMedicationName());
        }
        if (medication.isMonday()) {
            weekDay = 2;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "MonDay", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isTuesday()) {
            weekDay = 3;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Tuesday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isWednesday()) {
            weekDay = 4;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Wednesday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isThursday()) {
            weekDay = 5;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Thursday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isFriday()) {
            weekDay = 6;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Friday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isSaturday()) {
            weekDay = 7;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Saturday", hour, minute, amPm, medication.getMedicationName());

        }
    }

    /**
     * Method to set/unset all day check boxes.
     *
     * @param allDays true/false for all days
     */
    private void setAllDays(boolean allDays) {
        // Turning on ticks all seven boxes. Turning off clears them only when no day click caused
        // the change, so a single untick is not widened into clearing the week; either way
        // dayClicked is reset for the next change.
        for (CheckBox dayBox : dayCheckBoxes) {
            if (allDays) {
                dayBox.setChecked(true);
            } else if (!dayClicked) {
                dayBox.setChecked(false);
            }

        }
        dayClicked = false;
    }

    /**
     * Method to check Morning time is in between 12:00AM to 11:59AM
     *
     * @param context
     * @param morningTime to check.
     * @return boolean
     */
    public static boolean isValidMorningTime(Context context, String morningTime) {
        // Window is 00:00:00 to 11:59:00 inclusive; the input must be a 24-hour "HH:mm:ss" string,
        // as validateTimes and onTimeSet build it, and one that does not parse counts as invalid.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

        Date startSessionTime, endSessionTime;

        try {
            startSessionTime = sdf.parse("00:00:00");
            endSessionTime = sdf.parse("11:59:00");
            Date morningSess = sdf.parse(morningTime);

            if ((morningSess.equals(startSessionTime) || morningSess.after(startSessionTime)) &&
                    (morningSess.equals(endSessionTime) || morningSess.before(endSessionTime))) {
                return true;
            } else {
                SimpleDateFormat displayFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
                Toast.makeText(context, "Morning time should be between " + displayFormat.format(startSessionTime) + " - " + displayFormat.format(endSessionTime), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Alarm settings for Morning, Afternoon, Evening and night.
     */

    private void scheduleAfternoonAlarms(Medication medication, int hour, int minute, String amPm) {
        // Afternoon counterpart of scheduleEveningAlarms, storing the noon time string with each
        // alarm row.
        int weekDay;
        String medicationTime;
        medicationTime = medication.getNoonTime();
        if (medication.isSunday()) {
            weekDay = 1;

            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Sunday", hour, minute, amPm, medication.getMedicationName());
        }
        if (medication.isMonday()) {
            weekDay = 2;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "MonDay", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isTuesday()) {
            weekDay = 3;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Tuesday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isWednesday()) {
            weekDay = 4;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Wednesday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isThursday()) {
            weekDay = 5;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Thursday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isFriday()) {
            weekDay = 6;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Friday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isSaturday()) {
            weekDay = 7;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Saturday", hour, minute, amPm, medication.getMedicationName());

        }
    }

    /**
     * Method to check Afternoon time is in between 12:00PM to 4:59PM.
     *
     * @param context
     * @param afterTime to check.
     * @return boolean
     */
    public static boolean isValidAfternoonTime(Context context, String afterTime) {

        // Window is 12:00:00 to 16:59:00 inclusive, so 17:00 belongs only to the evening window;
        // the four windows together cover every whole minute of the day without overlap.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

        Date startSessionTime, endSessionTime;

        try {
            startSessionTime = sdf.parse("12:00:00");
            endSessionTime = sdf.parse("16:59:00");

            Date afternoonTime = sdf.parse(afterTime);

            if ((afternoonTime.equals(startSessionTime) || afternoonTime.after(startSessionTime)) &&
                    (afternoonTime.equals(endSessionTime) || afternoonTime.before(endSessionTime))) {
                return true;
            } else {
                SimpleDateFormat displayFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
                Toast.makeText(context, "Afternoon time should be between " + displayFormat.format(startSessionTime) + " - " + displayFormat.format(endSessionTime), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Method to check night time is in between 8:00 PM to 11:59PM
     *
     * @param context
     * @param nightTime to check.
     * @return boolean
     */
    public static boolean isValidNightTime(Context context, String nightTime) {

        // Window is 20:00:00 to 23:59:00 inclusive; a time after midnight, such as 00:30, is
        // rejected here and accepted only as a morning time.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

        Date startSessionTime, endSessionTime;

        try {
            startSessionTime = sdf.parse("20:00:00");
            endSessionTime = sdf.parse("23:59:00");

            Date night = sdf.parse(nightTime);

            if ((night.equals(startSessionTime) || night.after(startSessionTime)) &&
                    (night.equals(endSessionTime) || night.before(endSessionTime))) {
                return true;
            } else {
                SimpleDateFormat displayFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
                Toast.makeText(context, "Night time should be between " + displayFormat.format(startSessionTime) + " - " + displayFormat.format(endSessionTime), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets a weekday flag for each ticked box by index, Sunday at 0; unticked days keep the new
     * Medication's value.
     */
    private void applyCheckedDays(Medication med) {
        int index = 0;
        for (CheckBox day : dayCheckBoxes) {
            switch (index) {
                case 0:
                    if (day.isChecked()) {
                        med.setSunday(true);
                    }
                    break;
                case 1:
                    if (day.isChecked()) {
                        med.setMonday(true);
                    }
                    break;
                case 2:
                    if (day.isChecked()) {
                        med.setTuesday(true);
                    }
                    break;
                case 3:
                    if (day.isChecked()) {
                        med.setWednesday(true);
                    }
                    break;
                case 4:
                    if (day.isChecked()) {
                        med.setThursday(true);
                    }
                    break;
                case 5:
                    if (day.isChecked()) {
                        med.setFriday(true);
                    }
                    break;
                case 6:
                    if (day.isChecked()) {
                        med.setSaturday(true);
                    }
                    break;
            }
            index++;
        }
    }

    /**
     * Night counterpart of scheduleEveningAlarms; scheduleAlarms calls it based on the night
     * toggle's state on screen rather than the medication's night flag.
     */
    private void scheduleNightAlarms(Medication medication, int hour, int minute, String amPm) {
        int weekDay;
        String medicationTime;
        medicationTime = medication.getNightTime();
        if (medication.isSunday()) {
            weekDay = 1;

            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Sunday", hour, minute, amPm, medication.getMedicationName());
        }
        if (medication.isMonday()) {
            weekDay = 2;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "MonDay", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isTuesday()) {
            weekDay = 3;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Tuesday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isWednesday()) {
            weekDay = 4;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Wednesday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isThursday()) {
            weekDay = 5;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Thursday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isFriday()) {
            weekDay = 6;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Friday", hour, minute, amPm, medication.getMedicationName());

        }
        if (medication.isSaturday()) {
            weekDay = 7;
            int alarmId = alarmDatabase.getMaxAlarmId() + 1;
            scheduleAlarm(weekDay, hour, minute, amPm, alarmId);
            alarmDatabase.saveAlarm(medication.getMedicationId(), alarmId, startDate, endDate, medicationTime, "Saturday", hour, minute, amPm, medication.getMedicationName());

        }
    }

    /**
     * Inflates either the add bar with save and cancel or the edit bar that also has delete into
     * buttons_container and points their clicks at onClick; onCreate calls it once after any
     * prefill.
     */
    private void addButtonBar(boolean editMode) {
        if (editMode) {
            this.editMode = true;
            View editBtnPanel = getLayoutInflater().inflate(R.layout.edit_medication_buttons_layout, null);
            LinearLayout btnLayout = (LinearLayout) findViewById(R.id.buttons_container);
            btnLayout.addView(editBtnPanel);
            Button saveBtn = (Button) findViewById(R.id.save_button);
            Button cancelBtn = (Button) findViewById(R.id.cancel_button);
            Button deleteBtn = (Button) findViewById(R.id.delete_button);
            applyDefaultButtonStyle(saveBtn);
            applyDefaultButtonStyle(cancelBtn);
            applyDefaultButtonStyle(deleteBtn);
            saveBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
            deleteBtn.setOnClickListener(this);
        } else {
            View addBtnPanel = getLayoutInflater().inflate(R.layout.add_medication_buttons_layout, null);
            LinearLayout buttonsContainer = (LinearLayout) findViewById(R.id.buttons_container);
            buttonsContainer.addView(addBtnPanel);
            Button saveBtn = (Button) findViewById(R.id.save_button);
            Button cancelBtn = (Button) findViewById(R.id.cancel_button);
            applyDefaultButtonStyle(saveBtn);
            applyDefaultButtonStyle(cancelBtn);
            saveBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
        }
    }

    /**
     * Entry point for save and delete. Without a network only a toast appears. A save must pass
     * validateForm first; then a progress dialog is shown and a worker thread signs in, sends the
     * request and posts one message to responseHandler, which closes the dialog.
     */
    private void saveMedication(final boolean delete) {
        if (isNetworkAvailable()) {

            if (delete || validateForm()) {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
            } else {
                return;
            }

            Thread medicationThread = new Thread() {

                public void run() {
                    Message msg = responseHandler.obtainMessage();
                    try {
                        BackendApi api = new BackendApi(AddMedication.this);
                        String userName = sessionManager.getUserName();
                        String pwd = sessionManager.getPassword();
                        String url = sessionManager.getToken();
                        // A session is created before every request from the user name, password
                        // and token held by sessionManager.
                        api.createUserSession(userName, pwd, url);
                        ServiceResponse res = null;
                        if (delete) {
                            res = api.deleteMedication(buildServiceRequest(), editingMedicationId);

                        } else {
                            // The request is built on this worker thread from the current view
                            // contents; responseHandler later reads the medication field it sets.
                            MedicationRequest req = buildMedicationRequest();
                            res = api.getMedication(req);
                        }
                        // A null response leaves msg.obj null, which the handler reports with its
                        // generic error.
                        if (res != null) {
                            msg.obj = res;
                        }
                    } catch (SocketTimeoutException e) {
                        msg.obj = e;
                    } catch (Exception e) {
                        msg.obj = e;
                        e.printStackTrace();
                    }
                    // Deliver the result on the UI thread
                    responseHandler.sendMessage(msg);
                }
            };
            medicationThread.start();

        } else {
            showToast(getString(R.string.network_not_available));
        }
    }

    /**
     * Schedules one alarm that repeats every seven days. The 12-hour input becomes 24-hour time,
     * the calendar moves to that weekday and time within the current week, and a moment already
     * past is pushed a week ahead. Example: 5, 8, 15, "PM" becomes Thursday 20:15, or next
     * Thursday if this week's has passed.
     */
    public void scheduleAlarm(int dayOfWeek, int hour, int minute, String amPm, int alarmId) {
        Log.d("hour is ", String.valueOf(hour));
        Log.d("min is :  ", String.valueOf(minute));
        Log.d("min is :  ", String.valueOf(amPm));
        Log.d("Alarm id is :  ", String.valueOf(alarmId));

        Calendar alarmStartTime = Calendar.getInstance();

        //modifying time based on am & pm.
        if (amPm.equalsIgnoreCase("pm")) {//12 hours format to 24 hours Format
            // Only PM hours below 12 get 12 added, so 12 PM stays 12 and 7 PM becomes 19; AM hours
            // are used as given.
            if (hour < 12) {
                hour += 12;
            }
        }
        // Setting DAY_OF_WEEK stays within the current week, so the result may lie before now; the
        // check below handles that.
        alarmStartTime.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        alarmStartTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmStartTime.set(Calendar.MINUTE, minute);

        alarmStartTime.set(Calendar.SECOND, 0);
        alarmStartTime.set(Calendar.MILLISECOND, 0);
        Log.d("calender time before", "before  " + alarmStartTime.getTime().toString());
        Log.d("calender time after", "after " + alarmStartTime.getTime().toString());
        if (alarmStartTime.getTimeInMillis() < System.currentTimeMillis()) {
            alarmStartTime.add(Calendar.DATE, 7);
        }
        Intent myIntent = new Intent(this, AlarmStartReceiver.class);
        myIntent.putExtra("from_date", startDate);
        myIntent.putExtra("to_date", endDate);
        myIntent.setAction("SetAlarm");
        myIntent.putExtra("MedicationName", medicationName);

        // The alarm id is the PendingIntent request code, so each alarm is a separate entry;
        // cancelAlarm rebuilds the same component, action and code to find it, since extras take
        // no part in that match. FLAG_UPDATE_CURRENT refreshes the extras if the id is reused.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), alarmId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // RTC_WAKEUP fires at wall-clock time even while the device sleeps, and the seven-day
        // interval repeats it on the same weekday.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY*7, pendingIntent);


        Log.d("Alarm Time", alarmStartTime.getTime().toString());
        Utils.writeToFile("Alarm set at  "+alarmStartTime.getTime() , "AlarmReminderDetails");
    }

    /**
     * Last step of the camera chain: onClear launches the camera, and onSelect shows the message
     * it receives as a toast.
     */
    private class CameraCaptureCallback extends SelectionCallback {

        @Override
        public void onClear() {
            launchCamera();
        }

        @Override
        public void onSelect(String message) {
            Toast.makeText(AddMedication.this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reached from the storage request for the camera entry; onClear asks for the camera
     * permission next, and CameraCaptureCallback handles that result.
     */
    private class CameraChoiceCallback extends SelectionCallback {

        @Override
        public void onClear() {
            requestPermission(Manifest.permission.CAMERA, new CameraCaptureCallback());
        }

        @Override
        public void onSelect(String message) {
            Toast.makeText(AddMedication.this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onClear opens the system image picker with request code 2; its result comes back through
     * onActivityResult like the camera's.
     */
    private class GalleryPickCallback extends SelectionCallback {

        @Override
        public void onClear() {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, 2);

        }

        @Override
        public void onSelect(String message) {
            Toast.makeText(AddMedication.this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cancels each alarm id that alarmDatabase lists for editingMedicationId, the entry open in
     * this screen, then deletes those rows; with no rows it only logs.
     */
    public void cancelAlarms(long medicationId) {
        alarmDatabase = new ReminderDatabase(this);

        List<Integer> alarmIDs = alarmDatabase.getAlarmIdsForMedication(editingMedicationId);
        if (alarmIDs.size() != 0) {

            for (int i = 0; i < alarmIDs.size(); i++) {
                cancelAlarm(alarmIDs.get(i));
                Log.d(AddMedication.class.getName(), "Alarms Cancelled");
            }
            alarmDatabase.deleteMedicationAlarms(editingMedicationId);
            Log.d(AddMedication.class.getName(), "Deleted from database " + editingMedicationId);
        }else{
            Log.d(AddMedication.class.getName(), "No alarms found");
        }
    }

    /**
     * Builds a PendingIntent equal to the one scheduleAlarm registered for this id and cancels it
     * through AlarmManager; the original extras are not needed for the match.
     */
    public void cancelAlarm(int alarmId) {
        Intent intent = new Intent(this, AlarmStartReceiver.class);
        intent.setAction("SetAlarm");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        Log.d(AddMedication.class.getName(), "Alarm Cancelled " + alarmId);
    }

    /**
     * Replaces all reminders of a saved medication. It publishes the name and dates in the static
     * fields the schedulers read, cancels and deletes any alarms already stored for this id so
     * re-saving does not duplicate them, then schedules each enabled period. A time such as "8:15
     * PM" splits on the space into "8:15" and "PM", then on the colon into hour 8 and minute 15.
     */
    public void scheduleAlarms(Medication medication) {
        alarmDatabase = new ReminderDatabase(this);
        medicationName = medication.getMedicationName();
        startDate = medication.getStartDate();
        endDate = medication.getEndDate();
        List<Integer> alarmIDs = alarmDatabase.getAlarmIdsForMedication(medication.getMedicationId());
        if (alarmIDs.size() != 0) {
            Log.d(AddMedication.class.getName(), "Already we have existing alarms! Deleting those alarms and adding new alarms");
            for (int i = 0; i < alarmIDs.size(); i++) {
                cancelAlarm(alarmIDs.get(i));
                Log.d(AddMedication.class.getName(), "Alarms Cancelled");
            }
            alarmDatabase.deleteMedicationAlarms(medication.getMedicationId());
            Log.d(AddMedication.class.getName(), "Deleted from database " + medication.getMedicationId());
        }
        if (medication.isMorningDosage()) {
            String time = medication.getMorningTime();
            // A time without a space or colon makes the index or parse step throw; responseHandler
            // catches that around its call and toasts the message.
            String[] t_am_pm = time.split(" ");
            String timeSplit[] = t_am_pm[0].split(":");
            String am_pm = t_am_pm[1].toString();
            int hour = Integer.parseInt(timeSplit[0]);
            int minute = Integer.parseInt(timeSplit[1]);
            scheduleMorningAlarms(medication, hour, minute, am_pm);
        }
        if (medication.isAfternoonDosage()) {
            String time = medication.getNoonTime();
            String[] t_am_pm = time.split(" ");
            String timeSplit[] = t_am_pm[0].split(":");
            String am_pm = t_am_pm[1].toString();
            int hour = Integer.parseInt(timeSplit[0]);
            int minute = Integer.parseInt(timeSplit[1]);
            scheduleAfternoonAlarms(medication, hour, minute, am_pm);
        }
        if (medication.isEveningDosage()) {
            String time = medication.getEveningTime();
            String[] t_am_pm = time.split(" ");
            String timeSplit[] = t_am_pm[0].split(":");
            String am_pm = t_am_pm[1].toString();
            int hour = Integer.parseInt(timeSplit[0]);
            int minute = Integer.parseInt(timeSplit[1]);
            scheduleEveningAlarms(medication, hour, minute, am_pm);
        }
        // The night period is decided by the night toggle on screen, which still shows the saved
        // form because this runs before the activity finishes.
        if (dosageToggles.get(3).isChecked()) {
            String time = medication.getNightTime();
            String[] t_am_pm = time.split(" ");
            String timeSplit[] = t_am_pm[0].split(":");
            String am_pm = t_am_pm[1].toString();
            int hour = Integer.parseInt(timeSplit[0]);
            int minute = Integer.parseInt(timeSplit[1]);
            scheduleNightAlarms(medication, hour, minute, am_pm);
        }
    }

    /**
     * Time picker dialog, static so it holds no reference to the activity; it reaches its target
     * only through the static timeTextView.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            FragmentActivity activity = getActivity();
            if (isAdded() && activity != null) {
                // Create a new instance of TimePickerDialog and return it
                return new TimePickerDialog(activity, this, hour, minute, false);
            } else {
                return null;
            }
        }

        /**
         * Checks the picked time against the window of the row being edited, building "HH:mm:ss"
         * for the static validators, and on success writes it in the "h:mm AM/PM" form
         * scheduleAlarms splits later. Example: 13:05 on the noon row passes 12:00 to 16:59 and
         * shows "1:05 PM"; on the morning row it toasts and leaves the text unchanged.
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {


            FragmentActivity activity = getActivity();
            if (isAdded() && activity != null) {
                boolean isValid = false;
                if (timeTextView.getId() == R.id.morning_time_text) {

                    String time = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":00";

                    if (!isValidMorningTime(activity, time)) {
                        return;
                    }
                    isValid = true;
                } else if (timeTextView.getId() == R.id.noon_time_text) {

                    String time = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":00";

                    if (!isValidAfternoonTime(activity, time)) {
                        return;
                    }
                    isValid = true;
                } else if (timeTextView.getId() == R.id.evening_time_text) {

                    String time = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":00";

                    if (!isValidEveningTime(activity, time)) {
                        return;
                    }
                    isValid = true;
                } else if (timeTextView.getId() == R.id.night_time_text) {

                    String time = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":00";

                    if (!isValidNightTime(activity, time)) {
                        return;
                    }
                    isValid = true;
                }
                if (isValid) {
                    // Hour 12 is written as 12 PM and hours 13 to 23 lose 12, so 19:30 becomes
                    // "7:30 PM"; morning hours keep their value with AM.
                    if (hourOfDay >= 12) {
                        if (hourOfDay == 12) {
                            timeTextView.setText("12:" + String.format("%02d", minute) + " PM");
                        } else {
                            timeTextView.setText((hourOfDay - 12) + ":" + String.format("%02d", minute) + " PM");
                        }
                    } else {
                        timeTextView.setText((hourOfDay) + ":" + String.format("%02d", minute) + " AM");
                    }
                }
            }

        }

    }

    /**
     * Date picker dialog, static like TimePickerFragment; it opens on the date already in the
     * static dateTextView, or on today.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();

            // An existing MM/dd/yyyy date becomes the starting value; text that does not parse is
            // printed and today is kept.
            if (dateTextView.getText().length() > 0) {
                try {
                    String dateField = dateTextView.getText().toString();
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                    Date date = sdf.parse(dateField);
                    c.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Create a new instance of DatePickerDialog and return it
            FragmentActivity activity = getActivity();
            if (isAdded() && activity != null) {
                // Calendar.DATE is the day of the month, and the 0-based month is passed as
                // DatePickerDialog expects.
                return new DatePickerDialog(activity, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
            } else {
                return null;
            }
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // Resetting to epoch millis replaces the current time of day before the date is set;
            // only the date fields reach the MM/dd/yyyy output that validateDates and
            // buildMedicationRequest parse. The month from the dialog is 0-based, matching
            // Calendar.set.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, month, day);
            Date chosenDate = cal.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            dateTextView.getId();
            dateTextView.setText(dateFormat.format(chosenDate));
        }
    }
}
