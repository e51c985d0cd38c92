/*
 * Shows an eight-page image tour in a ViewFlipper and moves between pages by horizontal swipes.
 * addTourImages fills the flipper in fixed page order. onTouchEvent compares the x position at
 * finger down and finger up. It then moves one page back or forward with the matching slide
 * animations, and does nothing past the first or last page.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;

public class TakeATourActivity extends BaseActivity {

	private ViewFlipper flipper;
	/**
	 * The x from the last ACTION_DOWN; it is compared at ACTION_UP to get the swipe direction.
	 */
	private float touchDownX;


	private void addTourImages() {

		// The loop index picks the drawable, so the order of these branches is the page order.
		for (int i = 0; i < 8; i++) {
			ImageView templateView = new ImageView(this);
			templateView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			if (i == 0) {
				templateView.setImageResource(R.drawable.tour_manage_daily_med);
			}
			if (i == 1) {
				templateView.setImageResource(R.drawable.tour_choose_buddy);
			}
			if (i == 2) {
				templateView.setImageResource(R.drawable.tour_add_daily_med);
			}
			if (i == 3) {
				templateView.setImageResource(R.drawable.tour_reminder);
			}
			if (i == 4) {
				templateView.setImageResource(R.drawable.tour_edit_med);
			}
			if (i == 5) {
				templateView.setImageResource(R.drawable.tour_record_video);
			}
			if (i == 6) {
				templateView.setImageResource(R.drawable.tour_share_buddy);
			}
			if (i == 7) {
				templateView.setImageResource(R.drawable.tour_performance);
			}
			// Each image is stretched to fill the flipper, ignoring its aspect ratio.
			templateView.setScaleType(ImageView.ScaleType.FIT_XY);
			flipper.addView(templateView);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_a_tour);
		setStatusBarColor();
		TextView textViewTitle = (TextView) findViewById(R.id.toolbar_title);
		textViewTitle.setText("Tour");

		setBackNavigation(this);

		flipper = (ViewFlipper) findViewById(R.id.view_flipper);
		flipper.setFlipInterval(1000);
		addTourImages();

		FireBaseAnalyticsUtils.trackScreen(this, "Take a Tour");
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {

		// Move events are ignored; only the net distance between down and up counts, and equal x
		// values do nothing.
		switch (touchevent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = touchevent.getX();
				break;

			case MotionEvent.ACTION_UP: {
				float currentX = touchevent.getX();

				// A rightward swipe goes back one page.
				if (touchDownX < currentX) {
					/**
					 * Next Screen comes in from left.
					 */
					if (flipper.getDisplayedChild() == 0)   // already at the first child
						break;

					// The animations are set again before each move because the same flipper
					// slides in both directions.
					flipper.setInAnimation(this, R.anim.slide_in_from_left);
					flipper.setOutAnimation(this, R.anim.slide_out_to_right);

					flipper.showPrevious();
				}

				if (touchDownX > currentX) {
					if (flipper.getDisplayedChild() == flipper.getChildCount() - 1)  // Reached the last child
						break;
					flipper.setInAnimation(this, R.anim.slide_in_from_right);
					flipper.setOutAnimation(this, R.anim.slide_out_to_left);

					flipper.showNext();
				}
				break;
			}
		}
		// Returns the superclass result after any page change.
		return super.onTouchEvent(touchevent);
	}
}
