package com.zallafen.insurance.android.agentapp.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.AppHost;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.components.ContactEntry;
import com.zallafen.insurance.android.agentapp.components.ContactsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Inviting buddies, from a form or the phone's contacts, and the buddy list. */
@RunWith(RobolectricTestRunner.class)
public class BuddiesTest {

    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    @Test
    public void anInviteByMailOpensTheMailAppAndTheRefreshedListHoldsTheInvitedAccount() {
        Activity dashboard = AppHost.signedIn("ann@hubuddy.example", "secret1");
        AgentApp.userInfo.setNotificationContact(false); // contact access switched off
        // A mail compose activity is registered for SENDTO mailto intents with the default
        // category, so the invite's mail intent has an app to resolve to.
        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(dashboard.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(dashboard.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);

        // With contact access off, add_buddy opens the invite form rather than the contacts list.
        dashboard.findViewById(R.id.add_buddy).performClick();
        Activity invite = AppHost.follow(dashboard);
        ((EditText) invite.findViewById(R.id.name)).setText("Nia");
        ((EditText) invite.findViewById(R.id.email)).setText("new@hubuddy.example");
        invite.findViewById(R.id.invite_button).performClick();
        Intent mail = AppHost.nextStarted(invite);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"new@hubuddy.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Returning RESULT_OK from the mail app finishes the invite screen.
        shadowOf(invite).receiveResult(mail, Activity.RESULT_OK, null);
        assertTrue(invite.isFinishing());

        // After a refresh the list holds Bob and the invited address, read from each row's
        // contact_info view.
        dashboard.findViewById(R.id.buddy).performClick();
        Activity buddies = AppHost.follow(dashboard);
        buddies.findViewById(R.id.refresh_text).performClick();
        AppHost.idleUntil(() -> rows(buddies, R.id.buddies_list, R.id.contact_info)
                .equals(Arrays.asList("bob@hubuddy.example", "new@hubuddy.example")));
    }

    @Test
    public void thePhonesContactsAreListedFilteredAndInvitedBySms() {
        Activity dashboard = AppHost.signedIn("ann@hubuddy.example", "secret1");
        // Granting READ_CONTACTS lets add_buddy open the contacts list, which reads the cursor set
        // on Phone.CONTENT_URI.
        shadowOf(dashboard.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER));
        // Zoe Park appears twice under contact id 1 with the number written two ways, yet is
        // listed once.
        phones.setResults(new Object[][]{{1L, "Zoe Park", "555 0101"}, {2L, "Carl Moss", "555 0102"},
                {1L, "Zoe Park", "5550101"}, {3L, "8 Ball Club", "555 0199"}, {4L, "amy Fox", "555 0103"}});
        shadowOf(dashboard.getContentResolver()).setCursor(Phone.CONTENT_URI, phones);

        dashboard.findViewById(R.id.add_buddy).performClick();
        Activity contacts = AppHost.follow(dashboard);
        // Names sort ignoring case with letters first and the name starting with a digit last:
        // amy, Carl, Zoe, then 8 Ball Club.
        AppHost.idleUntil(() -> rows(contacts, R.id.contacts_list, R.id.contact_name)
                .equals(Arrays.asList("amy Fox", "Carl Moss", "Zoe Park", "8 Ball Club")));
        ((EditText) contacts.findViewById(R.id.contacts_filter)).setText("AR");
        // The filter ignores case and matches inside a name: AR finds Carl and Park but not amy
        // Fox or 8 Ball Club.
        AppHost.idleUntil(() -> rows(contacts, R.id.contacts_list, R.id.contact_name)
                .equals(Arrays.asList("Carl Moss", "Zoe Park")));

        ((ListView) contacts.findViewById(R.id.contacts_list)).getChildAt(1).findViewById(R.id.contacts_invite).performClick();
        // After filtering, row 1 is Zoe Park, and the dialog's first item starts an SMS to the
        // number written without its space.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("sms:5550101", AppHost.nextStarted(contacts).getDataString());
    }

