/*
 * List adapter over two parallel lists in which position i pairs names[i] with colors[i]. Each row
 * shows a swatch and a label, both painted in that color. The row count comes from colors, so
 * names must hold at least as many entries.
 */
package com.zallafen.insurance.android.agentapp.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.emory.hubuddy.R;

import java.util.List;

public class ColorListAdapter  extends BaseAdapter
{
    Context context;
    public List<String> names;
    public List<String> colors;


    public ColorListAdapter(List<String> nameText, List<String> colorCode,
                            Context context)
    {
        this.names = nameText;
        this.colors = colorCode;
        this.context= context;
    }

    @Override
    public int getCount()
    {
        return colors.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        // Returns the color string, not the name.
        return colors.get(arg0);
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

    @Override
     public View getView(int position, View convertView, ViewGroup parent) {

        ColorViewHolder holder;

        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_medperformance, null);

            holder = new ColorViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.nameMed);
            holder.colorView = convertView.findViewById(R.id.viewMed);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ColorViewHolder) convertView.getTag();
        }

        // Color.parseColor takes strings such as "#FF0000" or "#80FF0000" and throws
        // IllegalArgumentException for ones it does not recognise. "#FF0000" gives a red swatch
        // and red label text.
        holder.colorView.setBackgroundColor(Color.parseColor(colors.get(position).toString()));

        holder.nameView.setText(names.get(position).toString());
        holder.nameView.setTextColor(Color.parseColor(colors.get(position).toString()));

        return convertView;
    }

    /**
     * Caches the row's label and swatch in the row's tag so recycled rows can reuse them.
     */
    static class ColorViewHolder
    {
        TextView nameView;
        View colorView;

    }

}
