/*
 * Applies a small CSS-like style map to a form view, switching on the component name to decide
 * which cast and setter apply. applyStyles visits each key once, trimming it and matching it
 * case-insensitively against width, background-color, color, text-align and margin-left. Unmatched
 * keys and unsupported component names are ignored. applyButtonBackground builds Button
 * backgrounds as a rounded, outlined drawable. Values are parsed without validation, and failures
 * are only logged.
 */
package com.zallafen.insurance.android.agentapp.components.forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallafen.insurance.android.agentapp.utils.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class FormStyler {

	/**
	 * element must be of the class the component name implies, Button or TextView, since each
	 * branch casts it. A ClassCastException or a bad value falls to the outer catch, which also
	 * abandons every key not yet visited.
	 */
	public static void applyStyles(View element, String component,
			HashMap<String, String> styles, Context context) {

		try {
			if (styles != null) {
				Set<String> keys = styles.keySet();
				if (keys != null && keys.size() > 0) {
					Iterator<String> it = keys.iterator();
					while (it.hasNext()) {
						String key = it.next();// returns the elements in
												// no particular order

						if (key == null) {
							continue;
						}
						if (key.trim().equalsIgnoreCase("display")) {

						}
						if (key.trim().equalsIgnoreCase("width")) {
							// width="100%" fills the parent, any other value
							// wraps the content
							String value = styles.get(key);
							// Only Buttons react to width. 100% gives full-width LinearLayout
							// params with 30 px padding on each side. Any other value, including
							// null, ends with wrap-content RelativeLayout params carrying an
							// align-right rule.
							if (component.equalsIgnoreCase("Button")) {

								if (value != null
										&& value.equalsIgnoreCase("100%")) {
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									((Button) element).setLayoutParams(params);
									((Button) element).setPadding(30, 30, 30, 30);
								} else {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									((Button) element).setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT));
									((Button) element).setLayoutParams(params);
								}

							}
						}

						if (key.trim().equalsIgnoreCase("background-color")) {
							// background-color="#3E6EF5"
							if (component.equalsIgnoreCase("Button")) {
								String value = styles.get(key);

								// This inner catch keeps an unparseable background colour from
								// stopping the remaining keys.
								try{
									applyButtonBackground((Button) element, value);
								}
								catch(Exception e){
									Log.e("", e.getMessage());
								}
							}
						}

						// The colour is parsed only for Button and Static Text. A malformed value
						// makes Color.parseColor throw into the outer catch, skipping later keys.
						if (key.trim().equalsIgnoreCase("color")) {
							// color="#3E6EF5"
							String value = styles.get(key);
							if (component.equalsIgnoreCase("Button")) {
								((Button) element).setTextColor(Color
										.parseColor(value));
							}
							if (component.equalsIgnoreCase("Static Text")) {
								((TextView) element).setTextColor(Color
										.parseColor(value));
							}

						}

						if (key.trim().equalsIgnoreCase("text-align")) {
							// text-align="center"; -1 leaves the gravity unchanged
							int gravity = -1;
							String value = styles.get(key);

							if (value != null) {
								if (value.equalsIgnoreCase("center")) {
									gravity = Gravity.CENTER_HORIZONTAL;
								}
								if (value.equalsIgnoreCase("right")) {
									gravity = Gravity.RIGHT;
								}
								if (value.equalsIgnoreCase("left")) {
									gravity = Gravity.LEFT;
								}

								// Gravity constants are non-negative, so this test fails only when
								// the value matched none of center, right or left.
								if (gravity >= 0) {
									if (component.equalsIgnoreCase("Static Text")) {
										((TextView) element).setGravity(gravity);
									}
									if (component.equalsIgnoreCase("Button")) {
										((Button) element).setGravity(gravity);
									}

									if (component.equalsIgnoreCase("Image")) {
									}
								}
							}
							// can be left right center
						}
						if (key.trim().equalsIgnoreCase("margin-left")) {
							// margin-left=" 95px", applied as left padding
							String value = styles.get(key);
							if (value != null) {

								// For example " 95px" becomes " 95", which is trimmed and parsed
								// to 95.0. A value with no number, such as "auto", throws
								// NumberFormatException into the outer catch.
								if (value.contains("px")) {
									value = value.replace("px", "");
								}

								// With COMPLEX_UNIT_PX applyDimension returns the number
								// unchanged, so 95 stays 95 pixels of left padding. The other
								// three paddings are kept.
								float margin = TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_PX, Float.valueOf(value.trim()),
										context.getResources().getDisplayMetrics());

								if (component.equalsIgnoreCase("Static Text")) {
									((TextView) element).setPadding(
											(int) margin,
											((TextView) element).getPaddingTop(),
											((TextView) element).getPaddingRight(),
											((TextView) element).getPaddingBottom());

								}
									

								
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("", e.getMessage());
		}

	}

	protected static void applyButtonBackground(Button btn, String color) {

		// Both drawables use the same fill colour, 1 px stroke and 5 px corner radius, so a
		// pressed button looks the same as an idle one.
		GradientDrawable col1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
		        new int[] {Color.parseColor(color), Color.parseColor(color)});
		col1.setStroke(1, Color.parseColor("#8C3E00"));
		col1.setCornerRadius(5);

		GradientDrawable col3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
		        new int[] {Color.parseColor(color), Color.parseColor(color)});
		col3.setStroke(1, Color.parseColor("#8C3E00"));
		col3.setCornerRadius(5);

		StateListDrawable bd = new StateListDrawable();
		// The pressed entry must be added before the empty state set, which matches any state;
		// otherwise the pressed entry would never be chosen.
		bd.addState(new int[] { android.R.attr.state_pressed }, col3);
		bd.addState(new int[] {}, col1);

		btn.setBackgroundDrawable(bd);

		btn.setEnabled(true);
	}

}