    @Test
    public void deletingABuddyDropsItOnTheServerTooAndRefreshKeepsItGone() throws Exception {
        Activity dashboard = AppHost.signedIn("ann@hubuddy.example", "secret1");
        dashboard.findViewById(R.id.buddy).performClick();
        Activity buddies = AppHost.follow(dashboard);
        // The list loads on its own when the screen opens and shows Bob Diaz.
        AppHost.idleUntil(() -> rows(buddies, R.id.buddies_list, R.id.contact_name).equals(Arrays.asList("Bob Diaz")));
        // A refresh that the server fails tells so and gives the list back.
        Map<String, Object> endpoints = AppHost.endpoints();
        // Removing the list endpoint from the backend's map makes the refresh fail; it is put back
        // once the error toast shows.
        Object list = endpoints.remove("/buddy/getListOfBuddies");
        buddies.findViewById(R.id.refresh_text).performClick();
        AppHost.idleUntil(() -> "Error occured while processing, Please try again...".equals(ShadowToast.getTextOfLatestToast()));
        endpoints.put("/buddy/getListOfBuddies", list);
        // After the failure the spinner is hidden and the list shown again.
        assertEquals(View.INVISIBLE, buddies.findViewById(R.id.loading_dialog).getVisibility());
        assertEquals(View.VISIBLE, buddies.findViewById(R.id.buddies_list).getVisibility());

        ((ListView) buddies.findViewById(R.id.buddies_list)).getChildAt(0).findViewById(R.id.delete_buddy_button).performClick();
        // Confirming the dialog deletes Bob on the server, and once the toast shows the empty-list
        // text appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> "Buddy deleted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, buddies.findViewById(R.id.no_buddies_text).getVisibility());

        // A later refresh from the server still finds no buddies, and the shared AgentApp.buddies
        // list is empty too.
        buddies.findViewById(R.id.refresh_text).performClick();
        AppHost.idleUntil(() -> buddies.findViewById(R.id.loading_dialog).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, buddies.findViewById(R.id.no_buddies_text).getVisibility());
        assertEquals(0, AgentApp.buddies.size());
        // The screen is turned while a refresh loads: the answer comes after the old list's view is gone.
        View loading = buddies.findViewById(R.id.loading_dialog);
        // The old screen's loading view is kept; recreate replaces the screen before the answer
        // arrives, and the wait passes only if that answer still hides the old view.
        buddies.findViewById(R.id.refresh_text).performClick();
        buddies.recreate();
        AppHost.idleUntil(() -> loading.getVisibility() != View.VISIBLE);
    }

    @Test
    public void contactsSortLettersFirstTheEmptyFilterRestoresAllAndTheSideBarFindsALetter() {
        // Names mix lower case, upper case and a leading digit.
        List<ContactEntry> contacts = new ArrayList<>();
        for (String name : new String[]{"bea", "3 Stars", "Ann", "cid"}) {
            ContactEntry contact = new ContactEntry();
            contact.setName(name);
            contacts.add(contact);
        }
        // sortContacts orders the list in place, giving Ann, bea, cid, 3 Stars.
        ContactsActivity.sortContacts(contacts);
        ContactsAdapter adapter = new ContactsAdapter(contacts, null);
        // filter changes the list the adapter was given: with A it keeps names holding an a in any
        // case, so 3 Stars stays and cid goes.
        adapter.filter("A");
        assertEquals(Arrays.asList("Ann", "bea", "3 Stars"), names(contacts));
        // An empty filter restores all four in sorted order.
        adapter.filter("");
        assertEquals(Arrays.asList("Ann", "bea", "cid", "3 Stars"), names(contacts));
        // The section lookup gives 0, the first position under A, and -1 for a letter with no
        // contact.
        assertEquals(0, adapter.getPositionForSection('A'));
        assertEquals(-1, adapter.getPositionForSection('Z'));
    }

    /** The texts of the view with the id in each row the list shows. */
    static List<String> rows(Activity activity, int list, int text) {
        List<String> texts = new ArrayList<>();
        ListView rows = activity.findViewById(list);
        // Only child views the ListView has laid out are read, so rows outside the visible area
        // are not included.
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(text)).getText().toString());
        }
        return texts;
    }

    /**
     * Names in list order, used to check the list the adapter filtered in place.
     */
    private static List<String> names(List<ContactEntry> contacts) {
        List<String> names = new ArrayList<>();
        contacts.forEach(contact -> names.add(contact.getName()));
        return names;
    }
}
