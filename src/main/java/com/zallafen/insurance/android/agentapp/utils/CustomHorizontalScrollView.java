/*
 * Lets one registered listener hear every scroll change of a HorizontalScrollView, with the new
 * and old offsets. The listener can be set or replaced at any time after construction, and null
 * clears it. Until a listener is set, scrolls reach only the superclass.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells its HorizontalScrollViewLIstener each time it scrolls.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private HorizontalScrollViewLIstener scrollViewListener;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(HorizontalScrollViewLIstener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Checked because the view can scroll before any listener is set.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
