/*
 * Callback for scroll changes of a CustomHorizontalScrollView, reporting the new and previous x
 * and y offsets.
 */
package com.zallafen.insurance.android.agentapp.utils;

public interface HorizontalScrollViewLIstener {
    public void onScrollChanged(CustomHorizontalScrollView scrollView,
                                int x, int y, int oldx, int oldy);
}
