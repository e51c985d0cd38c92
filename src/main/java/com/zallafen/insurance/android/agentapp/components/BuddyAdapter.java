/*
 * List adapter that renders buddies into contact_row views in one of two modes fixed at
 * construction. In selection mode a checkbox allows at most one selected buddy; otherwise a delete
 * button asks for confirmation and passes the buddy id to the fragment listener. Selection state
 * lives on the Buddy objects themselves. The checkbox listener updates those flags and calls
 * notifyDataSetChanged, and getView then redraws every row from them and writes the selected name
 * into BuddySelectionActivity's static name view. The buddies list is the caller's own list, and
 * sortByName sorts it in place.
 */
package com.zallafen.insurance.android.agentapp.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.activities.BaseActivity;
import com.zallafen.insurance.android.agentapp.activities.BuddySelectionActivity;
import com.zallafen.insurance.android.agentapp.components.chat.BuddyListFragment;
import com.zallafen.insurance.common.data.Buddy;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BuddyAdapter extends BaseAdapter{
	
    public List<Buddy> buddies;
    Context context;
    boolean selectionMode;
    BuddyListFragment listener;

    public BuddyAdapter(List<Buddy> list, Context context, boolean selectionMode, BuddyListFragment listener) {
        this.buddies = list;
        this.context = context;
        this.listener = listener;
        this.selectionMode = selectionMode;
    }
    
    /**
     * Crops the bitmap with BaseActivity.cropToSquare and rounds it with a corner radius of half
     * its larger side. A 96x96 result gets radius 48, which draws as a circle.
     */
    private void setRoundedImage(Bitmap bm, ImageView imageView)
    {
        Resources res = context.getResources();
        bm = BaseActivity.cropToSquare(bm);
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(res, bm);
        dr.setCornerRadius(Math.max(bm.getWidth(), bm.getHeight())/2.0f);
        imageView.setImageDrawable(dr);
    } 
    
    /**
     * Holds the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class BuddyViewHolder {
        TextView name;
        TextView info;
        ImageView image;
        CheckBox checkbox;
        ImageButton deleteButton;
    }

    public void sortByName()
    {
    	// Case-insensitive order with null names placed first: null, "bob", "Alice" sorts to null,
    	// "Alice", "bob".
    	Comparator<Buddy> alphabeticalOrderComparator = new Comparator<Buddy>() {
			@Override
			public int compare(Buddy b1, Buddy b2) {
				if (b1.getBuddyName() == null) {
					return b2.getBuddyName() == null ? 0 : -1;
				} else if (b2.getBuddyName() == null) {
					return 1;
				} else {
					return (b1.getBuddyName().compareToIgnoreCase(b2.getBuddyName()));
				}
			}
		};

		Collections.sort(buddies, alphabeticalOrderComparator);
    	// Sorting rearranges the shared list, so the rows must be rebound.
    	this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return buddies.size();
    }

    @Override
    public Object getItem(int position) {        
        return buddies.get(position);
    }

    @Override
    public long getItemId(int position) {        
        // Ids are positions, so they change after sorting or deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final BuddyViewHolder holder;
        
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            
            convertView = inflater.inflate(R.layout.contact_row, null);
            
            holder = new BuddyViewHolder();
            
            holder.name = (TextView) convertView.findViewById(R.id.contact_name);
            holder.info = (TextView) convertView.findViewById(R.id.contact_info);
            holder.image = (ImageView) convertView.findViewById(R.id.contacts_image);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.buddy_selector);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.delete_buddy_button);
            
            convertView.setTag(holder);
        } else {
            holder = (BuddyViewHolder) convertView.getTag();
        }

        Buddy buddy = buddies.get(position);
                
        holder.name.setText(buddy.getBuddyName());
        
        // Detaching the old listener first stops a recycled row's previous listener from firing
        // when setChecked below restores this buddy's state.
        holder.checkbox.setOnCheckedChangeListener(null);
        
        if (buddy.isSelected()) {
        	holder.checkbox.setChecked(true);
            // Each bind of a selected row rewrites the activity's static name view, which keeps it
            // in step after redraws.
            BuddySelectionActivity.buddyNameView.setText(buddies.get(position).getBuddyName());
        } else {
        	holder.checkbox.setChecked(false);
        }
        	
        // Rows without an email hide the info line. VISIBLE is set again otherwise, because the
        // view may be recycled from a row that hid it.
        if (buddy.getEmail() == null) {
            holder.info.setVisibility(View.GONE);
        } else {
            holder.info.setText(buddies.get(position).getEmail());
            holder.info.setVisibility(View.VISIBLE);
        }

        if (selectionMode) {
        	holder.checkbox.setVisibility(View.VISIBLE);
        	holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
        		@Override
        		public void onCheckedChanged(CompoundButton buttonView,
        				boolean isChecked) {
        			if (isChecked) {
        				// Checking one row clears every other buddy's flag, so at most one stays
        				// selected, and the redraw then unchecks the other visible rows. For
        				// example, checking position 2 while position 0 is selected leaves only
        				// position 2 flagged.
        				for (int i = 0; i < buddies.size(); i++) {
        					if (i == position) {
        						buddies.get(i).setSelected(true);
        					} else {
        						buddies.get(i).setSelected(false);
        					}
        				}
        				BuddyAdapter.this.notifyDataSetChanged();
        			} else {
        				buddies.get(position).setSelected(false);
        				BuddySelectionActivity.buddyNameView.setText("");
        			}    
        		}
			});
        } else {
        	holder.deleteButton.setVisibility(View.VISIBLE);
        	holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a fragment listener there is no activity to host the dialog, so the
					// click does nothing.
					if (listener != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(listener.getActivity());
	                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                        	// position is the one captured when the row was bound, so the id
	                        	// is read from whichever buddy sits there when the positive button
	                        	// is pressed.
	                        	listener.deleteBuddy(buddies.get(position).getId());
	                        }
	                    });
	                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                        }
	                    });
	                    builder.setMessage("Do you want to delete the buddy?");
	                    builder.create().show();	                
					}
				}
			});
        }
        
        try {
            // Every row shows the same ic_buddy drawable. If decoding or rounding runs out of
            // memory, the unrounded drawable is set instead.
            setRoundedImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_buddy), holder.image);
        } catch (OutOfMemoryError e) {
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_buddy));
            e.printStackTrace();
        }
        
        return convertView;
        
    }

}
