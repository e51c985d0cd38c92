/*
 * ArrayAdapter that binds DrawerItem labels and icon bitmaps into rows inflated from the layout id
 * given at construction. Each row's views are cached in a holder stored as the row's tag.
 */
package com.zallafen.insurance.android.agentapp.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.emory.hubuddy.R;

import java.util.ArrayList;

public class ItemAdapter extends ArrayAdapter<DrawerItem> {
    
	/**
	 * Refers to the same list passed to the superclass, so the row count and getView read from one
	 * list.
	 */
	ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
    int layoutResId;
    Context context;
    
    
    public ItemAdapter(Context context, int layoutResourceId, ArrayList<DrawerItem> objects) {
        super(context, layoutResourceId, objects);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = objects;
    }

    static class ItemViewHolder
    {
        TextView label;
        ImageView icon;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ItemViewHolder holder;

        if (convertView == null) {
            // The context must be an Activity, since it is cast to one to get the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Inflating with attachToRoot set to false applies the parent's layout params without
            // adding the row to the list.
            convertView = inflater.inflate(layoutResId, parent, false);

            holder = new ItemViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.item_text);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();

        }
        
        DrawerItem item = items.get(position);

        holder.label.setText(item.getLabel());
        // The typeface is loaded from the bundled asset on every bind, including binds of recycled
        // rows.
        holder.label.setTypeface(Typeface.createFromAsset(context.getAssets(),"HelveticaNeueLTStd-Md.otf"));
        holder.icon.setImageBitmap(item.getIcon());
        
        return convertView;
        
    }
}
