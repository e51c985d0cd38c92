package com.zallafen.insurance.android.agentapp.components.forms;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A container that contains all the components and set margins
 */
public class ContainerLayout extends LinearLayout {

    /**
     * @param context
     * @param width
     * @param height
     */
    public ContainerLayout(Context context, int width, int height) {
        // Vertical LinearLayout. width and height may be pixel sizes or LayoutParams constants
        // such as MATCH_PARENT.
        super(context);
        setLayoutParams( new LinearLayout.LayoutParams ( width,height) );
        setOrientation ( VERTICAL );
    }
}
