/*
 * Builds one navigation drawer row per DrawerItem. Each row shows the item's label and a left
 * image only for the last menu code. For the menu codes at index 3 and 4 it also shows a right
 * image whose tap calls back into the owning NavigationDrawerActivity. Each row's ViewHolder keeps
 * the label view and the code it was last bound to, and getView compares that code to decide
 * whether a recycled row can be reused.
 */
package com.zallafen.insurance.android.agentapp.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.activities.NavigationDrawerActivity;

import java.util.List;

public class DrawerListAdapter extends ArrayAdapter<DrawerItem> {

  /**
   * The owning activity supplies the layout inflater and receives the right-image taps.
   */
  NavigationDrawerActivity activity;

  public DrawerListAdapter(NavigationDrawerActivity activity, int textViewResourceId,
      List<DrawerItem> items) {
    super(activity, textViewResourceId, items);
    this.activity = activity;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DrawerItem item = getItem(position);

    ViewHolder holder;
    // The right-hand image and its click handler for MENU_CODES[3] and MENU_CODES[4] are set only
    // when a row is first inflated, so a recycled row is reused only for an item with the same
    // code.
    if (convertView != null
        && !item.getCode().equalsIgnoreCase(((ViewHolder) convertView.getTag()).getText())) {
      convertView = null;
    }
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflating with a null parent means the layout's root layout params are not applied from a
      // parent.
      convertView = inflater.inflate(R.layout.drawer_list_item, null);
      holder = new ViewHolder();
      holder.label = (TextView) convertView.findViewById(R.id.drawerListitem);
      convertView.setTag(holder);
      // only the last menu entry shows the left image
      if(item.getCode().equalsIgnoreCase(NavigationDrawerActivity.MENU_CODES[NavigationDrawerActivity.MENU_CODES.length - 1])){
      View v = convertView.findViewById(R.id.left_image);
      v.setVisibility(View.VISIBLE);
        }
      else{
        View v = convertView.findViewById(R.id.left_image);
        v.setVisibility(View.INVISIBLE);
      }
      // Outside these two codes the right image keeps whatever visibility the layout gives it.
      if(item.getCode().equalsIgnoreCase(NavigationDrawerActivity.MENU_CODES[3])){
        ImageView v = (ImageView) convertView.findViewById(R.id.right_image);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            activity.openAddMedicationFromDrawer();
          }
        });
      }
      if(item.getCode().equalsIgnoreCase(NavigationDrawerActivity.MENU_CODES[4])) {
        ImageView v = (ImageView) convertView.findViewById(R.id.right_image);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            activity.openBuddyScreenFromDrawer();
          }
        });
      }
    } else {
      holder = (ViewHolder) convertView.getTag();
      // A recycled row here already carries this item's code, so only the left image visibility is
      // set again. The right image and its listener stay as they were set at inflation.
      if(item.getCode().equalsIgnoreCase(NavigationDrawerActivity.MENU_CODES[NavigationDrawerActivity.MENU_CODES.length - 1])){
        View v = convertView.findViewById(R.id.left_image);
        v.setVisibility(View.VISIBLE);
      }
      else{
        View v = convertView.findViewById(R.id.left_image);
        v.setVisibility(View.INVISIBLE);
      }
    }

    holder.label.setText(item.getLabel());

    // Recording the code here is what lets the reuse check at the top of getView match a recycled
    // row to its item.
    holder.setText(item.getCode());

    return convertView;
  }

  /**
   * Caches the label view and the code of the item last bound to the row.
   */
  public static class ViewHolder {
    private TextView label;
    private String text;

    public String getText() {
      return text;
    }

    public void setText(String text) {
      this.text = text;
    }

  }
}
