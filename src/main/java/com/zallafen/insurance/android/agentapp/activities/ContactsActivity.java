/*
 * Loads the phone numbers on a worker thread once the READ_CONTACTS request reports clear. It
 * merges them into one entry per contact, sorts them, and hands them to ContactsAdapter, with the
 * SideBar bound to the list and the filter box feeding the adapter. Inviting takes two steps:
 * sendInvite records the number and posts a BuddyRequest on a second worker thread; then
 * inviteHandler, back on the UI thread, opens the SMS app only if the server reports success. Both
 * workers send one Handler message whose obj is either the result or the caught exception, and
 * both handlers dismiss the shared progressDialog first.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.components.ContactEntry;
import com.zallafen.insurance.android.agentapp.components.ContactsAdapter;
import com.zallafen.insurance.android.agentapp.components.SelectionCallback;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.common.data.Buddy;
import com.zallafen.insurance.common.request.BuddyRequest;
import com.zallafen.insurance.common.response.ServiceResponse;

import app.network.api.BackendApi;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Lists the phone's contacts that have a number, with a filter box and the A-Z SideBar. Inviting
 * one posts the invite like InviteBuddyActivity and then opens the SMS app for the chosen number.
 */
public class ContactsActivity extends BaseActivity {
    /**
     * Shared by contact loading and inviting; whichever handler runs dismisses the dialog
     * currently held here.
     */
    private ProgressDialog progressDialog;
    private ListView contactsList;
    private SideBar sideBar;
    private EditText filterInput;
    private ContactsAdapter contactsAdapter;
    /** Number of the pending invite, used for the SMS once the server accepts it. */
    private String inviteNumber;

