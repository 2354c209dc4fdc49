package au.com.pelnovan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import au.com.pelnovan.activities.LoginActivity;

/** What the tests share: the stub API server, and waiting for the app's background work. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the stub API server (stubs/) once per JVM. It is loaded by the system class loader, outside
     * Robolectric's sandbox, where its TLS server cannot run; so it is reached by reflection.
     */
    public static void startStub() {
        callStub("start");
    }

    /** Reloads the stub's data file, dropping what a test changed. */
    public static void resetStub() {
        callStub("reset");
    }

    /** Sets one field of a trip in the stub's data: trips.&lt;userId&gt;[i] with this tripid. */
    public static void setStubTripField(String userId, String tripId, String key, String value) throws Exception {
        Object trips = call(call(callStub("data"), "getJSONObject", "trips"), "getJSONArray", userId);
        int count = (Integer) trips.getClass().getMethod("length").invoke(trips);
        for (int i = 0; i < count; i++) {
            Object trip = trips.getClass().getMethod("getJSONObject", int.class).invoke(trips, i);
            if (tripId.equals(call(trip, "getString", "tripid"))) {
                trip.getClass().getMethod("put", String.class, Object.class).invoke(trip, key, value);
            }
        }
    }

    /** Sets one field of a company in the stub's data: companies.&lt;companyId&gt;. */
    public static void setStubCompanyField(String companyId, String key, String value) throws Exception {
        Object company = call(call(callStub("data"), "getJSONObject", "companies"), "getJSONObject", companyId);
        company.getClass().getMethod("put", String.class, Object.class).invoke(company, key, value);
    }

    private static Object callStub(String method) {
        try {
            return ClassLoader.getSystemClassLoader().loadClass("stubapi.TravelApiServer").getMethod(method).invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(Object target, String method, String argument) throws Exception {
        return target.getClass().getMethod(method, String.class).invoke(target, argument);
    }

    /**
     * Runs the main looper, letting real threads (HTTP clients, RxJava, AsyncTask) work in between, until
     * the condition holds; fails after 20 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Waits until the activity starts another one, and returns that intent. */
    public static Intent waitForNextActivity(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds, creates, starts and resumes the activity that the intent names. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible text views under view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The stub's HTML for company 45 and this page type, as stubs/data.json holds it. */
    public static String stubInformationText(String pageType) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8))
                .getJSONObject("companies").getJSONObject("45").getJSONObject("information").getString(pageType);
    }

    /**
     * Signs jane (appuser of company 45) in through LoginActivity against the stub, stops the login
     * screen as the device would, and returns the intent it started.
     */
    public static Intent logInAsJane() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.email)).setText("jane@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        Intent next = waitForNextActivity(login);
        controller.pause().stop();
        return next;
    }
}
