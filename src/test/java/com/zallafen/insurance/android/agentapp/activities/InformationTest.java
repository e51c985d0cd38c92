/*
 * Robolectric tests that drive the signed-in app's information screens: dashboard tiles, the
 * navigation drawer, tip of the day, help pages, the contact form, the tour and the terms prompt.
 * Each test reaches a screen through AppHost, taps a view, and reads the intent that the tap
 * starts through opens and screen, or builds that screen from the intent. Expected content comes
 * from the seed JSON that backend() reloads before every test. Dashboard and landing screens are
 * built either from a signed-in launch or from a launch that carries notification extras.
 */
package com.zallafen.insurance.android.agentapp.activities;

import static com.zallafen.insurance.android.agentapp.AppHost.follow;
import static com.zallafen.insurance.android.agentapp.AppHost.launcherIntent;
import static com.zallafen.insurance.android.agentapp.AppHost.signIn;
import static com.zallafen.insurance.android.agentapp.AppHost.signedIn;
import static com.zallafen.insurance.android.agentapp.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.emory.hubuddy.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zallafen.insurance.android.agentapp.AppHost;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.components.DrawerItem;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.common.metadata.MetadataTransactions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import app.network.rest.RestHelper;

/** Dashboard and drawer, tip of the day, help, contact us, tour, terms. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    /**
     * Parsed stubs/backend/seed.json; tests look up its tips, htmlContent, contactInfo and terms
     * members as the expected text.
     */
    private JsonObject seed;

    @Before
    public void backend() throws Exception {
        // Runs before the seed is read, so every test starts with AppHost's backend set up and a
        // freshly parsed seed.
        AppHost.backend();
        // The path is relative, so it resolves against the working directory of the test run.
        seed = JsonParser.parseReader(new FileReader("stubs/backend/seed.json")).getAsJsonObject();
    }

    /** Opens the drawer and taps the row of the code; returns the intent of the screen it starts. */
    private static Intent drawer(Activity screen, String code) {
        // The menu button is clicked before the scan; the loop then clicks the first row whose
        // DrawerItem code matches, passing its position as both position and id.
        ListView list = screen.findViewById(R.id.left_drawer);
        screen.findViewById(R.id.menu_button).performClick();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The lambda needs an effectively final copy of the loop index.
            int p = i;
            if (((DrawerItem) list.getAdapter().getItem(p)).getCode().equals(code)) {
                return opens(screen, () -> list.performItemClick(list.getAdapter().getView(p, null, list), p, p));
            }
        }
        // No row carried the code; the error's message is that code, so the failure names the
        // missing entry.
        throw new AssertionError(code);
    }

    private static Intent opens(Activity screen, Runnable tap) {
        // Earlier navigation may have queued started intents; clearing them makes nextStarted
        // return the one this tap starts.
        shadowOf(screen).clearNextStartedActivities();
        tap.run();
        return AppHost.nextStarted(screen);
    }

    private static String screen(Intent intent) {
        // The greedy pattern drops everything up to the last dot and then every "Activity", for
        // example a class named TipOfTheDayActivity in any package becomes TipOfTheDay.
        String name = intent.getComponent().getClassName().replaceAll(".*\\.|Activity", "");
        // With a CurrentItem extra of 2, MainContentNavigationActivity becomes
        // MainContentNavigation2; without the extra, nothing is appended.
        return name + (intent.hasExtra("CurrentItem") ? intent.getIntExtra("CurrentItem", 0) : "");
    }

    @Test
    public void j20_dashboardTilesOpenTheirScreensAndBackAsksBeforeClosing() {
        Activity dashboard = signedIn("ann@hubuddy.example", "secret1");
        // tiles and screens are parallel arrays: the tile at index i must start the screen named
        // at index i.
        int[] tiles = {R.id.educational_message, R.id.medication_container, R.id.add_medication, R.id.buddy,
                R.id.add_buddy, R.id.take_medication_container, R.id.medication_performance};
        String[] screens = {"TipOfTheDay", "MainContentNavigation2", "AddMedication", "MainContentNavigation3",
                "Contacts", "MainContentNavigation4", "MedicationPerformance5"};
        for (int i = 0; i < tiles.length; i++) {
            // Copied so the click lambda captures a fixed tile id rather than the changing array
            // index.
            int tile = tiles[i];
            assertEquals(screens[i], screen(opens(dashboard, () -> dashboard.findViewById(tile).performClick())));
        }
        // Back does not finish at once: it raises a confirmation, and only its positive button
        // leads to the finish that idleUntil waits for.
        dashboard.onBackPressed();
        assertEquals("Do you want to close the app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(dashboard::isFinishing);
    }

    /** After a restart: Home, the menu's root transactions by their first page set's label, Sign Out; each opens its screen. */
    @Test
    public void j20_drawerEntriesOpenTheScreensOfTheirMenuCodes() throws Exception {
        signedIn("ann@hubuddy.example", "secret1");
        // The dashboard from signedIn is set aside; the drawer read below belongs to this second
        // launch.
        Activity dashboard = start(launcherIntent());
        ListView list = dashboard.findViewById(R.id.left_drawer);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((DrawerItem) list.getAdapter().getItem(i)).getLabel());
        }
        assertEquals("[Home, Settings, Tip of the Day, My Medications, My Buddies, Take Medication, Performance, "
                + "Invite a Buddy, Help, Take a Tour, Contact Us, Sign Out]", labels.toString());
        String[] screens = {"DashBoard", "SettingsNavigation", "TipOfTheDay", "MainContentNavigation2",
                "MainContentNavigation3", "MainContentNavigation4", "MedicationPerformance5", "Contacts", "Help", "TakeATour",
                "ContactUs", "Login"};
        // Reads the first twelve MENU_CODES in drawer order, so their order must match both the
        // labels above and screens.
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], screen(drawer(dashboard, NavigationDrawerActivity.MENU_CODES[i])));
        }
    }

    @Test
    public void j21_theTipOfTheDayIsOneOfTheServersTips() {
        Activity dashboard = signedIn("ann@hubuddy.example", "secret1");
        // The click goes to the container around the tip, not the tile id used in the dashboard
        // test.
        dashboard.findViewById(R.id.educational_message_container).performClick();
        TextView text = follow(dashboard).findViewById(R.id.tip_of_the_day_text);
        // The tip text is filled in later, so the test waits until it is non-empty before
        // comparing.
        AppHost.idleUntil(() -> text.getText().length() > 0);
        // JsonArray.contains uses element equality, so the shown text must equal one seed tip
        // exactly.
        assertTrue(seed.getAsJsonArray("tips").contains(new JsonPrimitive(text.getText().toString())));
    }

    @Test
    public void j22_eachHelpPageShowsTheServersHtml() throws Exception {
        Activity help = Robolectric.buildActivity(HelpActivity.class, drawer(signedIn("ann@hubuddy.example", "secret1"), "Help")).setup().get();
        ListView list = help.findViewById(R.id.helplist);
        // Ordered like the help list's rows; row 1 starts the ContactUs screen, so only the other
        // four are checked for HTML.
        String[] types = {"FAQ", "Contact Us", "PrivacyPolicy", "Terms", "About"};
        for (int i = 0; i < types.length; i++) {
            int p = i;
            Intent opened = opens(help, () -> list.performItemClick(list.getAdapter().getView(p, null, list), p, p));
            if (p == 1) {
                assertEquals("ContactUs", screen(opened));
                continue;
            }
            Activity page = Robolectric.buildActivity(HelpHandlingActivity.class, opened).setup().get();
            // Compared with the data that the page passed to loadDataWithBaseURL, keyed by the
            // row's type in htmlContent.
            assertEquals(seed.getAsJsonObject("htmlContent").get(types[p]).getAsString(),
                    shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        }
    }

    /** From the landing page a notification opens after sign-in, its footer's contactus entry. */
    @Test
    public void j22_generalInfoShowsTheContactInfoOfTheLaunch() throws Exception {
        // These extras make sign-in end on the landing page whose footer is used below.
        Activity login = start(launcherIntent().putExtra("FROM_NOTIFICATION", true).putExtra("TRANSACTION_REDIRECT", "t/x"));
        Activity landing = signIn(login, "ann@hubuddy.example", "secret1");
        ViewGroup footer = landing.findViewById(R.id.footer_page_id);
        // Footer child 1 is the entry that opens GeneralInfo.
        Intent opened = opens(landing, () -> footer.getChildAt(1).performClick());
        assertEquals("GeneralInfo", screen(opened));
        Activity info = Robolectric.buildActivity(GeneralInfo.class, opened).setup().get();
        String shown = shadowOf((WebView) info.findViewById(R.id.contact_general_info)).getLastLoadData().data;
        // The loaded data is URL-decoded before it is compared with the seed's contactInfo.
        assertEquals(seed.get("contactInfo").getAsString(), URLDecoder.decode(shown.replace(" ", "+"), "UTF-8"));
    }

    @Test
    public void j23_contactUsNeedsEachFieldThenSends() throws Exception {
        Activity contact = Robolectric.buildActivity(ContactUsActivity.class, drawer(signedIn("ann@hubuddy.example", "secret1"), "HbContactUs")).setup().get();
        // Send with every field empty only raises the toast checked below.
        contact.findViewById(R.id.send_button).performClick();
        AppHost.idleUntil(() -> true);
        assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());
        ((EditText) contact.findViewById(R.id.name)).setText("Ann");
        ((EditText) contact.findViewById(R.id.message)).setText("The reminder did not ring.");
        // With name and message filled but no subject, the send must not raise a new dialog;
        // assertSame checks that the latest dialog is still this one.
        Dialog shown = ShadowDialog.getLatestDialog();
        contact.findViewById(R.id.send_button).performClick();
        assertSame("nothing sent without a subject", shown, ShadowDialog.getLatestDialog());
        ((EditText) contact.findViewById(R.id.subject)).setText("Reminders");
        contact.findViewById(R.id.send_button).performClick();
        // After the success toast, the screen must already be finishing.
        AppHost.idleUntil(() -> "Request submitted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(contact.isFinishing());
    }

    @Test
    public void j24_theTourMovesPageByPageBySwipe() throws Exception {
        Activity tour = Robolectric.buildActivity(TakeATourActivity.class, drawer(signedIn("ann@hubuddy.example", "secret1"), "TakeaTour")).setup().get();
        ViewFlipper pages = tour.findViewById(R.id.view_flipper);
        // Nine forward swipes from page 0 end on index 7, not 9 and not a wrapped index, so
        // forward movement stops there.
        for (int i = 0; i < 9; i++) {
            swipe(tour, 600, 100);
        }
        assertEquals(7, pages.getDisplayedChild());
        // A left-to-right swipe steps back exactly one page.
        swipe(tour, 100, 600);
        assertEquals(6, pages.getDisplayedChild());
    }

    private static void swipe(Activity screen, float from, float to) {
        // A down at x=from and an up at x=to, both at y=500 and 10 ms apart, with no move events
        // between them; they are dispatched to the activity, whose own touch handling must read
        // them as a swipe.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 500, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, to, 500, 0));
    }

    /** New terms show on the landing page; once accepted, the next launch sends the date and gets none. */
    @Test
    public void j25_acceptedTermsAreSentWithTheNextLaunch() {
        Activity login = start(launcherIntent().putExtra("FROM_NOTIFICATION", true).putExtra("TRANSACTION_REDIRECT", "t/x"));
        Activity landing = signIn(login, "ann@hubuddy.example", "secret1");
        // Signing in through the notification launch first shows this terms prompt; its positive
        // button opens the terms screen.
        assertEquals("The terms and conditions have changed. Please read and accept them to go on.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity terms = follow(landing);
        assertEquals(seed.getAsJsonObject("terms").get("text").getAsString(),
                shadowOf((WebView) terms.findViewById(R.id.terms_webview)).getLastLoadDataWithBaseURL().data);
        // Accepting returns to a DynamicLandingPage, as the next assertion checks.
        terms.findViewById(R.id.terms_accept).performClick();
        assertEquals(DynamicLandingPage.class, follow(terms).getClass());
        start(launcherIntent());
        // Read after a new launch: null means that launch left no pending terms in AgentApp.
        assertNull(AgentApp.getInstance().getTermsAndConditions());
    }

    /** Each task bar entry is labelled from its own page set of the device's language. */
    @Test
    public void footerEntriesTakeTheirOwnPageSetOfTheLanguage() {
        // Gson reads JSON leniently by default, which allows the unquoted keys and single quotes.
        // Only contactus is marked as a task bar item, and it has an English page set only; quote
        // carries French and English labels.
        AgentApp.setMetadataTransactions(RestHelper.createGson().fromJson("[{code:'quote',pageSets:["
                + "{language:'fr',label:'Devis'},{language:'en',label:'Quote'}]},"
                + "{code:'contactus',isTaskBarItem:1,pageSets:[{language:'en',label:'Contact'}]}]", MetadataTransactions[].class));
        // A 4×4 bitmap is saved under the code contactus before the screen is built.
        LibraryUtils.saveImageFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "contactus", AgentApp.getInstance());
        ViewGroup footer = Robolectric.buildActivity(GeneralInfo.class).setup().get().findViewById(R.id.footer_page_id);
        // Two children for the single task bar transaction; the entry is the second one.
        assertEquals(2, footer.getChildCount());
        // The entry's second child is its label, taken from the contactus page set whose language
        // is English.
        assertEquals("Contact", ((TextView) ((ViewGroup) footer.getChildAt(1)).getChildAt(1)).getText().toString());
    }
}