    /**
     * Created with the activity on the UI thread, so handleMessage runs there and may touch views;
     * obj carries either the contact list or the exception readContacts threw.
     */
    private Handler contactsHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only a List counts as success, and an empty list still goes to showContacts so that
            // the empty view appears; any exception falls to the generic error toast.
            if (msg.obj instanceof List) {
                showContacts((List<ContactEntry>) msg.obj);
            } else {
                showToast(getString(R.string.some_error_occured));
            }
        }
    };

    /**
     * Turns the invite outcome into one action: success opens the SMS app; a server error shows
     * its message when it is non-blank, otherwise invite_failed; a timeout shows bad_network;
     * anything else shows the generic error.
     */
    private Handler inviteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String errorMsg;
            if (msg.obj instanceof ServiceResponse) {
                ServiceResponse response = (ServiceResponse) msg.obj;
                if (response.isSuccess()) {
                    // inviteNumber holds the number from the most recent sendInvite call, set
                    // before its thread started.
                    sendSmsInvite(inviteNumber);
                    return;
                } else if (response.getErrorMessage() != null && response.getErrorMessage().trim().length() > 0) {
                    errorMsg = response.getErrorMessage();
                } else {
                    errorMsg = getString(R.string.invite_failed);
                }
            } else if (msg.obj instanceof SocketTimeoutException) {
                errorMsg = getString(R.string.bad_network);
            } else if (msg.obj instanceof Exception
                    && "401".equals(((Exception) msg.obj).getMessage())) {
                // An exception whose message is exactly "401" is treated as an expired session, so
                // the timeout dialog is shown instead of a toast.
                showTimeoutDialog();
                return;
            } else {
                errorMsg = getString(R.string.some_error_occured);
            }
            showToast(errorMsg);
        }
    };

    /**
     * Sorts by name ignoring case, names that start with a letter first, so the SideBar's letters
     * find their rows at the top of the list.
     */
    public static void sortContacts(List<ContactEntry> contacts) {
        // Example: "bob", "42 Taxi" and "Anna" sort to "Anna", "bob", "42 Taxi", because
        // letter-initial names come first and then compare as upper case in the default locale.
        Collections.sort(contacts, new Comparator<ContactEntry>() {
            @Override
            public int compare(ContactEntry first, ContactEntry second) {
                // charAt(0) needs a non-empty name, which readContacts ensures by skipping blank
                // names and trimming the rest.
                boolean firstLetter = Character.isLetter(first.getName().charAt(0));
                boolean secondLetter = Character.isLetter(second.getName().charAt(0));
                if (firstLetter != secondLetter) {
                    return firstLetter ? -1 : 1;
                }
                // Names whose upper-case forms match compare as 0; Collections.sort is stable, so
                // those keep their read order.
                return first.getName().toUpperCase(Locale.getDefault())
                        .compareTo(second.getName().toUpperCase(Locale.getDefault()));
            }
        });
    }

    /**
     * Posts the invite for this name and number, then opens the SMS app for it.
     */
    public void sendInvite(String name, String number) {
        // Checked before any state changes, so without a network there is no dialog and
        // inviteNumber is left as it was.
        if (!isNetworkAvailable()) {
            showToast(getString(R.string.network_not_available));
            return;
        }
        final BuddyRequest buddyRequest = new BuddyRequest();
        // Fills the request's common fields from stored preferences before the buddy is attached.
        LibraryUtils.setValuesToRequestFromSharedPreferences(this, buddyRequest);
        Buddy buddy = new Buddy();
        buddy.setBuddyName(name);
        buddy.setPhoneNumber(number);
        buddyRequest.setBuddy(buddy);
        // Stored before the worker starts so that inviteHandler can text this number once the
        // server accepts the invite.
        inviteNumber = number;

        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
        new Thread() {
            public void run() {
                Message msg = inviteHandler.obtainMessage();
                try {
                    BackendApi api = new BackendApi(ContactsActivity.this);
                    // The session is opened on the same BackendApi instance that then sends the
                    // invite, using the stored user name, password and token.
                    api.createUserSession(sessionManager.getUserName(), sessionManager.getPassword(), sessionManager.getToken());
                    msg.obj = api.inviteBuddy(buddyRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every failure, including SocketTimeoutException, becomes msg.obj, so
                    // inviteHandler alone decides what the user sees.
                    msg.obj = e;
                }
                inviteHandler.sendMessage(msg);
            }
        }.start();
    }

    private void sendSmsInvite(String number) {
        // The number goes in as the sms URI's scheme-specific part, and sms_body prefills the
        // invite text.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null));
        intent.putExtra("sms_body", getString(R.string.invite_sms_body));
        startActivity(intent);
    }

    /**
     * Reads every phone number with its contact's name and photo off the UI thread, one entry per
     * contact.
     */
    private void loadContacts() {
        // Shown on the UI thread before the worker starts; contactsHandler dismisses it whether
        // loading succeeds or fails.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
        new Thread() {
            public void run() {
                Message msg = contactsHandler.obtainMessage();
                try {
                    msg.obj = readContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.obj = e;
                }
                contactsHandler.sendMessage(msg);
            }
        }.start();
    }

    private List<ContactEntry> readContacts() {
        // Keyed by contact id, so a contact with several number rows becomes one entry. Example:
        // rows (7, "Ann", "111") and (7, "Ann", "222") give one entry named Ann with both numbers,
        // kept in first-seen order until the sort.
        LinkedHashMap<Long, ContactEntry> entries = new LinkedHashMap<Long, ContactEntry>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column indexes follow the projection order: 0 is the contact id, 1 the
                    // display name and 2 the number.
                    long contactId = cursor.getLong(0);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    // The adapter needs a name to filter on and a number to show.
                    if (name == null || name.trim().length() == 0 || number == null || number.trim().length() == 0) {
                        continue;
                    }
                    ContactEntry entry = entries.get(contactId);
                    if (entry == null) {
                        entry = new ContactEntry();
                        entry.setName(name.trim());
                        // The photo is read only on a contact's first usable row, so a contact
                        // with several numbers is not decoded more than once.
                        entry.setPhoto(readPhoto(contactId));
                        entries.put(contactId, entry);
                    }
                    // Numbers are added as read, untrimmed, and a repeated number is added again.
                    entry.getPhoneNumbers().add(number);
                }
            } finally {
                // The finally block closes the cursor even when readPhoto throws; the exception
                // then reaches loadContacts' catch and becomes msg.obj.
                cursor.close();
            }
        }
        List<ContactEntry> contacts = new ArrayList<ContactEntry>(entries.values());
        sortContacts(contacts);
        return contacts;
    }

    private Bitmap readPhoto(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), contactUri);
        // Null when the contact has no photo, and also when BitmapFactory cannot decode the
        // stream.
        return photo == null ? null : BitmapFactory.decodeStream(photo);
    }

    private void showContacts(List<ContactEntry> contacts) {
        // A new adapter is built for each result, and the filter listener below reads this field
        // so it always filters the current adapter.
        contactsAdapter = new ContactsAdapter(contacts, this);
        contactsList.setAdapter(contactsAdapter);
        sideBar.setListView(contactsList);
        // The empty view appears only when no contact had both a name and a number.
        findViewById(R.id.contacts_empty).setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        // A new watcher is added each time showContacts runs; each one filters on every text
        // change.
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactsAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        setStatusBarColor();
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.contacts_title));
        setBackNavigation(this);
        contactsList = (ListView) findViewById(R.id.contacts_list);
        sideBar = (SideBar) findViewById(R.id.contacts_side_bar);
        filterInput = (EditText) findViewById(R.id.contacts_filter);
        // Contacts load only through onClear; a message passed to onSelect is just shown as a
        // toast, and the list stays empty.
        requestPermission(Manifest.permission.READ_CONTACTS, new SelectionCallback() {
            @Override
            public void onSelect(String message) {
                showToast(message);
            }

            @Override
            public void onClear() {
                loadContacts();
            }
        });
        FireBaseAnalyticsUtils.trackScreen(this, "Contacts");
    }
}
