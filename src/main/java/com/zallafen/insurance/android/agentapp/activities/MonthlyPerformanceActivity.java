/*
 * Shows a month-by-month calendar of performance, using the list that
 * MedicationPerformanceActivity left in its static field. One Calendar instance is shared with
 * CalendarAdapter. The previous and next buttons move that instance by one month, and
 * refreshCalendar then refreshes the adapter, redraws the grid and resets the month header.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.components.ExpandableHeightGridView;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.common.data.MonthlyPerformance;

import java.util.Calendar;
import java.util.List;

public class MonthlyPerformanceActivity extends BaseActivity {
private CalendarAdapter adapter;  
	
	private TextView monthText;
	
	/**
	 * The same object is handed to the adapter, so month changes made here reach it without
	 * passing the calendar again.
	 */
	public Calendar calendar = null;
	List<MonthlyPerformance> monthlyPerformances=	null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			navigateToStart();
		} else {
			setContentView(R.layout.activity_monthly_performance);
            setupToolbar();
            TextView toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarTitle.setText("Monthly Performance");
            setBackNavigation(this);
			// Null if the performance screen never finished a successful load.
			monthlyPerformances=	MedicationPerformanceActivity.monthlyPerformances;

			calendar = Calendar.getInstance();

			Calendar today = (Calendar) calendar.clone();

			adapter = new CalendarAdapter(this, calendar,monthlyPerformances,MonthlyPerformanceActivity.this);

			monthText = findViewById(R.id.tv_month);
			// MMMM yyyy gives the full month name and the four-digit year.
			monthText.setText(DateFormat.format("MMMM yyyy", calendar));

			ImageButton previous = findViewById(R.id.ib_prev);

			previous.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPreviousMonth();

					refreshCalendar();
				}
			});

			ImageButton next = findViewById(R.id.Ib_next);
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showNextMonth();
					refreshCalendar();
				}
			});
			ExpandableHeightGridView gridview = findViewById(R.id.gv_calendar);
			gridview.setExpanded(true);
			gridview.setAdapter(adapter);
            FireBaseAnalyticsUtils.trackScreen(this, "Monthly Performance");
		}
	}

	/**
	 * Calls refreshDates before notifyDataSetChanged so the grid redraws after the adapter
	 * updates, then rewrites the header from the shared calendar.
	 */
	public void refreshCalendar(){
		adapter.refreshDates();
		adapter.notifyDataSetChanged();
		monthText.setText(DateFormat.format("MMMM yyyy", calendar));
	}

	protected void showNextMonth() {
		// Increment month by 1
		if(calendar.get(Calendar.MONTH) == calendar.getActualMaximum(Calendar.MONTH)){
			calendar.set(calendar.get(Calendar.YEAR) + 1,
					calendar.getActualMinimum(Calendar.MONTH), 1);
		}else{
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
		}
		
	}

	protected void showPreviousMonth() {
		// Decrement month by 1
		if(calendar.get(Calendar.MONTH) == calendar.getActualMinimum(Calendar.MONTH)){
			calendar.set(calendar.get(Calendar.YEAR) - 1,
					calendar.getActualMaximum(Calendar.MONTH), 1);
		}else{
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
		}
	}
	

}
