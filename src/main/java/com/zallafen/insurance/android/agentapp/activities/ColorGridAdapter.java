/*
 * Shows a list of views that were built beforehand, one per grid cell. getCount and getItem read
 * the list directly, and an item's id is simply its position.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows views that are already built, such as a calendar cell's coloured dots, one per grid cell.
 */
public class ColorGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<View> views;

    public ColorGridAdapter(Context context, ArrayList<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int position) {
        return views.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Hands back the stored view itself and ignores convertView, so each view stays tied to
        // its own cell and is never recycled into another.
        return views.get(position);
    }
}
