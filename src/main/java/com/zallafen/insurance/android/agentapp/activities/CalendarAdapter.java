/*
 * Builds the cells of a month calendar grid and shows, for each day, coloured dots for the
 * medications in matching MonthlyPerformance entries. The constructor moves the given month to its
 * first day and calls refreshDates, which fills the static dates list with one "yyyy-MM-dd" string
 * per cell. The cells start before day 1 so the first week is full, and they cover whole weeks.
 * getView reads that list by position and greys out days from the neighbouring months. For
 * in-month days it builds the dots and a click handler that opens a dialog listing medication
 * names with their colours.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.components.ColorListAdapter;
import com.zallafen.insurance.common.data.MedicationInfo;
import com.zallafen.insurance.common.data.MonthlyPerformance;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for a GridView of day cells; getCount and getItem are backed by the static dates list,
 * so each item is a date string.
 */
public class CalendarAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares one list; constructing or refreshing any adapter clears and
     * refills it for all of them.
     */
    public static List<String> dates;
    public Calendar gridStart;
    /**
     * Written by getView for each cell it binds and read later in the same call to decide whether
     * dots and a click handler are attached.
     */
    public boolean inMonth = false;
    public List<MonthlyPerformance> performances;
    /**
     * Also used as the loop counter over performances in getView.
     */
    public int index = 0;
    int weekCount;
    int previousMonthLength;
    DateFormat dateFormat;
    Activity activity;
    String currentDateText;
    int firstWeekday;
    LayoutInflater inflater;
    int gridOffset;
    int gridSize;
    private Context context;
    private Calendar currentMonth;
    private Calendar previousMonth;
    private ArrayList<String> dateBuffer;
    private Calendar selectedDate;

    /**
     * monthDate is kept by reference and moved to day 1 of its month, so the caller's Calendar
     * changes too.
     */
    public CalendarAdapter(Context c, Calendar monthDate, List<MonthlyPerformance> performances, Activity activity) {
        this.activity = activity;
        this.performances = performances;
        CalendarAdapter.dates = new ArrayList<>();
        Locale.setDefault(Locale.getDefault());
        currentMonth = monthDate;
        // Cloned before the day is reset, so selectedDate keeps the original day of month.
        selectedDate = (Calendar) monthDate.clone();
        context = c;
        currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        dateBuffer = new ArrayList<>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = dateFormat.format(selectedDate.getTime());
        refreshDates();
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @TargetApi(16)
    public static void setViewBackground(View view, Drawable background) {
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }
    }

    /**
     * Moves previousMonth, a clone of currentMonth still on day 1, back one month and returns that
     * month's length. For January the year is decreased and the month set to the calendar's
     * maximum month; otherwise only the month is decreased. Starting from day 1 keeps the day from
     * overflowing, e.g. March 1 becomes February 1, not March 2.
     */
    private int getPreviousMonthLength() {
        if (currentMonth.get(Calendar.MONTH) == currentMonth.getActualMinimum(Calendar.MONTH)) {
            previousMonth.set(currentMonth.get(Calendar.YEAR) - 1, currentMonth.getActualMaximum(Calendar.MONTH), 1);
        } else {
            previousMonth.set(Calendar.MONTH, currentMonth.get(Calendar.MONTH) - 1);
        }

        return previousMonth.getActualMaximum(Calendar.DATE);
    }

    /**
     * Recomputes the grid as weekCount rows of seven cells, starting on the cell that fills the
     * first week before day 1. For March 2024, day 1 is a Friday so firstWeekday is 6, February
     * has 29 days, gridOffset is 29 - 5 = 24 and the first cell is February 25, a Sunday.
     */
    public void refreshDates() {
        dateBuffer.clear();
        CalendarAdapter.dates.clear();


        Locale.setDefault(Locale.US);
        // A fresh clone is needed because getPreviousMonthLength mutates previousMonth and
        // gridStart is cloned from it afterwards.
        previousMonth = (Calendar) currentMonth.clone();

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so firstWeekday - 1 is the number of leading
        // cells from the previous month.
        firstWeekday = currentMonth.get(Calendar.DAY_OF_WEEK);

        // Weeks are counted by the calendar's own first-day-of-week setting; a 31-day month
        // starting on a Friday spans six rows, giving 42 cells.
        weekCount = currentMonth.getActualMaximum(Calendar.WEEK_OF_MONTH);
        gridSize = weekCount * 7;
        previousMonthLength = getPreviousMonthLength();

        gridOffset = previousMonthLength - (firstWeekday - 1);
        gridStart = (Calendar) previousMonth.clone();
        // When the month starts on a Sunday, gridOffset + 1 is one past the previous month's
        // length, and the lenient Calendar rolls it over to day 1 of the current month, so no
        // leading cells appear.
        gridStart.set(Calendar.DATE, gridOffset + 1);
        for (int i = 0; i < gridSize; i++) {
            currentDateText = dateFormat.format(gridStart.getTime());
            gridStart.add(Calendar.DATE, 1);
            CalendarAdapter.dates.add(currentDateText);
        }

    }

    /**
     * Gives the dialog's OK button a rounded grey gradient with a 1dp border and teal text;
     * pressing switches to a flat, lighter fill.
     */
    protected void styleButton(Button button) {
        // 25dp converted to pixels for the current screen density.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        GradientDrawable reportButtonDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#EEEEEE"), Color.parseColor("#DDDDDD")});
        reportButtonDrawable.setCornerRadius(radius);

        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        reportButtonDrawable.setStroke(strokeWidth, Color.parseColor("#DDDDDD"));


        GradientDrawable reportButtonDrawablePressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#EEEEEE"), Color.parseColor("#EEEEEE")});
        reportButtonDrawablePressed.setCornerRadius(radius);
        reportButtonDrawablePressed.setStroke(strokeWidth, Color.parseColor("#DDDDDD"));

        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so the pressed entry must
        // come before the empty set, which matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, reportButtonDrawablePressed);
        states.addState(new int[]{}, reportButtonDrawable);
        setViewBackground(button, states);

        button.setTextColor(Color.parseColor("#0799AD"));
        button.setEnabled(true);


    }

    @Override
    public int getCount() {
        return CalendarAdapter.dates.size();
    }

    @Override
    public Object getItem(int position) {
        return CalendarAdapter.dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CalendarCellHolder holder;
        if (convertView == null) {

            holder = new CalendarCellHolder();
            convertView = inflater.inflate(R.layout.calendar_grid, null);

            holder.colorGrid = (GridView) convertView.findViewById(R.id.colorgrid);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.clickArea = (LinearLayout) convertView.findViewById(R.id.gridl);
            convertView.setTag(holder);
        } else {
            holder = (CalendarCellHolder) convertView.getTag();

        }
        final ArrayList<View> dotViews = new ArrayList<>();
        String[] separatedTime = dates.get(position).split("-");
        // Takes the day part of the date and strips leading zeros, e.g. "2024-03-05" gives "5",
        // which is both shown and parsed below.
        String gridValue = separatedTime[2].replaceFirst("^0*", "");


        // A cell belongs to a neighbouring month if its position is below firstWeekday with a day
        // above 1, or past position 28 with a day below 7. For March 2024, positions 0 to 4 hold
        // February 25 to 29 and are greyed, while position 5 holds day 1 and passes. Position 35,
        // March 31, passes, and position 36, April 1, is greyed.
        if ((Integer.parseInt(gridValue) > 1) && (position < firstWeekday) || ((Integer.parseInt(gridValue) < 7) && (position > 28))) {

            holder.dateText.setTextColor(Color.GRAY);
            convertView.setBackgroundColor(Color.parseColor("#CCD1D1"));
            holder.dateText.setClickable(false);
            holder.dateText.setFocusable(false);
            // Clearing the listener matters for recycled views that may still carry the handler of
            // an earlier in-month cell.
            holder.clickArea.setOnClickListener(null);
            inMonth = false;


        } else {

            holder.dateText.setTextColor(Color.parseColor("#5D6D7E"));
            convertView.setBackgroundColor(Color.parseColor("#ECF0F1"));
            inMonth = true;


        }
        holder.dateText.setText(gridValue);
        // Filled in step and captured by the click handler below, so the dialog lists exactly the
        // medications found for this date.
        final ArrayList<String> colors = new ArrayList<>();
        final ArrayList<String> names = new ArrayList<>();
        if (position < CalendarAdapter.dates.size() && inMonth) {

            for (index = 0; index < performances.size(); index++) {


                // Matching is by exact string, so performance dates must use the same "yyyy-MM-dd"
                // form as the grid.
                if (CalendarAdapter.dates.get(position).equals(performances.get(index).getDate())) {


                    for (int j = 0; j < performances.get(index).getMedicationInfo().size(); j++) {
                        View view1 = new View(context);

                        // 20 by 20 is in pixels, not dp.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,
                                20);
                        view1.setLayoutParams(new LinearLayout.LayoutParams(params));

                        // Any exception here, such as Color.parseColor rejecting the colour
                        // string, is swallowed. The dot is still added below, but without a
                        // background and without a name or colour entry.
                        try {
                            if (performances.get(index).getMedicationInfo().get(j).getColor().toString() != null) {
                                view1.setBackgroundColor(Color.parseColor(performances.get(index).getMedicationInfo().get(j).getColor().toString()));
                                names.add(performances.get(index).getMedicationInfo().get(j).getMedicationName().toString());
                                colors.add(performances.get(index).getMedicationInfo().get(j).getColor().toString());
                                Log.d("medication name size", String.valueOf(names.size()));
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                        view1.setVisibility(View.VISIBLE);

                        dotViews.add(view1);
                    }

                }

            }

            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("color size", String.valueOf(colors.size()));
                    Log.d("medication name size", String.valueOf(names.size()));

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View dialogView = inflater.inflate(R.layout.medication_information, null);
                    builder.setView(dialogView);

                    ListView list = (ListView) dialogView.findViewById(R.id.medlist);
                    ColorListAdapter adapter = new ColorListAdapter(names, colors, context);

                    list.setAdapter(adapter);
                    Button okButton = (Button) dialogView.findViewById(R.id.ok);

                    styleButton((Button) dialogView.findViewById(R.id.ok));

                    final AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);

                    // Shown only when at least one colour was collected, so tapping a day without
                    // medications does nothing visible.
                    if (colors.size() != 0) {
                        dialog.show();
                    }

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                }
            });


        }

        // A new adapter is set on every bind, with an empty list for greyed cells, so a recycled
        // cell never keeps the dots of its previous date.
        ColorGridAdapter colorGrid = new ColorGridAdapter(context, dotViews);


        holder.colorGrid.setAdapter(colorGrid);
        return convertView;
    }

    /**
     * Holds the three child views of an inflated calendar_grid cell.
     */
    private class CalendarCellHolder {

        GridView colorGrid;
        TextView dateText;
        LinearLayout clickArea;

    }


}
