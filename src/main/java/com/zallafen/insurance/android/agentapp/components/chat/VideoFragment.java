/*
 * Shows a weekly medication schedule fetched from the backend and lets the user pick the
 * medications due now, then start a video recording of taking them. fetchMedications runs the
 * request on a worker thread and hands the result to responseHandler, which stores takeMedication
 * and calls showMedications. showMedications installs a day selector, and buildDosageView renders
 * the checked day as up to four time slots, each with a grid backed by MedicationGridAdapter.
 * Building the slot that contains the current time sets the shared currentTimeOfDay and
 * currentMedications, which the record button listener reads to check the tap and collect the
 * selected items. A valid tap requests storage, camera and audio permissions in turn, and
 * openVideoRecorder is reached only from the last of those callbacks.
 */
package com.zallafen.insurance.android.agentapp.components.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.network.api.BackendApi;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.activities.VideoRecorderActivity;
import com.zallafen.insurance.android.agentapp.activities.BaseActivity;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.components.ExpandableHeightGridView;
import com.zallafen.insurance.android.agentapp.components.SelectionCallback;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.common.data.DosageType;
import com.zallafen.insurance.common.data.Medication;
import com.zallafen.insurance.common.data.TakeMedication;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.ListOfTakeMedicationsResponse;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class VideoFragment extends BaseFragment {
    LinearLayout container;
    RadioGroup dayGroup;
    Button recordButton;
    View rootView;
    /**
     * Null until a successful response arrives; onResume fetches again while it is still null.
     */
    TakeMedication takeMedication = null;
    /**
     * Replaced in buildDosageView by the list of whichever slot contains the current time and has
     * medications, for whichever day is being built. The record listener reads it to collect the
     * ticked items and to count the ones already taken.
     */
    ArrayList<Medication> currentMedications = new ArrayList<>();
    /**
     * Rebuilt on each record tap from the items whose selected flag MedicationGridAdapter has set.
     * It is passed to the recorder as an extra.
     */
    ArrayList<Medication> selectedMedications;
    /**
     * Set before the worker thread starts and cleared at the end of every responseHandler path;
     * setUserVisibleHint skips fetching while it is true.
     */
    boolean loading = false;
    /**
     * One of "Morning", "Afternoon", "Evening" or "Night", set only when a slot with medications
     * that contains the current time is built. It stays empty otherwise, and then no taken-count
     * or "passed" branch in the record listener can match.
     */
    private String currentTimeOfDay = "";
    /**
     * These indices serve as the record buttons' tags, as the adapter's timeSlot and as the
     * isWithinTimeSlot argument, so they must stay 0 to 3 in this order to match that method's
     * windows.
     */
    int morningSlot = 0, noonSlot = 1, eveningSlot = 2, nightSlot = 3;
    /**
     * Receives every outcome of fetchMedications through msg.obj: null when the backend returned
     * no response, the response itself, or the exception thrown.
     */
    private Handler responseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A null obj means the call completed but api.getTakeMedications returned null, so
            // responseMsg.obj was never filled.
            if (msg != null && msg.obj == null) {
                showMessage("Unable to get the medications, Please try later...", false);
            } else if (msg.obj instanceof ListOfTakeMedicationsResponse) {
                final ListOfTakeMedicationsResponse response = (ListOfTakeMedicationsResponse) msg.obj;
                if (response.isSuccess()) {
                    // handleMessage is invoked directly from the worker thread in
                    // fetchMedications, so the state change and view building are posted to the UI
                    // thread.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                takeMedication = response.getTakeMedication();
                                showMedications();
                            }
                        });
                    }

                } else {
                    // A non-blank server error message is preferred; otherwise a generic text is
                    // used.
                    if (response.getErrorMessage() != null
                            && response.getErrorMessage().trim().length() > 0) {
                        showMessage(response.getErrorMessage(), false);
                    } else {
                        showMessage("No Medications Available", false);
                    }
                }
            } else if (msg.obj instanceof SocketTimeoutException) {
                if (isAdded())
                    showLongToast(getString(R.string.bad_network));

            } else if (msg.obj instanceof Exception) {
                Exception e = (Exception) msg.obj;
                // An exception whose message is exactly "401" is treated as an expired session
                // rather than a general failure.
                if (e.getMessage() != null && e.getMessage().toString().equals("401")) {
                    showSessionExpiredDialog();
                } else {
                    showMessage("Error Occured, Please try later...", false);
                }
            }
            // Reached on every path, including unknown obj types, so a later setUserVisibleHint
            // can start a new fetch.
            loading = false;
        }

    };
    /**
     * Shared by every enabled record button and driven by its Integer tag. It first rejects taps
     * outside the slot's time window, then collects selected medications, then starts the
     * permission chain or explains why nothing was selected.
     */
    View.OnClickListener recordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            selectedMedications = new ArrayList<>();
            // For the morning slot, a current label of a later slot means the window has passed;
            // any other label, including an empty one, gives the "not time" message. For example,
            // at 18:00 with evening medications the label is "Evening", so a morning tap reports
            // that the time has passed.
            if (((Integer) v.getTag()) == morningSlot && !isWithinTimeSlot(morningSlot)) {
                if (currentTimeOfDay.equalsIgnoreCase("Afternoon")
                        || currentTimeOfDay.equalsIgnoreCase("Evening")
                        || currentTimeOfDay.equalsIgnoreCase("Night")) {
                    showShortToast("Your medication taking time has passed");
                } else {
                    showShortToast("It is not time to take medication");
                }
                return;
            } else if (((Integer) v.getTag()) == noonSlot && !isWithinTimeSlot(noonSlot)) {
                if (currentTimeOfDay.equalsIgnoreCase("Evening")
                        || currentTimeOfDay.equalsIgnoreCase("Night")) {
                    showShortToast("Your medication taking time has passed");
                } else {
                    showShortToast("It is not time to take medication");
                }
                return;
            } else if (((Integer) v.getTag()) == eveningSlot && !isWithinTimeSlot(eveningSlot)) {
                if (currentTimeOfDay.equalsIgnoreCase("Night")) {
                    showShortToast("Your medication taking time has passed");
                } else {
                    showShortToast("It is not time to take medication");
                }
                return;
            } else if (((Integer) v.getTag()) == nightSlot && !isWithinTimeSlot(nightSlot)) {
                // No slot follows night, so an out-of-window night tap can only mean its time has
                // not come.
                showShortToast("It is not time to take medication");
                return;
            }
            // Only items that the grid marked selected are taken, and only from the current slot's
            // list, not from the slot whose button was tapped.
            if (currentMedications != null) {
                for (Medication med : currentMedications) {
                    if (med.isSelected()) {
                        selectedMedications.add(med);
                    }
                }
            }
            if (selectedMedications.size() > 0) {

                // A recording needs at least one entry in the shared AgentApp.buddies list before
                // any permission is requested.
                if (AgentApp.buddies.size() != 0) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).requestPermission(
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                new StoragePermissionCallback()
                        );
                    }
                } else {
                    showLongToast("Please add a buddy to proceed");
                }

            } else {
                // Counts how many of the current slot's medications are already marked taken for
                // the current time of day, to choose which hint to show.
                int temp = 0;
                for (Medication medication : currentMedications) {

                    if (currentTimeOfDay != null && currentTimeOfDay.equalsIgnoreCase("Morning")
                            && medication.isMorningTaken()) {
                        temp++;
                    } else if (currentTimeOfDay != null && currentTimeOfDay.equalsIgnoreCase("Afternoon")
                            && medication.isAfternoonTaken()) {
                        temp++;
                    } else if (currentTimeOfDay != null && currentTimeOfDay.equalsIgnoreCase("Evening")
                            && medication.isEveningTaken()) {
                        temp++;
                    } else if (currentTimeOfDay != null && currentTimeOfDay.equalsIgnoreCase("Night")
                            && medication.isNightTaken()) {
                        temp++;
                    }

                }
                // If every item is taken the user is told so; otherwise some remain unselected.
                // With 3 items and 3 taken, temp equals the size and the "already taken" text
                // shows. An empty list gives 0 == 0 and so the same text.
                if (temp != currentMedications.size()) {
                    showLongToast("Please select atleast one medication to proceed");
                } else {
                    showLongToast("You already taken all Medicines");
                }
            }

        }
    };

    /**
     * First link of the permission chain. onClear moves on to request the camera, while onSelect
     * shows the given message and the chain stops there.
     */
    private class StoragePermissionCallback extends SelectionCallback {

        @Override
        public void onSelect(String message) {

            final FragmentActivity fragActivity = getActivity();
            // The toast is skipped once the fragment has left its activity, since there is then no
            // context to show it in.
            if (isAdded() && fragActivity != null) {
                Toast.makeText(fragActivity, message, Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onClear() {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).requestPermission(android.Manifest.permission.CAMERA,
                        new CameraPermissionCallback()
                );
            }
        }
    }

    /**
     * Second link: onClear requests RECORD_AUDIO, and onSelect shows the message and ends the
     * chain.
     */
    private class CameraPermissionCallback extends SelectionCallback {

        @Override
        public void onSelect(String message) {


            final FragmentActivity fragActivity = getActivity();
            if (isAdded() && fragActivity != null) {
                Toast.makeText(fragActivity, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onClear() {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).requestPermission(android.Manifest.permission.RECORD_AUDIO,
                        new AudioPermissionCallback()
                );
            }
        }
    }

    /**
     * Last link: onClear opens the recorder, which is the only route to openVideoRecorder.
     */
    private class AudioPermissionCallback extends SelectionCallback {

        @Override
        public void onSelect(String message) {


            final FragmentActivity fragActivity = getActivity();
            if (isAdded() && fragActivity != null) {
                Toast.makeText(fragActivity, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onClear() {
            openVideoRecorder();
        }
    }

    /**
     * Inflates a fresh detail layout for one day and fills its four slots in the same way. Each
     * non-empty slot is sorted by its time, shows the earliest time in its header, gets a record
     * button and a grid, and wires a header tap that toggles the slot's list. Empty or null slot
     * lists hide that slot's layout.
     */
    private LinearLayout buildDosageView(final DosageType dosageType, final int dayOfWeek) {

        final LinearLayout dosageView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.take_medication_details, null);
        // Today's Calendar weekday, compared with dayOfWeek so that only today's record buttons
        // accept taps.
        int dayOfWeekJava = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (dosageType.getMedListMorning() != null && dosageType.getMedListMorning().size() > 0) {

            // Sorts the DosageType's own list in place, so the adapter and currentMedications see
            // the same ordering and get(0) below is the earliest time.
            Collections.sort(dosageType.getMedListMorning(), new Comparator<Medication>() {

                @Override
                public int compare(Medication o1, Medication o2) {
                    return o1.getMorningTime().compareTo(o2.getMorningTime());
                }
            });

            ((TextView) dosageView.findViewById(R.id.morning_time)).setText(dosageType.getMedListMorning().get(0).getMorningTime());

            // recordButton is overwritten by each slot, so after the call it refers to the last
            // non-empty slot's button.
            recordButton = (Button) dosageView.findViewById(R.id.record_video);
            styleButton(recordButton);
            recordButton.setTag(morningSlot);
            // On other days the button is disabled and gets no listener, so the time and selection
            // checks only ever run for today.
            if (dayOfWeekJava != dayOfWeek) {
                recordButton.setEnabled(false);
            } else {
                recordButton.setOnClickListener(recordClickListener);
            }
            // The slot containing the current time makes its list the one the record listener
            // works on; other slots leave both fields as they were.
            if (isWithinTimeSlot(morningSlot)) {
                currentTimeOfDay = "Morning";
                currentMedications = dosageType.getMedListMorning();

            }
            ExpandableHeightGridView medicationsGrid = (ExpandableHeightGridView) dosageView.findViewById(R.id.morning_medicine_grid);
            MedicationGridAdapter adapter = new MedicationGridAdapter(activity, dosageType.getMedListMorning(), morningSlot);
            medicationsGrid.setAdapter(adapter);
            // Expanded mode lets the grid take its full height inside the scroll view instead of
            // scrolling on its own.
            medicationsGrid.setExpanded(true);
            adapter.notifyDataSetChanged();
            dosageView.findViewById(R.id.morning_medicine).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The visibility is read from this day's layout, while the toggle and the
                    // arrow drawable update together so the icon matches the list state.
                    if (dosageView.findViewById(R.id.dosage_container).getVisibility() == View.GONE) {
                        ((TextView) dosageView.findViewById(R.id.morning_medicine)).setCompoundDrawablesWithIntrinsicBounds(
                                0, 0,
                                R.drawable.expand, 0);
                        ((LinearLayout) rootView.findViewById(R.id.dosage_container)).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) dosageView.findViewById(R.id.morning_medicine)).setCompoundDrawablesWithIntrinsicBounds(
                                0, 0,
                                R.drawable.collapse, 0);
                        ((LinearLayout) rootView.findViewById(R.id.dosage_container)).setVisibility(View.GONE);
                    }
                }
            });

        } else {
            dosageView.findViewById(R.id.morning_layout).setVisibility(View.GONE);

        }

        // Afternoon slot, same steps as morning using the noon time, views and noonSlot tag.
        if (dosageType.getMedListAfternoon() != null && dosageType.getMedListAfternoon().size() > 0) {

            Collections.sort(dosageType.getMedListAfternoon(), new Comparator<Medication>() {

                @Override
                public int compare(Medication o1, Medication o2) {
                    return o1.getNoonTime().compareTo(o2.getNoonTime());
                }
            });

            ((TextView) dosageView.findViewById(R.id.noon_time)).setText(dosageType.getMedListAfternoon().get(0).getNoonTime());

            recordButton = (Button) dosageView.findViewById(R.id.noon_record_video);
            styleButton(recordButton);
            recordButton.setTag(noonSlot);
            if (dayOfWeekJava != dayOfWeek) {
                recordButton.setEnabled(false);
            } else {
                recordButton.setOnClickListener(recordClickListener);
            }
            if (isWithinTimeSlot(noonSlot)) {
                currentTimeOfDay = "Afternoon";
                currentMedications = dosageType.getMedListAfternoon();
            }
            ExpandableHeightGridView medicationsGrid = (ExpandableHeightGridView) dosageView.findViewById(R.id.noon_medicine_grid);
            MedicationGridAdapter adapter = new MedicationGridAdapter(activity, dosageType.getMedListAfternoon(), noonSlot);
            medicationsGrid.setAdapter(adapter);
            medicationsGrid.setExpanded(true);
            adapter.notifyDataSetChanged();
            dosageView.findViewById(R.id.noon_medicine).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (dosageView.findViewById(R.id.noon_dosage_container).getVisibility() == View.GONE) {
                        ((TextView) dosageView.findViewById(R.id.noon_medicine)).setCompoundDrawablesWithIntrinsicBounds(
                                0, 0,
                                R.drawable.expand, 0);
                        ((LinearLayout) rootView.findViewById(R.id.noon_dosage_container)).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) dosageView.findViewById(R.id.noon_medicine)).setCompoundDrawablesWithIntrinsicBounds(
                                0, 0,
                                R.drawable.collapse, 0);
                        ((LinearLayout) rootView.findViewById(R.id.noon_dosage_container)).setVisibility(View.GONE);
                    }
                }
            });

        } else {
            dosageView.findViewById(R.id.noon_layout).setVisibility(View.GONE);
        }

        // Evening slot, same steps using the evening time, views and eveningSlot tag.
        if (dosageType.getMedListEvening() != null && dosageType.getMedListEvening().size() > 0) {

            Collections.sort(dosageType.getMedListEvening(), new Comparator<Medication>() {

                @Override
                public int compare(Medication o1, Medication o2) {
                    return o1.getEveningTime().compareTo(o2.getEveningTime());
                }
            });

            ((TextView) dosageView.findViewById(R.id.evening_time)).setText(dosageType.getMedListEvening().get(0).getEveningTime());

            recordButton = (Button) dosageView.findViewById(R.id.evening_record_video);
            styleButton(recordButton);
            recordButton.setTag(eveningSlot);
            if (dayOfWeekJava != dayOfWeek) {
                recordButton.setEnabled(false);
            } else {
                recordButton.setOnClickListener(recordClickListener);
            }
            if (isWithinTimeSlot(eveningSlot)) {
                currentTimeOfDay = "Evening";
                currentMedications = dosageType.getMedListEvening();
            }
            ExpandableHeightGridView medicationsGrid = (ExpandableHeightGridView) dosageView.findViewById(R.id.evening_medicine_grid);
            MedicationGridAdapter adapter = new MedicationGridAdapter(activity, dosageType.getMedListEvening(), eveningSlot);
            medicationsGrid.setAdapter(adapter);
            medicationsGrid.setExpanded(true);
            adapter.notifyDataSetChanged();
            dosageView.findViewById(R.id.evening_medicine).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (dosageView.findViewById(R.id.evening_dosage_container).getVisibility() == View.GONE) {
                        ((TextView) dosageView.findViewById(R.id.evening_medicine)).setCompoundDrawablesWithIntrinsicBounds(
                                0, 0,
                                R.drawable.expand, 0);
                        ((LinearLayout) rootView.findViewById(R.id.evening_dosage_container)).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) dosageView.findViewById(R.id.evening_medicine)).setCompoundDrawablesWithIntrinsicBounds(
                                0, 0,
                                R.drawable.collapse, 0);
                        ((LinearLayout) rootView.findViewById(R.id.evening_dosage_container)).setVisibility(View.GONE);
                    }
                }
            });

        } else {
            dosageView.findViewById(R.id.evening_layout).setVisibility(View.GONE);
        }

        // Night slot, same steps using the night time, views and nightSlot tag.
        if (dosageType.getMedListNight() != null && dosageType.getMedListNight().size() > 0) {

            Collections.sort(dosageType.getMedListNight(), new Comparator<Medication>() {

                @Override
                public int compare(Medication o1, Medication o2) {
                    return o1.getNightTime().compareTo(o2.getNightTime());
                }
            });

            ((TextView) dosageView.findViewById(R.id.night_time)).setText(dosageType.getMedListNight().get(0).getNightTime());

            recordButton = (Button) dosageView.findViewById(R.id.night_record_video);
            styleButton(recordButton);
            recordButton.setTag(nightSlot);
            if (dayOfWeekJava != dayOfWeek) {
                recordButton.setEnabled(false);
            } else {
                recordButton.setOnClickListener(recordClickListener);
            }
            if (isWithinTimeSlot(nightSlot)) {
                currentTimeOfDay = "Night";
                currentMedications = dosageType.getMedListNight();
            }
            ExpandableHeightGridView medicationsGrid = (ExpandableHeightGridView) dosageView.findViewById(R.id.night_medicine_grid);
            MedicationGridAdapter adapter = new MedicationGridAdapter(activity, dosageType.getMedListNight(), nightSlot);
            medicationsGrid.setAdapter(adapter);
            medicationsGrid.setExpanded(true);
            adapter.notifyDataSetChanged();
            dosageView.findViewById(R.id.night_medicine).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (dosageView.findViewById(R.id.night_dosage_container).getVisibility() == View.GONE) {
                        ((TextView) dosageView.findViewById(R.id.night_medicine)).setCompoundDrawablesWithIntrinsicBounds(
                                0, 0,
                                R.drawable.expand, 0);
                        ((LinearLayout) rootView.findViewById(R.id.night_dosage_container)).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) dosageView.findViewById(R.id.night_medicine)).setCompoundDrawablesWithIntrinsicBounds(
                                0, 0,
                                R.drawable.collapse, 0);
                        ((LinearLayout) rootView.findViewById(R.id.night_dosage_container)).setVisibility(View.GONE);
                    }
                }
            });

        } else {
            dosageView.findViewById(R.id.night_layout).setVisibility(View.GONE);
        }

        return dosageView;
    }

    /**
     * Posts its work with runOnUiThread because responseHandler calls it from the worker thread of
     * fetchMedications.
     */
    private void showMessage(final String message, boolean isError) {

        // Without an attached activity there is no UI thread handle, so nothing is done.
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.loading_dialog).setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Index must be 0 to 3, the values of morningSlot through nightSlot. The windows are
     * 00:00–11:59, 12:00–16:59, 17:00–19:59 and 20:00–23:59 on today's date. Only the hour and
     * minute of each string are used; the start's seconds are forced to 0 and the end's to 60, the
     * next minute. For example, at 14:30 only index 1 returns true.
     */
    private boolean isWithinTimeSlot(int index) {
        String start = null;
        String end = null;
        if (index == 0) {
            start = "00:00:00";
            end = "11:59:00";
        } else if (index == 1) {
            start = "12:00:00";
            end = "16:59:00";
        } else if (index == 2) {
            start = "17:00:00";
            end = "19:59:00";
        } else if (index == 3) {
            start = "20:00:00";
            end = "23:59:00";
        }

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date startTime = sdf.parse(start);
            Calendar from = Calendar.getInstance();
            from.setTime(startTime);
            // The parsed Date falls on the epoch day, so only its hour and minute are copied onto
            // a calendar set to now, giving the window on today's date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.set(Calendar.HOUR_OF_DAY, from.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, from.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, 0);
            Date endTime = sdf.parse(end);

            Calendar to = Calendar.getInstance();
            to.setTime(endTime);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(new Date());
            endCalendar.set(Calendar.HOUR_OF_DAY, to.get(Calendar.HOUR_OF_DAY));
            endCalendar.set(Calendar.MINUTE, to.get(Calendar.MINUTE));
            endCalendar.set(Calendar.SECOND, 60);

            Date c = new Date();
            // The start is inclusive and the end (the minute after the slot's last) exclusive, so
            // each instant of the day is in one slot.
            if (!c.before(calendar.getTime()) && c.before(endCalendar.getTime())) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True shows the loading indicator and hides the day selector and the schedule; false does the
     * reverse. The hidden views are made INVISIBLE rather than GONE, so the layout keeps their
     * space.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            rootView.findViewById(R.id.loading_dialog).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.take_medication_dayofweek).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.take_medication_scroll_view).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.loading_dialog).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.take_medication_dayofweek).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.take_medication_scroll_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the selected flag on every entry of the shared buddies list after a recording is
     * launched, so the next recording starts with none chosen.
     */
    private void clearBuddySelection() {
        for (int i = 0; i < AgentApp.buddies.size(); i++) {
            AgentApp.buddies.get(i).setSelected(false);
        }
    }

    /**
     * Placeholder for a day whose list is null: bold 20sp text, centred, with 10dp margins on each
     * side.
     */
    private TextView createEmptyView() {

        TextView empty = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        params.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        empty.setText("No medications on this day");
        empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        empty.setTypeface(Typeface.DEFAULT_BOLD);
        empty.setLayoutParams(params);
        return empty;
    }

    private void fetchMedications() {

        // The loader is shown before the network check, so the no-network path finishes the
        // activity with the loader still visible.
        setLoading(true);

        if (isNetworkAvailable()) {
            // Set before the thread starts so that a visibility change during the request does not
            // start a second fetch.
            loading = true;
            new Thread() {

                @Override
                public void run() {

                    // The message is taken from responseHandler up front so each branch below only
                    // has to fill obj.
                    Message responseMsg = responseHandler.obtainMessage();
                    ServiceRequest request = new ServiceRequest();
                    // Copies stored values from shared preferences into the request before it is
                    // sent.
                    LibraryUtils.setValuesToRequestFromSharedPreferences(getContext(), request);
                    try {
                        BackendApi api = new BackendApi(activity);
                        // The session is set on the API object before the request, using the
                        // stored user name, password and token.
                        api.createUserSession(session.getUserName(), session.getPassword(), session.getToken());
                        ListOfTakeMedicationsResponse response = (ListOfTakeMedicationsResponse) api.getTakeMedications(request);
                        // A null response leaves obj null, which responseHandler reports as a
                        // failure to get medications.
                        if (response != null) {
                            responseMsg.obj = response;
                        }
                    } catch (SocketTimeoutException ste) {
                        responseMsg.obj = ste;
                    } catch (Exception e) {
                        e.printStackTrace();
                        responseMsg.obj = e;
                    }
                    // Delivered by a direct call on this worker thread, not through the handler's
                    // queue.
                    responseHandler.handleMessage(responseMsg);
                }
            }.start();
        } else {
            // With no network the fragment closes its host activity instead of showing an empty
            // schedule.
            showLongToast(getString(R.string.network_not_available));
            activity.finish();
        }
    }

    /**
     * The extra keys must match exactly what VideoRecorderActivity reads, trailing characters
     * included.
     */
    private void openVideoRecorder() {
        Intent recorderIntent = new Intent(activity, VideoRecorderActivity.class);
        recorderIntent.putExtra("Selected_Medications ", selectedMedications);
        recorderIntent.putExtra("Day_Time ", currentTimeOfDay);
        activity.startActivity(recorderIntent);
        clearBuddySelection();

        // The cast is unchecked here; it holds because this method is reached only through the
        // permission chain, which is started only when activity is a BaseActivity.
        BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.clearSession();
        // The buddy selection, session and chat messages are cleared after the recorder is
        // started, not after it returns.
        ChatFragment.clearMessages();
    }
    /**
     * Needs both activity and rootView; without an activity it shows a short toast and returns
     * before any view is touched.
     */
    private void showMedications() {

        if (activity == null) {
            if (getContext() != null) {
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        container = (LinearLayout) rootView.findViewById(R.id.take_medication_container);
        if (takeMedication != null) {
            dayGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
            // Clearing first makes checkCurrentDay's setChecked a real change, so the listener
            // fires and builds today even if today was already checked.
            dayGroup.clearCheck();
            dayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each day change drops the previous day's views and builds the new day from
                    // scratch, which also re-sorts its lists and may reset currentMedications.
                    container.removeAllViews();
                    LinearLayout layout = null;
                    if (checkedId == R.id.sunday) {
                        if (takeMedication.getDayOfWeek().getMedListSun() != null) {
                            layout = buildDosageView(takeMedication.getDayOfWeek().getMedListSun(), Calendar.SUNDAY);
                            container.addView(layout);
                        } else {
                            container.addView(createEmptyView());
                        }
                    } else if (checkedId == R.id.monday) {
                        if (takeMedication.getDayOfWeek().getMedListMonday() != null) {
                            layout = buildDosageView(takeMedication.getDayOfWeek().getMedListMonday(), Calendar.MONDAY);
                            container.addView(layout);
                        } else {
                            container.addView(createEmptyView());
                        }
                    } else if (checkedId == R.id.tuesday) {
                        if (takeMedication.getDayOfWeek().getMedListTues() != null) {
                            layout = buildDosageView(takeMedication.getDayOfWeek().getMedListTues(), Calendar.TUESDAY);
                            container.addView(layout);
                        } else {
                            container.addView(createEmptyView());
                        }
                    } else if (checkedId == R.id.wednesday) {
                        if (takeMedication.getDayOfWeek().getMedListWed() != null) {
                            layout = buildDosageView(takeMedication.getDayOfWeek().getMedListWed(), Calendar.WEDNESDAY);
                            container.addView(layout);
                        } else {
                            container.addView(createEmptyView());
                        }
                    } else if (checkedId == R.id.thursday) {
                        if (takeMedication.getDayOfWeek().getMedListThus() != null) {
                            layout = buildDosageView(takeMedication.getDayOfWeek().getMedListThus(), Calendar.THURSDAY);
                            container.addView(layout);
                        } else {
                            container.addView(createEmptyView());
                        }
                    } else if (checkedId == R.id.friday) {
                        if (takeMedication.getDayOfWeek().getMedListFri() != null) {
                            layout = buildDosageView(takeMedication.getDayOfWeek().getMedListFri(), Calendar.FRIDAY);
                            container.addView(layout);
                        } else {
                            container.addView(createEmptyView());
                        }
                    } else if (checkedId == R.id.saturday) {
                        if (takeMedication.getDayOfWeek().getMedListSat() != null) {
                            layout = buildDosageView(takeMedication.getDayOfWeek().getMedListSat(), Calendar.SATURDAY);
                            container.addView(layout);
                        } else {
                            container.addView(createEmptyView());
                        }
                    }
                }

            });
            // Called after the listener is installed so that checking today's button immediately
            // renders today's schedule.
            checkCurrentDay();
            setLoading(false);
        } else {
            showMessage("No Medications Available", true);
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (1 for Sunday to 7 for Saturday) to the matching radio button and
     * checks it, which triggers the change listener.
     */
    private void checkCurrentDay() {
        RadioButton selectedFragment = null;
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                selectedFragment = (RadioButton) rootView.findViewById(R.id.sunday);
                break;
            case Calendar.MONDAY:
                selectedFragment = (RadioButton) rootView.findViewById(R.id.monday);
                break;
            case Calendar.TUESDAY:
                selectedFragment = (RadioButton) rootView.findViewById(R.id.tuesday);
                break;
            case Calendar.WEDNESDAY:
                selectedFragment = (RadioButton) rootView.findViewById(R.id.wednesday);
                break;
            case Calendar.THURSDAY:
                selectedFragment = (RadioButton) rootView.findViewById(R.id.thursday);
                break;
            case Calendar.FRIDAY:
                selectedFragment = (RadioButton) rootView.findViewById(R.id.friday);
                break;
            case Calendar.SATURDAY:
                selectedFragment = (RadioButton) rootView.findViewById(R.id.saturday);
                break;
            // DAY_OF_WEEK is always one of the seven constants above, so this branch only guards
            // the switch.
            default:
                return;
        }
        selectedFragment.setChecked(true);
    }

    /**
     * Makes each day button square. Tablets use 48dp, while phones use (screen width − 75) / 8
     * pixels; for example, a 1080px screen gives (1080 − 75) / 8 = 125px.
     */
    private void updateDayButtonSizes() {
        // Can be called before the view exists or after detach, so both references are checked
        // first.
        if (activity == null || rootView == null) {
            return;
        }
        int height = dpToPx(48);
        if (!isTablet) {

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // each menu should have a 2dp spread on left and right
            int width = (metrics.widthPixels - 75) / 8;
            height = width;
        }

        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);

        // Every child of the radio group is cast to RadioButton, so the group must contain only
        // radio buttons.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, height);
            params.setMargins(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));
            button.setLayoutParams(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while no data is held, so returning to the fragment keeps the loaded
        // schedule; the button sizes are recomputed on every resume.
        if (takeMedication == null) {
            fetchMedications();
        }
        updateDayButtonSizes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_take_medication, container, false);

        return rootView;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Stores the host in the inherited activity field that the rest of the fragment uses for
        // inflation, the UI thread and permission requests.
        this.activity = (Activity) activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refetches each time the fragment becomes visible, provided no request is in flight and
        // the view has been created. Unlike onResume, it does not skip when data is already
        // loaded.
        if (isVisibleToUser && !loading && rootView != null) {
            fetchMedications();
        }
        // Records a screen view only when the fragment becomes visible and is attached.
        if (isVisibleToUser && activity != null)
            FireBaseAnalyticsUtils.trackScreen(activity, "Take Medication");
    }

    /**
     * Backs one slot's grid. It renders each medication with its name and type icon, disables
     * items already taken for its timeSlot, and lets the others toggle a selected flag that the
     * record listener later reads.
     */
    private class MedicationGridAdapter extends BaseAdapter {

        List<Medication> medications;
        Context context;
        int timeSlot;

        public MedicationGridAdapter(
                Context context, List<Medication> medications, int selectedTimeSlot
        ) {
            this.context = context;
            this.medications = medications;
            timeSlot = selectedTimeSlot;
        }

        @Override
        public int getCount() {
            return medications.size();
        }

        /**
         * Items are never looked up through getItem or getItemId; getView reads the list directly
         * by position.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycles row views through the ViewHolder tag so the name and icon lookups are done
            // once per inflated view.
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.medication_grid, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.medicationName);
                holder.typeButton = (ImageButton) convertView.findViewById(R.id.medicationType);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Checks only the taken flag matching this grid's slot. For example, in the noon grid
            // an item with isAfternoonTaken true is disabled even if its morning dose is not
            // taken.
            if (timeSlot == morningSlot && medications.get(position).isMorningTaken()
                    || timeSlot == noonSlot && medications.get(position).isAfternoonTaken()
                    || timeSlot == eveningSlot && medications.get(position).isEveningTaken()
                    || timeSlot == nightSlot && medications.get(position).isNightTaken()) {
                convertView.setEnabled(false);
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean isSelected = false;

                        // The ImageButton's selected state is the toggle's source of truth. A
                        // selected item is dimmed to 0.5 alpha and unselected, while an unselected
                        // one goes to full alpha and is selected.
                        if (((ImageButton) v.findViewById(R.id.medicationType)).isSelected()) {
                            v.setAlpha(0.5f);
                            isSelected = false;
                        } else {
                            v.setAlpha(1f);
                            isSelected = true;
                        }
                        ((ImageButton) v.findViewById(R.id.medicationType)).setSelected(isSelected);
                        // Writes the choice onto the Medication itself; the record listener finds
                        // the selected items through this flag on currentMedications.
                        medications.get(position).setSelected(isSelected);
                        v.findViewById(R.id.medicationName).setSelected(isSelected);
                    }
                });
            }
            holder.nameView.setText(medications.get(position).getMedicationName());
            // The type is matched case-insensitively against three names; any other value leaves
            // the button's background unchanged.
            if (medications.get(position).getTypeOfMedication().equalsIgnoreCase("Capsule")) {
                holder.typeButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.capsule_selector));
            } else if (medications.get(position).getTypeOfMedication().equalsIgnoreCase("Tablet")) {
                holder.typeButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tablet_selector));
            } else if (medications.get(position).getTypeOfMedication().equalsIgnoreCase("Syrup")) {
                holder.typeButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.syrup_selector));
            }
            return convertView;
        }

        /**
         * Caches the two child views of a grid row so getView does not look them up again on
         * reuse.
         */
        private class ViewHolder {

            TextView nameView;
            ImageButton typeButton;
        }

    }
}
