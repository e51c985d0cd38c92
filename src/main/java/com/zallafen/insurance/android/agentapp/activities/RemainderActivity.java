/*
 * Lets the user pick a reminder tune from the device ringtones, preview it, and save the choice to
 * shared preferences. onCreate calls initViews to wire the save button, then setupTunesList, which
 * fills the list through loadTunes and restores the saved tune's name into the label. A row's Set
 * button records the chosen Uri in a static field and updates the label. The save button then
 * stores both under "ReminderTuneUri" and "name" and closes the screen. One MediaPlayer owned by
 * the adapter plays previews and is released on back press or destroy.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.components.ImageAttachment;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;

import java.util.ArrayList;

/** class to manage remainder tunes settings */
public class RemainderActivity extends BaseActivity {

    /**
     * Overwritten with each title while loadTunes walks the cursor, so afterwards it holds the
     * last ringtone title read, or stays null when the cursor is empty.
     */
    private String selectedTuneName;
    private View seperator;
    /**
     * Null until some row's Set button is tapped, and reset to null in onCreate, so each visit
     * needs a fresh Set tap before Save does anything.
     */
    public static Uri selectedTuneUri;
    /**
     * Label for the chosen tune, assigned in initViews and written by restoreSelectedTune and by
     * the Set buttons.
     */
    public static TextView selectedTuneText;
    /**
     * Static so the inner adapter's click handlers and the activity's lifecycle methods all reach
     * the same instance and its preview player.
     */
    public static RingtoneAdapter ringtoneAdapter;

    /**
     * @return list of all the ringtones known to the RingtoneManager, preceded by a "none" entry
     */
    private ArrayList<ImageAttachment> loadTunes() {
        ArrayList<ImageAttachment> remainderTunesList = new ArrayList<>();
        // Entry zero is a placeholder with title "A" and Uri "none"; the adapter and
        // restoreSelectedTune recognise it by that title, ignoring case, and display it as "None".
        ImageAttachment defaultTune = new ImageAttachment();
        defaultTune.setTitle("A");
        defaultTune.setImageUri(Uri.parse("none"));
        remainderTunesList.add(defaultTune);

        RingtoneManager ringtoneMgr = new RingtoneManager(this);
        // Only ringtone-type sounds are listed; alarm and notification sounds are not included.
        ringtoneMgr.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor alarmsCursor = ringtoneMgr.getCursor();
        while (alarmsCursor.moveToNext()) {
            selectedTuneName = alarmsCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            // getRingtoneUri takes the cursor position, so it is read before the next moveToNext;
            // list indexes run one ahead of cursor positions because of the placeholder.
            Uri ringtoneUri = ringtoneMgr.getRingtoneUri(alarmsCursor.getPosition());
            ImageAttachment tune = new ImageAttachment();
            tune.setTitle(selectedTuneName);
            tune.setImageUri(ringtoneUri);

            remainderTunesList.add(tune);
        }
        // Runs before the adapter exists, so it only sets the label text; it marks no entry
        // selected and leaves selectedTuneUri null.
        restoreSelectedTune(remainderTunesList);
        return remainderTunesList;
    }

