/*
 * Shows fixed form text in the LandingPageChoiceText style. Line spacing is 0.2 times normal plus
 * one line height, measured after styling.
 */
package com.zallafen.insurance.android.agentapp.components.forms;

import android.content.Context;
import android.widget.TextView;

import com.emory.hubuddy.R;

/**
 * Describes static text view
 */
public class ComponentHelper extends TextView {

    public ComponentHelper(Context context, String text) {
        super(context);
        setText(text);
        setTextAppearance(context, R.style.LandingPageChoiceText);
        setLineSpacing(getLineHeight(), 0.2f);
    }
}
