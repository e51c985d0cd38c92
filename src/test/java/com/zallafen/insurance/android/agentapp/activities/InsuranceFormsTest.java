/*
 * Robolectric tests of the insurance form screens, driven by field label through FormScreens
 * helpers: footer and tile navigation, page rules, page order, table rows on a separate row
 * screen, the quote, the certificate PDF viewer and request body building. The helpers chain:
 * applicant fills the first page, policy fills the second and moves on, garage reaches the
 * vehicles page with no claims, and vehicle adds one row through the row screen. Every screen that
 * follows another is reached with AppHost.follow, and helpers that leave a screen return the new
 * one, which callers must reassign. Spinner selection is switched to device behaviour before each
 * test and switched back after it. The two nested shadows stand in for PdfRenderer only in the
 * test that configures them.
 */
package com.zallafen.insurance.android.agentapp.activities;

import static com.zallafen.insurance.android.agentapp.activities.FormScreens.answer;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.choose;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.date;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.find;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.idle;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.input;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.landing;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.tap;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.transaction;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.AppHost;
import com.zallafen.insurance.common.data.Context;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.request.QuoteMetaDataRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.network.rest.RestHelper;

/** The insurance forms, from the landing page that a notification's redirect opens after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceFormsTest {

    /** A spinner tells its listener of a selection after layout, as on a device, not at once. */
    @Before
    public void backend() throws Exception {
        // Set before backend() runs, so every spinner in the test behaves this way.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppHost.backend();
    }

    @After
    public void spinners() {
        // System properties outlive the test, so clearing them keeps other tests in the same JVM
        // on the default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void theFooterAndTilesOpenTransactionsAndTheAgentPageLinksWork() throws IOException {
        Activity landing = landing();
        // The footer entry is found by its tag; the screen it opens must show the first form page.
        landing.findViewById(R.id.footer_page_id).findViewWithTag("AutoQuote").performClick();
        assertTrue(find(AppHost.follow(landing), "First name") != null);
        GridView tiles = landing.findViewById(R.id.menu_container);
        // Two tiles: tile 0 opens the same form, and tile 1 opens the agent page whose WebView is
        // checked below.
        assertEquals(2, tiles.getCount());
        tiles.performItemClick(null, 0, 0);
        assertTrue(find(AppHost.follow(landing), "First name") != null);
        tiles.performItemClick(null, 1, 0);
        Activity agent = AppHost.follow(landing);
        WebView web = agent.findViewById(R.id.quote_draft);
        String html = answer(agent);
        // The WebViewClient is called directly with each link. A mailto link must start an intent
        // whose first EXTRA_EMAIL is the address, and a tel link must start one whose action is
        // ACTION_DIAL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:dana.park@leepark.example");
        assertEquals("dana.park@leepark.example", shadowOf(agent).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:1-800-555-0199");
        assertEquals(Intent.ACTION_DIAL, shadowOf(agent).getNextStartedActivity().getAction());
        // Captures the first quoted href that starts with http and ends in .pdf in the agent
        // page's HTML.
        Matcher pdfLink = Pattern.compile("href=\"(http[^\"]+\\.pdf)\"").matcher(html);
        assertTrue(html.contains("Dana Park") && pdfLink.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pdfLink.group(1));
        // The PDF is fetched asynchronously, so the test waits for the started intent. It then
        // reads the saved file's raw bytes for the text-drawing operator Tj with the expected
        // string.
        AppHost.idleUntil(() -> shadowOf(agent).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(agent).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        assertTrue(new String(Files.readAllBytes(new File(pdf.getData().getPath()).toPath())).contains("(Lee & Park Insurance) Tj"));
    }

    @Test
    public void aFormIsFilledSavedAndSubmitted() {
        Activity page = transaction();
        tap(page, "Next");
        // Next on an empty first page only shows the required-information toast.
        assertEquals("Please enter the required information", ShadowToast.getTextOfLatestToast());
        applicant(page);
        // A date in the future is refused: a toast is shown and the field stays empty.
        date(page, "Date of birth", 2099, 0, 1);
        assertEquals("Please enter a valid date", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) input(page, "Date of birth")).getText().toString());
        date(page, "Date of birth", 1990, 2, 15);
        tap(page, "Next");
        // Answering Yes to claims brings in the page that asks for the claim's date and time.
        policy(page, "Yes");
        date(page, "Date of the claim", 2024, 5, 1);
        input(page, "Time of the claim").performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:30 from the picker appears in the result as 2:30 PM, in 12-hour form.
        time.updateTime(14, 30);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        type(page, "Amount paid", "1200");
        tap(page, "Next");
        // vehicle returns the page that the row screen goes back to, so page must be reassigned.
        page = vehicle(page, "Owned", "9000");
        tap(page, "Submit application");
        String html = answer(AppHost.follow(page));
        assertTrue(html.contains("Thank you, Ann Lee") && html.contains("saved application #") && html.contains("2:30 PM")
                && html.contains("<li>2020 Toyota Camry, Owned, 9000 miles a year</li>"));
    }

    @Test
    public void aVehicleRowIsAddedEditedAndDeleted() {
        Activity page = vehicle(garage(), "Financed", "12000");
        // A row is found by its text: the row's values joined with spaces, the lienholder included
        // while the row is Financed.
        tap(page, "2020 Toyota Camry Financed Harbor Bank 12000");
        Activity row = AppHost.follow(page);
        type(row, "Annual mileage", "15000");
        choose(row, "Ownership", "Owned");
        tap(row, "Update");
        page = AppHost.follow(row);
        // The lienholder that Owned hides is left out of the row's text, and so is a purchase date
        // that was never picked: the refused 2099 leaves the field empty.
        String shown = find(page, "2020 Toyota Camry").getText().toString();
        assertTrue(shown, shown.startsWith("2020 Toyota Camry Owned 15000") && !shown.contains("Harbor Bank")
                && !shown.contains(MedicationsTest.day("MM/dd/yyyy", 0)));
        tap(page, "2020 Toyota Camry");
        row = AppHost.follow(page);
        // However many row screens have opened, each list holds one "Select".
        for (String list : new String[]{"Make", "Model"}) {
            ListAdapter choices = ((AutoCompleteTextView) input(row, list)).getAdapter();
            ((Filterable) choices).getFilter().filter(""); // all of them, as before a letter is typed
            // Filtering runs asynchronously, so the count is read only after the list fills up.
            AppHost.idleUntil(() -> choices.getCount() > 1);
            int selects = 0;
            for (int i = 0; i < choices.getCount(); i++) {
                selects += "Select".equals(choices.getItem(i)) ? 1 : 0;
            }
            // The message names the list that failed.
            assertEquals(list, 1, selects);
        }
        tap(row, "Delete");
        page = AppHost.follow(row);
        assertNull(find(page, "2020 Toyota Camry"));
        tap(page, "Submit application");
        // With its only row deleted, the table blocks submission with this alert.
        assertEquals("Add at least one vehicle", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    @Config(shadows = {DevicePdfRenderer.class, DevicePdfPage.class})
    public void aQuoteIsComputedAndTheCertificateIsShownPageByPage() throws IOException {
        Activity page = vehicle(garage(), "Owned", "10000");
        tap(page, "Get a quote");
        Activity quote = AppHost.follow(page);
        // (800 + 0.02 * 10000 + 100000 / 1000 * 1.2) * 1.15 for the $250 deductible
        assertTrue(answer(quote).contains("Yearly premium: $1,288.00"));
        quote.onBackPressed();
        // Back from the quote returns to the landing page, where tile 0 starts a new transaction.
        Activity landing = AppHost.follow(quote);
        ((GridView) landing.findViewById(R.id.menu_container)).performItemClick(null, 0, 0);
        page = AppHost.follow(landing);
        // The first two pages pass without retyping, so the earlier answers carry into this
        // transaction.
        tap(page, "Next");
        tap(page, "Next");
        page = vehicle(page, "Owned", "10000");
        tap(page, "Proof of insurance");
        // The screen that Proof of insurance opens starts the PDF viewer; that intent is used to
        // build it with a full lifecycle.
        ActivityController<ShowPDFActivity> shown = Robolectric.buildActivity(ShowPDFActivity.class, AppHost.nextStarted(AppHost.follow(page))).setup();
        Activity pdf = shown.get();
        idle();
        // The intent's file extra is the generated PDF; its raw bytes must contain the insured's
        // text operator.
        File file = (File) pdf.getIntent().getSerializableExtra("file");
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("(Insured: Ann Lee, 30301 GA) Tj"));
        List<?> pages = ((PdfViewerFragment) pdf.getFragmentManager().findFragmentByTag("pdf_renderer_basic")).pageBitmaps;
        ImageView image = pdf.findViewById(R.id.image);
        // Two page bitmaps, as DevicePdfRenderer reads the page count from the file's /Count
        // entry.
        assertEquals(2, pages.size());
        // Previous is absent on the first page and Next on the last, so navigation never runs past
        // either end.
        assertNull(find(pdf, "Previous"));
        tap(pdf, "Next");
        assertEquals(pages.get(1), ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertNull(find(pdf, "Next"));
        tap(pdf, "Previous");
        assertEquals(pages.get(0), ((BitmapDrawable) image.getDrawable()).getBitmap());
        pdf.findViewById(R.id.app_context_menu_icon).performClick();
        tap(pdf, "Email");
        // The started intent wraps the email intent in EXTRA_INTENT; the subject is the file's
        // name.
        Intent email = shadowOf(pdf).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Certificate of Insurance.pdf", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Turned, the screen restores its viewer in place of adding a second one.
        ViewGroup container = shown.recreate().get().findViewById(R.id.container);
        idle();
        // Exactly one child means the recreated activity reused the restored fragment.
        assertEquals(1, container.getChildCount());
    }

    /** Visibility, validation, default and dependent default rules of the pages, as the screen runs them. */
    @Test
    public void pageRulesShowFieldsCheckValuesAndFillDefaults() {
        Activity page = transaction();
        assertNull(find(page, "Spouse's name"));
        applicant(page);
        // applicant chooses Married, which shows the spouse field; Single hides it again.
        assertTrue(input(page, "Spouse's name").isShown());
        choose(page, "Marital status", "Single");
        assertNull(find(page, "Spouse's name"));
        type(page, "E-mail", "ann");
        type(page, "ZIP code", "303");
        date(page, "Date of birth", 2020, 0, 1);
        // The age rule fires as soon as the date is set, while the e-mail and ZIP errors appear
        // only once Next is tapped.
        assertEquals("Drivers must be at least 16 years old", ((EditText) input(page, "Date of birth")).getError());
        tap(page, "Next");
        assertEquals("Please enter a valid e-mail address", ((EditText) input(page, "E-mail")).getError());
        assertEquals("Please enter a 5-digit ZIP code", ((EditText) input(page, "ZIP code")).getError());
        type(page, "E-mail", "ann@hubuddy.example");
        type(page, "ZIP code", "30301");
        date(page, "Date of birth", 1990, 2, 15);
        tap(page, "Next");
        // Defaults of the second page; choosing Standard recomputes the dependent deductible
        // default to $500.00.
        assertEquals("$1,000.00", ((TextView) input(page, "Deductible")).getText().toString());
        assertEquals("50,000.00", ((EditText) input(page, "Liability limit")).getText().toString());
        choose(page, "Coverage", "Standard");
        assertEquals("$500.00", ((TextView) input(page, "Deductible")).getText().toString());
        type(page, "Liability limit", "20000");
        find(input(page, "Any claims in the last three years?"), "No").performClick();
        ((CheckBox) input(page, "I agree to be contacted about this quote")).setChecked(true);
        tap(page, "Next");
        // 20000 is below the state minimum, so Next stops on this page with the error.
        assertEquals("The state minimum is $25,000", ((EditText) input(page, "Liability limit")).getError());
    }

    /** A hidden page is skipped going forward, back steps page by page, and back from the first page leaves. */
    @Test
    public void pagesFollowTheirVisibilityForwardAndBack() {
        Activity page = garage();
        // garage ends on the vehicles page; back returns to the policy page, where the claims
        // answer is changed.
        page.onBackPressed();
        find(input(page, "Any claims in the last three years?"), "Yes").performClick();
        tap(page, "Next");
        // With Yes, Next shows the claim page that the No answer had skipped.
        assertTrue(find(page, "Your last claim") != null);
        page.onBackPressed();
        assertTrue(find(page, "Coverage") != null);
        page.onBackPressed();
        // Lets the move back to the first page finish before it is searched.
        idle();
        assertTrue(find(page, "First name") != null);
        page.onBackPressed();
        // Back from the first page starts the landing page.
        assertEquals(DynamicLandingPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A submitted transaction's table goes out as a list of rows, each as JSON text; a quote's stays as it is. */
    @Test
    public void prepareRequestBodyTurnsTableRowsIntoJsonText() throws Exception {
        QuoteMetaDataRequest request = RestHelper.createGson().fromJson("{transaction: {pageSets: [{language: 'en', pages: [{fields: "
                + "[{code: 'Vehicles', type: 'Table'}, {code: 'VIN', type: 'VIN Number', fieldValue: 'V1'}]}]}]}}", QuoteMetaDataRequest.class);
        Fields[] fields = request.getTransaction().getPageSets()[0].getPages()[0].getFields();
        // The table's value becomes a one-row list whose row is the VIN field itself.
        fields[0].setFieldValue(new ArrayList<>(List.of(fields[1])));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        RestHelper rest = new RestHelper();
        String quote = rest.prepareRequestBody(Context.getCurrentContext(), "/policy/getquote", "POST", request, null, false, activity);
        // For the quote path the row stays a JSON object.
        assertTrue(quote.contains("\"fieldValue\":[{\"order\":0,") && quote.contains("\"fieldValue\":\"V1\""));
        String submit = rest.prepareRequestBody(Context.getCurrentContext(), "/user/submitransaction", "POST", request, null, false, activity);
        // For the submit path each row becomes a JSON string, and a plain value such as V1 goes
        // out as the JSON text "V1" in quotes.
        assertTrue(submit.contains("\"fieldValue\":[\"{\\\"order\\\":0,") && submit.contains("\"fieldValue\":\"\\\"V1\\\"\""));
    }

    /**
     * Fills only the first page and leaves the date of birth, which each caller sets.
     */
    private static void applicant(Activity page) {
        type(page, "First name", "Ann");
        type(page, "Last name", "Lee");
        type(page, "E-mail", "ann@hubuddy.example");
        type(page, "ZIP code", "30301");
        choose(page, "State", "Georgia");
        choose(page, "Marital status", "Married");
        type(page, "Spouse's name", "Sam");
    }

    /**
     * The claims answer decides whether the claim page comes next; the method ends by tapping
     * Next.
     */
    private static void policy(Activity page, String claims) {
        choose(page, "Coverage", "Premium");
        type(page, "Liability limit", "100000");
        find(input(page, "Any claims in the last three years?"), claims).performClick();
        ((CheckBox) input(page, "I agree to be contacted about this quote")).setChecked(true);
        tap(page, "Next");
    }

    /**
     * Answers No to claims, so the claim page is skipped and the returned page is the vehicles
     * page.
     */
    private static Activity garage() {
        Activity page = transaction();
        applicant(page);
        date(page, "Date of birth", 1990, 2, 15);
        tap(page, "Next");
        policy(page, "No");
        return page;
    }

    /** Adds a 2020 Toyota Camry on the row screen, whose rules and lists run on the way; returns the page the row goes back to. */
    private static Activity vehicle(Activity page, String ownership, String mileage) {
        tap(page, "Add");
        Activity row = AppHost.follow(page);
        AutoCompleteTextView make = (AutoCompleteTextView) input(row, "Make");
        AutoCompleteTextView model = (AutoCompleteTextView) input(row, "Model");
        // Fields are focused in order, because the lists of a field load when it gains focus.
        input(row, "Year").requestFocus();
        type(row, "Year", "2020");
        make.requestFocus();
        // The make list must hold four entries with Toyota last before a make is chosen.
        AppHost.idleUntil(() -> make.getAdapter().getCount() == 4 && make.getAdapter().getItem(3).equals("Toyota"));
        make.setText("Toyota");
        model.requestFocus();
        // The model list, loaded for the chosen make, must hold three entries with Prius last.
        AppHost.idleUntil(() -> model.getAdapter().getCount() == 3 && model.getAdapter().getItem(2).equals("Prius"));
        model.setText("Camry");
        input(row, "Annual mileage").requestFocus();
        // A purchase date in the future is refused with a toast, which leaves the field empty.
        date(row, "Purchase date", 2099, 0, 1);
        assertEquals("Please enter a valid date", ShadowToast.getTextOfLatestToast());
        choose(row, "Ownership", ownership);
        // Lienholder is shown only for Financed, and it is filled only then.
        assertEquals(ownership.equals("Financed"), find(row, "Lienholder") != null);
        if (ownership.equals("Financed")) {
            type(row, "Lienholder", "Harbor Bank");
        }
        // The row screen already shows the year, make and model together.
        assertTrue(find(row, "2020 Toyota Camry") != null);
        type(row, "Annual mileage", "120000");
        tap(row, "Update");
        // 120000 is outside the range 1 to 100,000, so Update stays on the row screen with the
        // error.
        assertEquals("Annual mileage must be between 1 and 100,000", ((EditText) input(row, "Annual mileage")).getError());
        type(row, "Annual mileage", mileage);
        tap(row, "Update");
        return AppHost.follow(row);
    }

    /** The device's PDF renderer, which Robolectric lacks: page count and size come from the PDF, nothing is drawn. */
    @Implements(PdfRenderer.class)
    public static class DevicePdfRenderer {
        /**
         * Set by the constructor: the page count and the width and height that every page reports.
         */
        int pages;
        int[] size = new int[2];

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            // ISO-8859-1 maps each byte to one character, so the ASCII tokens of the binary file
            // can be matched. Only the first /Count and the first /MediaBox that starts at 0 0 are
            // used.
            String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), "ISO-8859-1");
            Matcher count = Pattern.compile("/Count (\\d+)").matcher(pdf);
            Matcher box = Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)\\]").matcher(pdf);
            // Without /Count the renderer reports zero pages; without a matching MediaBox the size
            // stays 0 by 0.
            pages = count.find() ? Integer.parseInt(count.group(1)) : 0;
            size = box.find() ? new int[] {Integer.parseInt(box.group(1)), Integer.parseInt(box.group(2))} : size;
        }

        @Implementation
        protected int getPageCount() {
            return pages;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // The page is created without its real constructor, and its shadow receives the size.
            // The index is ignored, and every page shares the same size array.
            PdfRenderer.Page page = Shadow.newInstanceOf(PdfRenderer.Page.class);
            ((DevicePdfPage) Shadow.extract(page)).size = size;
            return page;
        }

        @Implementation
        protected void close() {
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class DevicePdfPage {
        /**
         * Assigned only by DevicePdfRenderer.openPage; the getters below read it.
         */
        int[] size;

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(android.graphics.Bitmap bitmap, android.graphics.Rect clip, android.graphics.Matrix transform, int mode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
