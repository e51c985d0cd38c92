package com.zallafen.insurance.android.agentapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.google.zxing.BarcodeFormat;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.pdf417.PDF417Writer;
import com.zallafen.insurance.android.agentapp.AppHost;
import com.zallafen.insurance.common.data.DynamicContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** J30 to J32: lookups, attachments and payments on a form, from the landing page that a notification's redirect opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormServicesTest {

    private static final PaymentActivity.Answer UNPAID = PaymentActivity.answer;

    @Before
    public void backend() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppHost.backend();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void restore() {
        PaymentActivity.answer = UNPAID;
        System.clearProperty("robolectric.useRealSpinnerSelection");
        DynamicContext.getInstance().currentCustomer = null;
    }

    @Test
    public void j30_aVinAndItsBarcodeFillTheVehicle() throws Exception {
        Activity page = garage();
        ((EditText) page.findViewById(R.id.edit_vin_num)).setText("4T1BF1FK5CU123456");
        page.findViewById(R.id.find_ymm).performClick();
        AppHost.idleUntil(() -> text(page, 152).equals("Camry") && ((TextView) page.findViewById(152)).length() > 0);
        assertEquals("2012 Toyota", text(page, 150) + " " + text(page, 151));
        pick(page, page.findViewById(R.id.image_container_vehicles), 1, barcode("IJTDKN3DU5A0123456", BarcodeFormat.CODE_39));
        page.findViewById(R.id.scan_button).performClick();
        AppHost.idleUntil(() -> text(page, 152).equals("Prius"));
        assertEquals("JTDKN3DU5A0123456 2010 Toyota", text(page, R.id.edit_vin_num) + " " + text(page, 150) + " " + text(page, 151));
    }

    @Test
    public void j30_aLicenceBarcodeFillsTheApplicant() throws Exception {
        Activity page = transaction();
        pick(page, page.findViewById(R.id.image_container_vehicles), 1, barcode("@\n\u001e\rANSI 636055090002DL00410190ZG02310028DLDAQ0451234\n"
                + "DCSRIVERA\nDACMARIA\nDBB03151990\nDAG12 ELM ST\nDAIDECATUR\nDAJGA\nDAK300300000\n", BarcodeFormat.PDF_417));
        tap(page, "Scan driver's licence");
        assertEquals("Successfully scanned license. Info saved for:MARIA RIVERA", message());
        assertEquals("MARIA RIVERA 30030", text(input(page, "First name")) + " " + text(input(page, "Last name")) + " " + text(input(page, "ZIP code")));
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void j30_agentsNearTheCurrentLocationAndShopsNearAnAddressAreListedNearestFirst() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity page = footer("FindAnAgent");
        tap(page, "Use my location");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.7590);
        here.setLongitude(-84.3880);
        shadowOf(locations).simulateLocation(here);
        idle();
        assertEquals("191 Peachtree St NE Atlanta 30303", text(input(page, "Street")) + " " + text(input(page, "City")) + " " + text(input(page, "ZIP code")));
        choose(page, "State", "Georgia");
        tap(page, "Find agents");
        AppHost.idleUntil(() -> !rows(input(page, "Agents near you")).isEmpty());
        assertEquals("[Peachtree Insurance Group\n191 Peachtree St NE, Atlanta\n404-555-0110, Decatur Family Insurance\n125 Clairemont Ave, Decatur"
                + "\n404-555-0120, Marietta Auto & Home\n50 Park Square, Marietta\n770-555-0130]", rows(input(page, "Agents near you")).toString());
        Activity shops = footer(page, "FindRepairFacilities");
        type(shops, "ZIP code", "30303");
        tap(shops, "Find repair shops");
        AppHost.idleUntil(() -> !rows(input(shops, "Repair shops near you")).isEmpty());
        assertEquals("[Downtown Collision Center\n80 Forsyth St SW, Atlanta\n404-555-0210, Buckhead Auto Repair\n3200 Peachtree Rd, Atlanta"
                + "\n404-555-0230]", rows(input(shops, "Repair shops near you")).toString());
    }

    @Test
    public void j30_aCustomerSearchListsTheCustomersFound() {
        Activity page = footer("CustomerSearch");
        type(page, "Last name", "rivera");
        tap(page, "Find customers");
        Activity found = AppHost.follow(page);
        ListView list = found.findViewById(R.id.customer_list);
        assertEquals("Sam Rivera\n88 Oak St, Atlanta|Maria Rivera\n12 Elm St, Decatur", list.getAdapter().getItem(0) + "|" + list.getAdapter().getItem(1));
    }

    @Test
    public void j30_classCodeRatesFillATable() {
        Activity page = footer("BusinessQuote");
        choose(page, "State", "Georgia");
        type(page, "Yearly payroll", "100000");
        tap(page, "Show class code rates");
        AppHost.idleUntil(() -> find(page, "Class code rates") != null);
        assertEquals("[8810 Clerical office employees $0.21 $210.00, 5645 Carpentry, residential $9.87 $9,870.00, 7219 Trucking $6.45 $6,450.00]",
                rows(input(page, "Class code rates")).toString());
    }

    @Test
    public void j31_aPhotoVideoVoiceNoteAndSignatureAreStoredAndSubmitted() throws Exception {
        Activity page = footer("ReportClaim");
        // The camera saves its photo where the app asked, into a new row of the media store; then one from the gallery.
        page.findViewById(R.id.image_container_vehicles).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(page).getNextStartedActivity();
        try (OutputStream out = page.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(picture("camera.jpg", 40, 20).toPath()));
        }
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        ImageView shown = page.findViewById(R.id.barcode_image);
        assertEquals("40x20", size(((BitmapDrawable) shown.getDrawable()).getBitmap()));
        pick(page, page.findViewById(R.id.image_container_vehicles), 1, picture("gallery.jpg", 30, 10));
        assertEquals("30x10", size(((BitmapDrawable) shown.getDrawable()).getBitmap()));
        // A video picked, played, deleted, then one recorded.
        View video = input(page, "Video of the scene");
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        frame(clip.getPath());
        video.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        video.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(clip) + " video/mp4", play.getAction() + " " + play.getData() + " " + play.getType());
        video.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        video.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent recorder = shadowOf(page).getNextStartedActivity();
        String recorded = ((Uri) recorder.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        Files.write(new File(recorded).toPath(), new byte[] {0, 0, 0, 24});
        frame(recorded);
        shadowOf(page).receiveResult(recorder, Activity.RESULT_OK, null);
        // A voice note: the microphone writes the file while recording; neither leaving nor playing is allowed then.
        page.findViewById(R.id.record).performClick();
        String note = Environment.getExternalStorageDirectory() + "/InsuranceAudio/accidentInfo.3gp";
        Files.write(new File(note).toPath(), "#!AMR\n voice".getBytes());
        page.onBackPressed();
        assertEquals("Please stop the recording to proceed.", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.stop).performClick();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note), new ShadowMediaPlayer.MediaInfo(4000, 0));
        page.findViewById(R.id.play).performClick();
        page.onBackPressed();
        assertEquals("Please stop the player to proceed.", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.stop).performClick();
        // The signature drawn on its pad.
        page.findViewById(R.id.signature_image).performClick();
        Activity pad = AppHost.follow(page);
        View signature = ((ViewGroup) pad.findViewById(R.id.signature_pad)).getChildAt(0);
        signature.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        pad.findViewById(R.id.save_button).performClick();
        shadowOf(page).receiveResult(pad.getIntent(), shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        tap(page, "Submit claim");
        String html = answer(AppHost.follow(page));
        // A JPEG, the recorded video's name, the voice note and a PNG, each in its field.
        assertTrue(html.replaceAll("\\s", "").matches(".*<td>Photoofthedamage</td><td>/9j/.*<td>Videoofthescene</td><td>[^<]*\\.mp4</td>"
                + ".*<td>Voicenote</td><td>IyFBTVIKIHZvaWNl</td>.*<td>Yoursignature</td><td>iVBOR.*"));
    }

    @Test
    public void j32_paymentHistoryGrowsOnlyByAPaymentPayPalAnswersPaid() {
        Activity page = footer("Payments");
        assertEquals("[AQ-1-1  $96.50  PAY-7Q2K]", history(page).toString());
        type(page, "Policy number", "AQ-1-1");
        tap(page, "Make a payment");
        type(page, "Amount", "120");
        pay(page);
        assertTrue(!page.isFinishing() && ShadowToast.getTextOfLatestToast() == null);
        page.onBackPressed();
        assertEquals(1, history(page).size());
        PaymentActivity.answer = paypal -> paypal.setResult(Activity.RESULT_OK, new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation",
                new PaymentConfirmation("mock", paypal.getIntent().getParcelableExtra("com.paypal.android.sdk.payment"),
                        "{\"id\": \"PAY-9X1\", \"state\": \"approved\"}")));
        tap(page, "Make a payment");
        pay(page);
        AppHost.idleUntil(() -> "approved : PAY-9X1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[AQ-1-1  $96.50  PAY-7Q2K, AQ-1-1  $120.00  PAY-9X1]", history(footer(AppHost.follow(page), "Payments")).toString());
    }

    /** Taps the PayPal button and hands its answer back, as Android does when PayPal's screen closes. */
    private static void pay(Activity page) {
        tap(page, "Pay with PayPal");
        Activity paypal = AppHost.follow(page);
        shadowOf(page).receiveResult(paypal.getIntent(), shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        idle();
    }

    private static List<String> history(Activity page) {
        AppHost.idleUntil(() -> !rows(input(page, "Your payments")).isEmpty());
        return rows(input(page, "Your payments"));
    }

    /** A JPEG as a camera saves it. */
    private static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Tags the picture with the orientation the camera was held in. */
    private static void orient(File picture, int orientation) throws Exception {
        ExifInterface exif = new ExifInterface(picture.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    /** What the device's media framework knows of a video: its size, length and a frame. */
    private static void frame(String path) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private static String answer(Activity screen) {
        WebView web = screen.findViewById(R.id.quote_draft);
        AppHost.idleUntil(() -> shadowOf(web).getLastLoadData() != null);
        return URLDecoder.decode(shadowOf(web).getLastLoadData().data);
    }

    /** The device's geocoder, which Robolectric lacks: a gazetteer of one Atlanta block. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return name.contains("30303") ? List.of(address()) : new ArrayList<>();
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return Math.abs(latitude - 33.7537) < 0.01 && Math.abs(longitude + 84.3863) < 0.01 ? List.of(address()) : new ArrayList<>();
        }

        private static Address address() {
            Address address = new Address(Locale.US);
            address.setSubThoroughfare("191");
            address.setThoroughfare("Peachtree St NE");
            address.setLocality("Atlanta");
            address.setAdminArea("Georgia");
            address.setPostalCode("30303");
            address.setLatitude(33.7537);
            address.setLongitude(-84.3863);
            return address;
        }
    }

    /** The texts of the rows of a list the page shows. */
    private static List<String> rows(View list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (((ViewGroup) list).getChildAt(i) instanceof TextView) {
                rows.add(text(((ViewGroup) list).getChildAt(i)));
            }
        }
        return rows;
    }

    /** A barcode picture as a phone's camera would save it: dark bars on white, in a PNG file. */
    private static File barcode(String contents, BarcodeFormat format) throws Exception {
        BitMatrix bars = format == BarcodeFormat.CODE_39 ? new Code39Writer().encode(contents, format, 700, 160)
                : new PDF417Writer().encode(contents, format, 700, 300);
        BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                image.setRGB(x, y, bars.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), format + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Taps the picture box, chooses the dialog's item (0 camera, 1 gallery) and returns the file as that app would. */
    private static void pick(Activity page, View box, int item, File picture) {
        box.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent asked = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    private static Activity landing() {
        Intent launcher = AppHost.launcherIntent().putExtra("FROM_NOTIFICATION", true).putExtra("TRANSACTION_REDIRECT", "/AutoQuote");
        return AppHost.signIn(AppHost.start(launcher), "ann@hubuddy.example", "secret1");
    }

    /** The first page of the transaction of the landing page's footer entry. */
    private static Activity footer(String code) {
        return footer(landing(), code);
    }

    private static Activity footer(Activity screen, String code) {
        screen.findViewById(R.id.footer_page_id).findViewWithTag(code).performClick();
        Activity page = AppHost.follow(screen);
        idle();
        return page;
    }

    private static Activity transaction() {
        Activity landing = landing();
        ((GridView) landing.findViewById(R.id.menu_container)).performItemClick(null, 0, 0);
        Activity page = AppHost.follow(landing);
        idle();
        return page;
    }

    /** The quote's Garage page, after the applicant and policy pages are filled. */
    private static Activity garage() {
        Activity page = transaction();
        type(page, "First name", "Ann");
        type(page, "Last name", "Lee");
        type(page, "E-mail", "ann@hubuddy.example");
        type(page, "ZIP code", "30301");
        choose(page, "State", "Georgia");
        choose(page, "Marital status", "Single");
        input(page, "Date of birth").performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 2, 15);
        picker.getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
        idle();
        tap(page, "Next");
        choose(page, "Coverage", "Basic");
        find(input(page, "Any claims in the last three years?"), "No").performClick();
        ((android.widget.CheckBox) input(page, "I agree to be contacted about this quote")).setChecked(true);
        tap(page, "Next");
        return page;
    }

    /** The message of the dialog that follows the progress dialog. */
    private static String message() {
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !"Please wait…".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(Activity page, int id) {
        return text(page.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view whose text, without the required mark, is the given one or starts with it and a space. */
    private static TextView find(View view, String text) {
        String shown = view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString().replace("*", "") : "";
        if (shown.equals(text) || shown.startsWith(text + " ")) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView find(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    /** The input that follows the label in its row. */
    private static View input(Activity screen, String label) {
        View shown = find(screen, label);
        ViewGroup row = (ViewGroup) shown.getParent();
        return row.getChildAt(row.indexOfChild(shown) + 1);
    }

    private static void type(Activity screen, String label, String text) {
        ((EditText) input(screen, label)).setText(text);
    }

    private static void choose(Activity screen, String label, String choice) {
        Spinner spinner = (Spinner) input(screen, label);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(choice)) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    private static void tap(Activity screen, String text) {
        find(screen, text).performClick();
        idle();
    }
}
