/*
 * Draws a vertical A–Z index strip and scrolls an attached ListView to the section whose letter is
 * touched. init fixes the 26 letters and a row height of 18dp. onMeasure sizes the view to exactly
 * 26 such rows, and onDraw puts each letter on its own row. onTouchEvent turns the touch y into a
 * row, asks the adapter's SectionIndexer for that letter's position and selects it. setListView
 * must be called before the first touch.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.emory.hubuddy.R;

public class SideBar extends View
{
    // letters
    private char[] letters;

    /**
     * Pixel height of one letter row; used both to place letters and to map touch y back to a
     * letter.
     */
    private int itemHeight;

    private ListView listView;

    /**
     * Cached from the adapter by setListView, or on the first touch if still null.
     */
    private SectionIndexer indexer = null;

    public SideBar(Context context)
    {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);


        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init();
    }

    private void init()
    {

        letters = new char[] {

                'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
        };

        setBackgroundColor(0x44FFFFFF);

        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());


    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.aqua_blue));

        Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        p.setTypeface(font);
        p.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));

        // Letters start a quarter of the way across the strip.
        float widthCenter = getMeasuredWidth() / 4;

        // draw letters
        for (int i = 0; i < letters.length; i++)
        {
            // The baseline of letter i is (i + 1) * itemHeight, so each letter sits at the bottom
            // of its own row.
            canvas.drawText(String.valueOf(letters[i]), widthCenter, itemHeight + (i * itemHeight), p);
        }

        super.onDraw(canvas);

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces the parent's measurement: 18dp wide and 26 rows tall, one row per letter.
        setMeasuredDimension((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()), itemHeight * 26);

    }

    /**
     * here we handle the touch events
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);

        // letter under the touch point
        int letterPosition = (int) event.getY() / itemHeight;

        // Clamps touches above or below the strip to 'A' or 'Z'.
        if (letterPosition >= letters.length) letterPosition = letters.length - 1;

        else if (letterPosition < 0) letterPosition = 0;

        if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE))
        {
            // The adapter must implement SectionIndexer, or this cast throws.
            if (indexer == null) indexer = (SectionIndexer) listView.getAdapter();

            // The char is widened to its code, so the adapter receives 65 for 'A', not a 0-based
            // index.
            int position = indexer.getPositionForSection(letters[letterPosition]);

            // -1 means the adapter has no position for this letter, so the list stays where it is.
            if (position == -1) {

                return true;
            }

            listView.setSelection(position);
        }

        // we must return true if we reach here
        return true;
    }

    /**
     * setter for the list view
     *
     * @param _listView
     */
    public void setListView(ListView _listView)
    {
        listView = _listView;

        // get the sectionIndexer of the listView's adapter
        indexer = (SectionIndexer) listView.getAdapter();
    }
}
