/*
 * ViewPager whose own touch handlers decline every event, so swiping never changes pages and pages
 * change only through code. It also replaces its internal scroller by reflection, so each
 * programmatic page change scrolls for a fixed time.
 */
package com.zallafen.insurance.android.agentapp.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
        this.initScroller();
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initScroller();
    }

    /**
     * Returning false from both handlers means the pager never intercepts or consumes a swipe.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        return false;
    }

    // Swaps the pager's private scroller so page changes run with a fixed duration.
    private void initScroller(){
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedSpeedScroller(getContext()));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public class FixedSpeedScroller extends Scroller{

        public FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignores the requested duration and always animates over 350 ms with deceleration.
            super.startScroll(startX, startY, dx, dy, 350);
        }
    }
}