    /**
     * method initializes UI componentes
     * and handles save option
     */
    private void initViews() {

        // Kept as a field so the expand/collapse listener in setupTunesList can hide it together
        // with the list.
        seperator = findViewById(R.id.seperator);
        selectedTuneText = (TextView) findViewById(R.id.selected_tune_text);
        // The snooze row is an included layout, so its switch and label are looked up inside it
        // rather than from the activity root.
        View snoozeSwitch = findViewById(R.id.snooze_switch);
        Switch customSwitch = (Switch) snoozeSwitch.findViewById(R.id.custom_switch_widget);
        ((TextView)snoozeSwitch.findViewById(R.id.switch_text)).setText("SNOOZE");

        findViewById(R.id.save_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping Save before any Set tap leaves the screen open and writes nothing.
                if (selectedTuneUri == null)
                    return;

                SharedPreferences prefs = getSharedPreferences("UserPreferences", MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // For the placeholder this stores the string "none" and, since the label text is
                // saved rather than the list title, the name "None".
                prefsEditor.putString("ReminderTuneUri", selectedTuneUri.toString());
                prefsEditor.putString("name", selectedTuneText.getText().toString());
                // commit writes synchronously, so the values are stored before the activity
                // closes.
                prefsEditor.commit();
                showShortToast("Saved Successfully");
                finish();
                // This runs the class's own onBackPressed override, which stops and releases the
                // preview player.
                RemainderActivity.this.onBackPressed();
            }
        });

    }

    /**
     * method addjust view and adds click listener for expand/collapse action
     */
    private void setupTunesList() {
        final ImageView expandView = (ImageView) findViewById(R.id.selector_arrow);
        final ListView tunesList = (ListView) findViewById(R.id.tunes_list);
        ringtoneAdapter = new RingtoneAdapter(RemainderActivity.this, loadTunes());
        tunesList.setAdapter(ringtoneAdapter);
        expandView.setOnClickListener(new View.OnClickListener() {
            // Starts true, so the first tap collapses the list; each tap flips it and switches the
            // list, the separator and the arrow icon together.
            Boolean isExpanded = true;

            @Override
            public void onClick(View view) {
                if (isExpanded) {
                    isExpanded = false;
                    tunesList.setVisibility(View.GONE);
                    expandView.setImageResource(R.drawable.right_arrow);
                    seperator.setVisibility(View.GONE);
                } else {
                    isExpanded = true;
                    tunesList.setVisibility(View.VISIBLE);
                    expandView.setImageResource(R.drawable.down_arrow);
                    seperator.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     *
     * @param remainderTunesList
     * method to restore already selected tunes
     */
    private void restoreSelectedTune(ArrayList<ImageAttachment> remainderTunesList) {
        SharedPreferences prefs = getSharedPreferences("UserPreferences", MODE_PRIVATE);
        // When no tune was ever saved nothing is restored and the label keeps its layout text.
        if(!prefs.contains("ReminderTuneUri"))
            return;
        String selectedTuneUriString = prefs.getString("ReminderTuneUri", null);

        if (selectedTuneUriString == null)
            return;
        for (ImageAttachment tune : remainderTunesList) {
            // Compares Uri strings ignoring case; the loop does not stop at a match, so if several
            // entries share the saved Uri the last one's title is shown.
            if (tune.getImageUri().toString().equalsIgnoreCase(selectedTuneUriString)) {
                if (tune.getTitle().equalsIgnoreCase("A")) {
                    selectedTuneText.setText("None");
                }else {
                    selectedTuneText.setText(tune.getTitle());
                }
            }
        }
    }

    /**
     * method to handle back button click
     */
    @Override
    public void onBackPressed() {
        // The player is stopped if it is playing, then released.
        super.onBackPressed();
        if (ringtoneAdapter != null) {
            if (ringtoneAdapter.player != null) {
                if (ringtoneAdapter.player.isPlaying()) {
                    ringtoneAdapter.player.stop();
                }
                ringtoneAdapter.player.release();
                ringtoneAdapter.player = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The context check means that when an older instance is destroyed, the static adapter and
        // label of a newer instance are left in place.
        if (ringtoneAdapter != null && ringtoneAdapter.context == this) {
            if (ringtoneAdapter.player != null) {
                ringtoneAdapter.player.release();
                ringtoneAdapter.player = null;
            }
            ringtoneAdapter = null;
            selectedTuneText = null;
        }
    }

    /**
     * @param savedInstanceState
     * method initializes UI components
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // BaseActivity.onCreate has sent it to the start.
        }   else {
            setContentView(R.layout.activity_remainder);
            setStatusBarColor();

            ((TextView) findViewById(R.id.toolbar_title)).setText("Reminder");
            setBackNavigation(this);

            // initViews must run before setupTunesList. Building the tune list calls
            // restoreSelectedTune, which writes to selectedTuneText, and selectedTuneText is only
            // assigned in initViews.
            selectedTuneUri = null;
            initViews();
            setupTunesList();
            FireBaseAnalyticsUtils.trackScreen(RemainderActivity.this, "Reminder");
        }
    }

    /**
     * adapter class for handling list of tunes
     */
    private class RingtoneAdapter extends BaseAdapter {
        /**
         * Compared with the activity in onDestroy, and used to build every preview player.
         */
        Context context;
        LayoutInflater inflater;
        ArrayList<ImageAttachment> tunes;
        /**
         * One player shared by all rows; null until the first Play or Stop tap, and null again
         * after release in onBackPressed or onDestroy.
         */
        MediaPlayer player;

        public RingtoneAdapter(Context context, ArrayList<ImageAttachment> tunes) {
            this.context = context;
            this.tunes = tunes;
            this.inflater = LayoutInflater.from(this.context);
        }

        public int getCount() {
            return this.tunes.size();
        }

        public Object getItem(int arg0) {
            return this.tunes.get(arg0);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * method to set up individual tune item
         */
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder only when
            // no old view is passed in, so every field below must be reset for the current
            // position.
            if (view == null) {
                view = this.inflater.inflate(R.layout.remainder_list_row, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.tune_name);
                holder.playButton = (TextView) view.findViewById(R.id.play_button);
                holder.setButton = (TextView) view.findViewById(R.id.set_button);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final ImageAttachment tune = this.tunes.get(position);
            // The placeholder row shows "None" and a disabled "-" button, since it has no sound to
            // play.
            if ((tune.getTitle().toString()).equalsIgnoreCase("A")) {
                holder.titleView.setText("None");
                holder.playButton.setText("-");
                holder.playButton.setEnabled(false);
            } else {
                holder.titleView.setText(tune.getTitle());
                // Re-enabled explicitly because a recycled view may come from the placeholder row,
                // where the button was disabled.
                holder.playButton.setEnabled(true);
            }

            // isSelected marks the row now playing: that row shows "Stop", every other real row
            // shows "Play".
            if (tune.isSelected()) {
                if ((tune.getTitle().toString()).equalsIgnoreCase("A")) {
                    holder.playButton.setText("-");
                    holder.playButton.setEnabled(false);
                } else {
                    holder.playButton.setEnabled(true);
                    holder.playButton.setText("Stop");
                }
            } else {
                if ((tune.getTitle().toString()).equalsIgnoreCase("A")) {
                    holder.playButton.setText("-");
                } else {
                    holder.playButton.setText("Play");
                }
            }

            holder.playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (view instanceof TextView) {
                        TextView btnTxt = (TextView) view;
                        // Created lazily from this row's Uri; the Play branch releases and
                        // rebuilds it anyway, so this first instance only matters to the Stop
                        // branch.
                        if (player == null) {
                            player = MediaPlayer.create(context, tune.getImageUri());

                        }
                        // The button's current text picks the action: "Play" in any case starts
                        // this tune, any other text stops playback.
                        if (btnTxt.getText().toString().equalsIgnoreCase("play")) {

                            // Only this row is marked selected, so after the refresh it alone
                            // shows "Stop".
                            for (int i = 0; i < tunes.size(); i++) {
                                if (i == position) {
                                    tunes.get(i).setSelected(true);
                                } else {
                                    tunes.get(i).setSelected(false);
                                }

                            }
                            if (player.isPlaying()) {
                                player.stop();
                            }
                            // The old player is released before one is built for this row, so
                            // switching rows does not leave two players alive.
                            player.release();
                            player = MediaPlayer.create(context, tune.getImageUri());
                            player.start();
                        } else {

                            // Stop clears every selection and stops the player but keeps it, so
                            // the next Play tap releases it before creating another.
                            for (int i = 0; i < tunes.size(); i++) {
                                tunes.get(i).setSelected(false);
                            }
                            if (player.isPlaying()) {
                                player.stop();
                            }

                        }

                        // Redraws the visible rows so their Play/Stop labels follow the new
                        // selected flags.
                        ringtoneAdapter.notifyDataSetChanged();
                    }
                }
            });

            holder.setButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    String name = tunes.get(position).getTitle();
                    // Set only records the choice in the static field and the label; nothing is
                    // stored until the save button is tapped.
                    selectedTuneUri =tunes.get(position).getImageUri();
                    if (name.equalsIgnoreCase("A")) {
                        selectedTuneText.setText("None");
                    }else {
                        selectedTuneText.setText(name);
                    }

                    // Choosing a tune also ends any preview: all selections are cleared and the
                    // player is stopped but not released.
                    for (int i = 0; i < tunes.size(); i++) {
                        tunes.get(i).setSelected(false);
                    }
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.stop();
                        }
                    }

                    ringtoneAdapter.notifyDataSetChanged();
                }
            });


            return view;
        }

        /**
         * Stored as the row's tag so a recycled row skips the findViewById lookups.
         */
        private class ViewHolder {
            TextView titleView;
            TextView playButton;
            TextView setButton;


        }
    }
}
