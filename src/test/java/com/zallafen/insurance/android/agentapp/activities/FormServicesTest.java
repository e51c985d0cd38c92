/*
 * Drives the form pages opened from a notification's auto-quote redirect and from the landing
 * page's footer entries against AppHost's backend. It checks lookups (VIN, barcodes, locations,
 * customers, class-code rates), claim attachments and PayPal payments. Pictures, barcodes and
 * videos are written as files in the app's cache directory and returned through receiveResult as
 * the camera, gallery or picker app would. Media metadata and playback come from Robolectric
 * shadows, and some tests reach DynamicPageActivity's private members through field and method.
 * restore() undoes what backend() and the tests change globally.
 */
package com.zallafen.insurance.android.agentapp.activities;

import static com.zallafen.insurance.android.agentapp.activities.FormScreens.answer;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.choose;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.find;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.garage;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.idle;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.input;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.landing;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.tap;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.transaction;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.pdf417.PDF417Writer;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.zallafen.insurance.android.agentapp.AppHost;
import com.zallafen.insurance.android.agentapp.utils.UploadService;
import com.zallafen.insurance.common.data.DynamicContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.network.rest.RestHelper;

/** Lookups, attachments and payments on a form, from the landing page that a notification's redirect opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormServicesTest {

    /**
     * Holds the answer PaymentActivity has before any test, so restore() can put it back after a
     * test replaces it; this default answer leaves the payment history unchanged.
     */
    private static final PaymentActivity.Answer UNPAID = PaymentActivity.answer;

    @Before
    public void backend() throws Exception {
        // A JVM-wide system property that Robolectric reads for spinner selection; restore()
        // clears it so it does not outlive the test.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppHost.backend();
        // With the camera feature on, item 0 of the photo and video dialogs is the camera;
        // withoutACameraTheFirstChoicePicksAPhotoOrAVideo turns it off again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void restore() {
        PaymentActivity.answer = UNPAID;
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // The current customer lives on a singleton, so left set it would carry one test's
        // customer into the next.
        DynamicContext.getInstance().currentCustomer = null;
    }

    @Test
    public void j30_aVinAndItsBarcodeFillTheVehicle() throws Exception {
        Activity page = garage(transaction(), "Basic");
        ((EditText) page.findViewById(R.id.edit_vin_num)).setText("4T1BF1FK5CU123456");
        // The VIN lookup answers asynchronously, so the test waits on the view with id 152 instead
        // of reading it at once.
        page.findViewById(R.id.find_ymm).performClick();
        AppHost.idleUntil(() -> text(page, 152).equals("Camry"));
        assertEquals("2012 Toyota", text(page, 150) + " " + text(page, 151));
        // A Code 39 picture returned from the gallery (item 1); its 18 characters fill the VIN
        // field without the first one, so 17 remain, as the assertion below expects.
        pick(page, 1, barcode("IJTDKN3DU5A0123456", BarcodeFormat.CODE_39));
        page.findViewById(R.id.scan_button).performClick();
        AppHost.idleUntil(() -> text(page, 152).equals("Prius"));
        assertEquals("JTDKN3DU5A0123456 2010 Toyota", text(page, R.id.edit_vin_num) + " " + text(page, 150) + " " + text(page, 151));
    }

    @Test
    public void j30_aLicenceBarcodeFillsTheApplicant() throws Exception {
        Activity page = transaction();
        // A PDF417 picture; the dialog must show the name found, and the applicant's first name,
        // last name and ZIP fields are filled from it.
        pick(page, 1, barcode("@\n\u001e\rANSI 636055090002DL00410190ZG02310028DLDAQ0451234\nDCSRIVERA\nDACMARIA\nDBB03151990\n"
                + "DAG12 ELM ST\nDAIDECATUR\nDAJGA\nDAK300300000\n", BarcodeFormat.PDF_417));
        tap(page, "Scan driver's licence");
        assertEquals("Successfully scanned license. Info saved for:MARIA RIVERA", message());
        assertEquals("MARIA RIVERA 30030", text(input(page, "First name")) + " " + text(input(page, "Last name")) + " " + text(input(page, "ZIP code")));
    }

    @Test
    @Config(shadows = AppHost.DeviceGeocoder.class)
    public void j30_agentsNearTheCurrentLocationAndShopsNearAnAddressAreListedNearestFirst() {
        // GPS is enabled before the page asks for a location, and the fix is simulated only after
        // the tap, once a listener is registered.
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity page = footer(landing(), "FindAnAgent");
        tap(page, "Use my location");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.7590);
        here.setLongitude(-84.3880);
        shadowOf(locations).simulateLocation(here);
        // Lets the location callback and the geocoder's reverse lookup fill the street, city and
        // ZIP fields.
        idle();
        assertEquals("191 Peachtree St NE Atlanta 30303", text(input(page, "Street")) + " " + text(input(page, "City")) + " " + text(input(page, "ZIP code")));
        choose(page, "State", "Georgia");
        tap(page, "Find agents");
        // The list order is part of the assertion: agents are expected nearest first, and so are
        // the repair shops below.
        assertEquals("[Peachtree Insurance Group\n191 Peachtree St NE, Atlanta\n404-555-0110, Decatur Family Insurance\n125 Clairemont Ave, Decatur"
                + "\n404-555-0120, Marietta Auto & Home\n50 Park Square, Marietta\n770-555-0130]", rows(page, "Agents near you").toString());
        // Footer entries are on form pages too, so the repair-shop search opens from the agent
        // page.
        Activity shops = footer(page, "FindRepairFacilities");
        type(shops, "ZIP code", "30303");
        tap(shops, "Find repair shops");
        assertEquals("[Downtown Collision Center\n80 Forsyth St SW, Atlanta\n404-555-0210, Buckhead Auto Repair\n3200 Peachtree Rd, Atlanta"
                + "\n404-555-0230]", rows(shops, "Repair shops near you").toString());
    }

    @Test
    public void j30_aCustomerSearchListsTheCustomersFound() {
        Activity page = footer(landing(), "CustomerSearch");
        type(page, "Last name", "rivera");
        tap(page, "Find customers");
        // The search opens a new activity, and the list's adapter items are each customer's name
        // and address joined by a newline.
        ListView list = AppHost.follow(page).findViewById(R.id.customer_list);
        assertEquals("Sam Rivera\n88 Oak St, Atlanta|Maria Rivera\n12 Elm St, Decatur", list.getAdapter().getItem(0) + "|" + list.getAdapter().getItem(1));
    }

    @Test
    public void j30_classCodeRatesFillATable() {
        Activity page = footer(landing(), "BusinessQuote");
        choose(page, "State", "Georgia");
        type(page, "Yearly payroll", "100000");
        tap(page, "Show class code rates");
        // Each rate row's last column is payroll / 100 × rate: 100000 / 100 × 0.21 = 210.00, ×
        // 9.87 = 9,870.00 and × 6.45 = 6,450.00.
        assertEquals("[8810 Clerical office employees $0.21 $210.00, 5645 Carpentry, residential $9.87 $9,870.00, 7219 Trucking $6.45 $6,450.00]",
                rows(page, "Class code rates").toString());
    }

    @Test
    public void j31_aPhotoVideoVoiceNoteAndSignatureAreStoredAndSubmitted() throws Exception {
        Activity page = footer(landing(), "ReportClaim");
        // The camera saves its photo where the app asked, in a new row of the media store; then one comes from the gallery.
        page.findViewById(R.id.image_container_vehicles).performClick();
        // Item 0 is the camera while the camera feature is on.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(page).getNextStartedActivity();
        // Writes the JPEG to the URI the app put in EXTRA_OUTPUT; the result below carries no
        // data, so the page must read the picture from that URI.
        try (OutputStream out = page.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(picture("camera.jpg", 40, 20).toPath()));
        }
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView shown = page.findViewById(R.id.barcode_image);
        // Shown at the size written, 40x20, then replaced by the gallery picture's 30x10.
        assertEquals("40x20", size(((BitmapDrawable) shown.getDrawable()).getBitmap()));
        pick(page, 1, picture("gallery.jpg", 30, 10));
        assertEquals("30x10", size(((BitmapDrawable) shown.getDrawable()).getBitmap()));
        // A video picked, played and deleted, then one recorded.
        View video = input(page, "Video of the scene");
        File clip = video(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath());
        // Item 1 picks a video; with one chosen, item 0 plays it and item 1 deletes it after the
        // confirming button, and after the deletion item 0 records a new one.
        chooseItem(video, 1);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        chooseItem(video, 0);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(clip) + " video/mp4", play.getAction() + " " + play.getData() + " " + play.getType());
        chooseItem(video, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        chooseItem(video, 0);
        Intent recorder = shadowOf(page).getNextStartedActivity();
        // The recorder saves where EXTRA_OUTPUT points, so the clip is written at that path before
        // the result arrives.
        video(recorder.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        shadowOf(page).receiveResult(recorder, Activity.RESULT_OK, null);
        // A voice note: the microphone writes the file while recording; leaving is refused while it records or plays.
        page.findViewById(R.id.record).performClick();
        // The path the page is expected to record to; writing it here does the microphone's part.
        String note = Environment.getExternalStorageDirectory() + "/InsuranceAudio/accidentInfo.3gp";
        Files.write(new File(note).toPath(), "#!AMR\n voice".getBytes());
        // Back is refused while recording, and after stop, while playing; each refusal leaves its
        // toast.
        page.onBackPressed();
        assertEquals("Please stop the recording to proceed.", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.stop).performClick();
        // The shadow player needs media info for the note's data source, here 4000 ms long, before
        // play can start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note), new ShadowMediaPlayer.MediaInfo(4000, 0));
        page.findViewById(R.id.play).performClick();
        page.onBackPressed();
        assertEquals("Please stop the player to proceed.", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.stop).performClick();
        // A signature drawn on its pad.
        page.findViewById(R.id.signature_image).performClick();
        Activity pad = AppHost.follow(page);
        View signature = ((ViewGroup) pad.findViewById(R.id.signature_pad)).getChildAt(0);
        // One stroke from (10,10) to (60,40) over 20 ms, so the pad has something to save.
        signature.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        pad.findViewById(R.id.save_button).performClick();
        // The pad's result code and intent go back to the form as Android would when the pad
        // closes.
        shadowOf(page).receiveResult(pad.getIntent(), shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        tap(page, "Submit claim");
        // A JPEG, the recorded video's name, the voice note and a PNG, each in its field.
        assertTrue(answer(AppHost.follow(page)).replaceAll("\\s", "").matches(".*<td>Photoofthedamage</td><td>/9j/"
                + ".*<td>Videoofthescene</td><td>[^<]*\\.mp4</td>.*<td>Voicenote</td><td>IyFBTVIKIHZvaWNl</td>.*<td>Yoursignature</td><td>iVBOR.*"));
        // The recorded video's bytes reach the server.
        Robolectric.buildService(UploadService.class, AppHost.startedService(UploadService.class)).create().startCommand(0, 1);
        AppHost.idleUntil(() -> String.valueOf(AppHost.data("ann@hubuddy.example", "takingMedication")).contains("\"AAAAGA==\""));
    }

    @Test
    public void j32_paymentHistoryGrowsOnlyByAPaymentPayPalAnswersPaid() {
        Activity page = footer(landing(), "Payments");
        // One payment exists before any is made.
        assertEquals("[AQ-1-1  $96.50  PAY-7Q2K]", rows(page, "Your payments").toString());
        type(page, "Policy number", "AQ-1-1");
        tap(page, "Make a payment");
        type(page, "Amount", "120");
        pay(page);
        // The default answer does not pay: the page stays open, no toast appears and the history
        // keeps one row.
        assertTrue(!page.isFinishing() && ShadowToast.getTextOfLatestToast() == null);
        page.onBackPressed();
        assertEquals(1, rows(page, "Your payments").size());
        // This answer returns RESULT_OK with a confirmation of the payment the app sent, whose
        // JSON is approved with id PAY-9X1.
        PaymentActivity.answer = paypal -> paypal.setResult(Activity.RESULT_OK, new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation",
                new PaymentConfirmation("mock", paypal.getIntent().getParcelableExtra("com.paypal.android.sdk.payment"),
                        "{\"id\": \"PAY-9X1\", \"state\": \"approved\"}")));
        tap(page, "Make a payment");
        pay(page);
        // The toast joins the state and the id with " : ".
        AppHost.idleUntil(() -> "approved : PAY-9X1".equals(ShadowToast.getTextOfLatestToast()));
        // A new Payments page shows the new payment after the old one, with its amount formatted
        // as $120.00.
        assertEquals("[AQ-1-1  $96.50  PAY-7Q2K, AQ-1-1  $120.00  PAY-9X1]", rows(footer(AppHost.follow(page), "Payments"), "Your payments").toString());
    }

    /** An empty or unknown VIN and pictures without a barcode are refused, each with its message. */
    @Test
    public void vinsAndBarcodesThatCannotBeReadAreRefused() throws Exception {
        // The picture is blank, so it carries no barcode; it serves for both the licence scan and
        // the VIN scan.
        File blank = picture("blank.jpg", 60, 20);
        Activity page = transaction();
        pick(page, 1, blank);
        tap(page, "Scan driver's licence");
        assertEquals("No driver's licence barcode was found in the picture", message());
        garage(page, "Basic").findViewById(R.id.find_ymm).performClick();
        // With the VIN field empty, the lookup is refused at once with a toast.
        assertEquals("Please enter the vehicle's VIN", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.edit_vin_num)).setText("1FA00000000000000");
        page.findViewById(R.id.find_ymm).performClick();
        // An unknown VIN is answered asynchronously with the failure toast.
        AppHost.idleUntil(() -> "Unable to get the details right now. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        pick(page, 1, blank);
        page.findViewById(R.id.scan_button).performClick();
        assertEquals("Barcode Failed", message());
    }

    /** Without a camera the photo and video dialogs start at picking one, and that first choice picks. */
    @Test
    public void withoutACameraTheFirstChoicePicksAPhotoOrAVideo() throws Exception {
        // Overrides the camera feature that backend() turned on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        Activity page = footer(landing(), "ReportClaim");
        page.findViewById(R.id.image_container_vehicles).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Intent.ACTION_PICK, shadowOf(page).getNextStartedActivity().getAction());
        chooseItem(input(page, "Video of the scene"), 0);
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK + " video/*", video.getAction() + " " + video.getType());
    }

    /** A photo is turned upright by its orientation tag and stored as a JPEG. */
    @Test
    public void photosAreTurnedUprightAndEncodedAsJpeg() throws Exception {
        Activity page = footer(landing(), "ReportClaim");
        // Each copy of the same 40x20 JPEG gets one orientation tag, so the result of
        // correctOrientation depends on the tag alone.
        int[] orientations = {ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_180,
                ExifInterface.ORIENTATION_ROTATE_270};
        File[] photos = new File[orientations.length];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = picture("photo" + i + ".jpg", 40, 20);
        }
        StringBuilder sizes = new StringBuilder();
        for (int i = 0; i < photos.length; i++) {
            ExifInterface exif = new ExifInterface(photos[i].getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientations[i]));
            exif.saveAttributes();
            Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            photo.setPixel(0, 0, 0xFFFF0000);
            // A bitmap with a red top-left pixel and the tagged file's path go into the private
            // correctOrientation.
            Bitmap upright = (Bitmap) method("correctOrientation", Bitmap.class, String.class).invoke(page, photo, photos[i].getPath());
            // Appends the size, with a star when the top-left pixel is no longer red.
            sizes.append(size(upright)).append(upright.getPixel(0, 0) == 0xFFFF0000 ? " " : "* ");
        }
        // Turned by 90, 180 and 270 degrees, the red corner leaves the top left.
        assertEquals("40x20 20x40* 40x20* 20x40* ", sizes.toString());
        // encodeBitmap returns Base64; decoding it must give back a 40x20 JPEG.
        String encoded = (String) method("encodeBitmap", String.class, Bitmap.class).invoke(page, "Photo", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        BitmapFactory.decodeByteArray(Base64.decode(encoded, Base64.DEFAULT), 0, Base64.decode(encoded, Base64.DEFAULT).length, jpeg);
        assertEquals("40x20 image/jpeg", jpeg.outWidth + "x" + jpeg.outHeight + " " + jpeg.outMimeType);
    }

    /** The agent search criteria carry the point found, west and south too, and the address as the form holds it. */
    @Test
    public void theAgentSearchCriteriaComeFromTheFormAndThePointFound() throws Exception {
        Activity page = footer(landing(), "FindAnAgent");
        type(page, "Street", "12 Elm St");
        type(page, "City", "Decatur");
        choose(page, "State", "Georgia");
        type(page, "ZIP code", "30030");
        // The two private paging fields are set to 0 before the criteria are built.
        field("addressPageSet").setInt(page, 0);
        field("addressPage").setInt(page, 0);
        String[] built = new String[2];
        // Two points, the second with longitude 0; built[] is indexed by whether the longitude is
        // 0, so the first lands at 0 and the second at 1.
        for (double[] point : new double[][] {{33.77, -84.29}, {-33.87, 0}}) {
            field("latitude").setDouble(page, point[0]);
            field("longitude").setDouble(page, point[1]);
            method("buildSearchCriteria").invoke(page);
            built[point[1] == 0 ? 1 : 0] = RestHelper.createGson().toJson(field("agencySearchCriteria").get(page));
        }
        // Street and city are wrapped in % for a pattern match, the state becomes GA and the ZIP
        // stays as typed.
        assertEquals("{\"radius\":0,\"addressLine1\":\"%12 Elm St%\",\"city\":\"%Decatur%\",\"state\":\"GA\",\"zip\":\"30030\","
                + "\"latitude\":33.77,\"longitude\":-84.29}", built[0]);
        // A southern latitude and a zero longitude are kept in the criteria, not dropped.
        assertTrue(built[1].contains("\"latitude\":-33.87,\"longitude\":0.0"));
    }

    /**
     * Finds a private field of DynamicPageActivity and makes it accessible so the test can set the
     * page's state.
     */
    private static Field field(String name) throws Exception {
        Field field = DynamicPageActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Finds a private method of DynamicPageActivity by name and parameter types and makes it
     * accessible.
     */
    private static Method method(String name, Class<?>... parameters) throws Exception {
        Method method = DynamicPageActivity.class.getDeclaredMethod(name, parameters);
        method.setAccessible(true);
        return method;
    }

    /** Taps the PayPal button and hands its answer back, as Android does when PayPal's screen closes. */
    private static void pay(Activity page) {
        tap(page, "Pay with PayPal");
        Activity paypal = AppHost.follow(page);
        // PayPal's result code and intent go back to the form, as Android would deliver them.
        shadowOf(page).receiveResult(paypal.getIntent(), shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        idle();
    }

    /** A JPEG as a camera saves it. */
    private static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap compressed as JPEG at quality 90; such pictures carry no barcode.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A video file and what the device's media framework knows of it: its size, length and middle frame. */
    private static File video(String path) throws Exception {
        // Four bytes are written; the shadow retriever answers from the metadata registered for
        // this exact path.
        Files.write(new File(path).toPath(), new byte[] {0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame sits at 1000000 µs, one second, the middle of the 2000 ms clip.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        return new File(path);
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** A barcode picture as a phone's camera would save it: dark bars on white, in a PNG file. */
    private static File barcode(String contents, BarcodeFormat format) throws Exception {
        // Code 39 is drawn at 700x160, any other format as PDF417 at 700x300.
        BitMatrix bars = format == BarcodeFormat.CODE_39 ? new Code39Writer().encode(contents, format, 700, 160)
                : new PDF417Writer().encode(contents, format, 700, 300);
        BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                // Each set module becomes a black pixel and the rest white.
                image.setRGB(x, y, bars.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // Named after the format, so a second picture of the same format overwrites the first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), format + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Taps the page's picture box, chooses the dialog's item (0 camera, 1 gallery) and returns the file as that app would. */
    private static void pick(Activity page, int item, File picture) {
        page.findViewById(R.id.image_container_vehicles).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The result must match the intent the dialog item started, taken from
        // getNextStartedActivity.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    /** Taps the view and chooses the item of the dialog it opens. */
    private static void chooseItem(View view, int item) {
        view.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The first page of the transaction of the screen's footer entry. */
    private static Activity footer(Activity screen, String code) {
        // Footer entries are found by tag, the code the test passes.
        screen.findViewById(R.id.footer_page_id).findViewWithTag(code).performClick();
        Activity page = AppHost.follow(screen);
        idle();
        return page;
    }

    /** The message of the dialog that follows the progress dialog. */
    private static String message() {
        // Waits until the latest dialog is no longer the progress one; its message is then the
        // answer.
        AppHost.idleUntil(() -> !"Please wait…".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The texts of the rows of the list after the label, once it has some. */
    private static List<String> rows(Activity page, String label) {
        List<String> rows = new ArrayList<>();
        // Lists fill asynchronously, so this waits until the label is shown and the view after it
        // has children; only TextView children count as rows.
        AppHost.idleUntil(() -> find(page, label) != null && ((ViewGroup) input(page, label)).getChildCount() > 0);
        ViewGroup list = (ViewGroup) input(page, label);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) {
                rows.add(text(list.getChildAt(i)));
            }
        }
        return rows;
    }

    private static String text(Activity page, int id) {
        return text(page.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
