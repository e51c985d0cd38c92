package com.zallafen.insurance.android.agentapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.google.gson.JsonObject;
import com.zallafen.insurance.android.agentapp.app.AgentApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.user.UserImpl;
import backend.Backend;

/**
 * The host's part: Android runs the app here under Robolectric, against the backend replacement.
 * Its one test is the start command (README): it starts the app from its launcher intent, lets the
 * splash route, signs in when -Demail and -Dpassword are given, then prints the screen that opens and
 * writes it to target/screen.png. The job tests drive the app through the same calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /**
     * Starts the backend replacement afresh from its seed. The app's session singleton is dropped, as
     * a new process would find it: Robolectric gives each test a new application but keeps statics.
     */
    public static Backend backend() throws Exception {
        Field session = UserImpl.class.getDeclaredField("instance");
        session.setAccessible(true);
        session.set(null, null);
        Backend backend = Backend.start();
        backend.reset();
        return backend;
    }

    /** The launcher intent of the app, as the launcher sends it. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Starts the launcher activity with the intent and returns the screen the splash opens. */
    public static Activity start(Intent launcher) {
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        return follow(splash);
    }

    /** Waits for the activity to start another one, then starts that one as Android does. */
    public static Activity follow(Activity from) {
        Intent next = nextStarted(from);
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    /** Waits for the activity to start another one; returns its intent. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start a service of the class; returns its intent. */
    public static Intent startedService(Class<?> service) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && next[0].getComponent().getClassName().equals(service.getName()));
        return next[0];
    }

    /** Runs the main thread, and lets time pass, until the condition holds (ten seconds at most). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types the e-mail and password into Login and taps its button; returns the next screen. */
    public static Activity signIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return follow(login);
    }

    /** Starts the app and signs in from its Login screen; returns the dashboard. */
    public static Activity signedIn(String email, String password) {
        return signIn(start(launcherIntent()), email, password);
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

    /** Sends a request to the backend replacement with the header; returns the answer. */
    public static String call(String path, String header, String value, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AgentApp.getBaseUri(RuntimeEnvironment.getApplication()) + path).openConnection();
        connection.setRequestProperty(header, value);
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A field of the backend replacement's record of the account (Backend's fields are package-private). */
    public static Object account(String email, String name) {
        try {
            Object account = ((Map<?, ?>) field(Backend.class, Backend.start(), "accounts")).get(email);
            return field(account.getClass(), account, name);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The account's state kept under the key in the backend replacement. */
    public static JsonObject data(String email, String key) {
        return (JsonObject) ((Map<?, ?>) account(email, "data")).get(key);
    }

    /** The backend replacement's endpoints by path: one taken out stands for a server that fails it. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> endpoints() throws IOException {
        return (Map<String, Object>) field(Backend.class, Backend.start(), "endpoints");
    }

    /** The declared field of the owner class, read from the object (null for a static field). */
    public static Object field(Class<?> owner, Object object, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity's class and the texts it shows, one a line. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startTheApp() throws Exception {
        backend();
        Activity screen = start(launcherIntent());
        String email = System.getProperty("email");
        if (email != null) {
            screen = signIn(screen, email, System.getProperty("password", ""));
        }
        idleUntil(() -> true);
        System.out.println(describe(screen));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
