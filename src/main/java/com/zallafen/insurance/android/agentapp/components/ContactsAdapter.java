/*
 * List adapter for device contacts that supports text filtering and an invite action on each row.
 * The constructor snapshots the given list into allContacts. filter then clears and refills the
 * visible contacts list from that snapshot, re-sorts it through ContactsActivity.sortContacts and
 * redraws. Each row shows the contact's first phone number and a rounded photo. Its invite link
 * opens a chooser of unique numbers with whitespace removed, and the chosen number is passed to
 * the activity's sendInvite.
 */
package com.zallafen.insurance.android.agentapp.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.activities.BaseActivity;
import com.zallafen.insurance.android.agentapp.activities.ContactsActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer{

	/**
	 * This is the caller's own list, and filter empties and refills it in place.
	 */
	public List<ContactEntry> contacts;
    ContactsActivity activity;
    /**
     * Snapshot taken at construction. Entries added to the caller's list later are not in it, so
     * the next filter call drops them.
     */
    private ArrayList<ContactEntry> allContacts;

    public ContactsAdapter(List<ContactEntry> list, ContactsActivity activity) {
        this.contacts = list;
        this.activity = activity;

        this.allContacts = new ArrayList<ContactEntry>();
        this.allContacts.addAll(this.contacts);
    }
    
    private void setRoundedImage(Bitmap bm, ImageView imageView)
    {
        Resources res = activity.getResources();
        bm = BaseActivity.cropToSquare(bm);
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(res, bm);
        dr.setCornerRadius(Math.max(bm.getWidth(), bm.getHeight())/2.0f);
        imageView.setImageDrawable(dr);
    } 
    
    static class ContactViewHolder {
        TextView name;
        TextView info;
        ImageView image;
        TextView invite;
    }
    
    private void sendInvite(String name, String number){
        activity.sendInvite(name, number);
    }
    
    /**
     * Strips all whitespace from each number and keeps only its first occurrence, so "555 123" and
     * "555123" yield one entry. Any exception yields an empty array, which gives a chooser with no
     * items.
     */
    private String[] uniquePhoneNumbers(ContactEntry contact){
        try{
            
            LinkedHashSet<String> phoneNumbers =  contact.getPhoneNumbers();
            ArrayList<String> filtered = new ArrayList<String>();
            for(String phoneNumber : phoneNumbers){
                phoneNumber = phoneNumber.replaceAll("[\\s]", "");
                if(!filtered.contains(phoneNumber)){
                    filtered.add(phoneNumber);                    
                }
            }                
            return filtered.toArray(new String[filtered.size()]);            
        }catch(Exception e){
            Log.e("HuBuddy: Error while removing duplicate contacts", e.getMessage());
            return new String[0];
        }
    }
    
    public void filter(String charText) {
        
        // The query and each name are lower-cased with the default locale and matched as a
        // substring, so the query "ANN" matches both "Joanne" and "Ann Lee".
        charText = charText.toLowerCase(Locale.getDefault());
        
        contacts.clear();
        
        // An empty query restores every contact from the snapshot.
        if (charText.length() == 0) {
            
        	contacts.addAll(allContacts);
        } 
        else 
        {
            for (ContactEntry c : allContacts) 
            {
                if (c.getName().toLowerCase(Locale.getDefault()).contains(charText)) 
                {
                    contacts.add(c);
                }
            }
            
        }
        ContactsActivity.sortContacts(contacts);
        ContactsAdapter.this.notifyDataSetChanged();
    }
    
    
    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {        
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {        
        return position;
    }
    

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first contact whose name starts with the character whose
        // code equals section, or -1 when none does. For example, section 77 ('M') finds the first
        // name starting with "M". Every name scanned must be non-empty.
        for (int i=0; i < contacts.size(); i++) {
            if (contacts.get(i).getName().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {        
        return null;
    }

 

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final ContactViewHolder holder;
        
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            
            convertView = inflater.inflate(R.layout.contact_row, null);
            
            holder = new ContactViewHolder();
            
            holder.name = (TextView) convertView.findViewById(R.id.contact_name);
            holder.info = (TextView) convertView.findViewById(R.id.contact_info);
            holder.image = (ImageView) convertView.findViewById(R.id.contacts_image);
            holder.invite = (TextView) convertView.findViewById(R.id.contacts_invite);
            // Set only on fresh inflation; recycled rows keep the invite link visible from their
            // first bind.
            holder.invite.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        final ContactEntry contact = contacts.get(position);
                
        holder.name.setText(contact.getName());
        // Shows the first number in insertion order, so each contact needs at least one phone
        // number.
        holder.info.setText(contact.getPhoneNumbers().iterator().next());
        try 
        {
        	Bitmap bm;
        	
            // Contacts without a photo fall back to the launcher icon. Running out of memory while
            // rounding falls back to the unrounded icon.
            if (contact.getPhoto() != null)
            {        		
            	bm = contact.getPhoto();
            	setRoundedImage(bm, holder.image);
            }
            else
            {
                bm = BitmapFactory.decodeResource(activity.getResources(), 
                        R.drawable.launcher_icon);
                setRoundedImage(bm, holder.image);
            }
        } catch (OutOfMemoryError e) {
            holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.launcher_icon));
            e.printStackTrace();
        }
		
		holder.invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
                // The numbers are computed on each tap, so they reflect the contact's set at that
                // moment, and the chosen index maps straight back into this array.
                String[] numbers = uniquePhoneNumbers(contact);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
		        alertDialog.setTitle("Invite Buddy Via");
		        alertDialog.setItems(numbers, new android.content.DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface arg0, int number) {
						sendInvite(contact.getName(), numbers[number]);
					}
				});
		        alertDialog.show();
			}
		});
        return convertView;
        
    }
    
    
}
