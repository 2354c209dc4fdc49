/*
 * Robolectric tests of the app's OneSignal push handling. setUp fills SessionManager with a
 * logged-in appuser of company 45 whose tutorial was already shown, so the handlers act on a live
 * session. notification() builds an OSNotification from a JSON payload through a non-public
 * constructor, and open() passes it to the application's opened handler as an Opened action. The
 * tests then check session flags, started activities and stored notifications. The foreground test
 * reaches OneSignal's registered foreground handler and a real received event through reflection.
 */
package au.com.pelnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.activities.LoginActivity;
import au.com.pelnovan.activities.SplashScreenActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Typed as MainApplication so that its inner handler class can be instantiated.
     */
    private MainApplication app;

    @Before
    public void setUp() {
        TestSupport.startStub();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // The shadow grants these permissions, so permission checks in the code under test pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SessionManager.setUserId("101");
        SessionManager.setCompanyId("45");
        SessionManager.setAPIKey("key-101-jane");
        SessionManager.setUserRole("appuser");
        SessionManager.setTutorialShown();
        SessionManager.logIn();
    }

    @After
    public void tearDown() {
        DBWrapper.destroy();
        ThemeSettings.wipeData();
    }

    /** A OneSignal notification parsed from a push payload; type null sends no additional data. */
    private static OSNotification notification(String type) throws Exception {
        // The handler reads the type from the "a" object inside "custom"; with no type given, "a"
        // is left out.
        JSONObject custom = new JSONObject().put("i", "n-1");
        if (type != null) {
            custom.put("a", new JSONObject().put("type", type));
        }
        // "custom" is stored as a JSON string, not as a nested object.
        JSONObject payload = new JSONObject().put("title", "Flight change").put("alert", "Gate 7")
                .put("custom", custom.toString());
        // The constructor is not public, so reflection with setAccessible is needed.
        Constructor<OSNotification> c = OSNotification.class.getDeclaredConstructor(JSONObject.class);
        c.setAccessible(true);
        return c.newInstance(payload);
    }

    private void open(String type) throws Exception {
        // The handler is a non-static inner class and needs the application instance as its
        // enclosing object.
        app.new OnePushNotificationOpenedHandler().notificationOpened(
                new OSNotificationOpenedResult(notification(type), new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
    }

    @Test
    public void lockappLocksAndSendsOpenScreenToLogin() throws Exception {
        // A HomeActivity is open so the lock has a screen to leave: the handler starts
        // LoginActivity from it and finishes it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        open("lockapp");
        assertTrue(SessionManager.isAppLocked());
        assertFalse(SessionManager.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void unlockappLetsNextLaunchGoHome() throws Exception {
        // With no activity open, lockapp starts nothing through the application.
        open("lockapp");
        assertNull(shadowOf(app).getNextStartedActivity());
        open("unlockapp");
        assertFalse(SessionManager.isAppLocked());
        assertTrue(SessionManager.isLoggedIn());
        // Once unlocked, the splash screen is expected to route the restored session to
        // HomeActivity.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), TestSupport.waitForNextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void wipeappWipesDataAndPreferences() throws Exception {
        // The database must be initialised before a notification can be stored and counted.
        DBWrapper.init(app);
        DBWrapper.storeNotification("t", "m", 1L);
        open("wipeapp");
        assertEquals(0, DBWrapper.getNotificationCount());
        assertNull(SessionManager.getUserId());
        assertFalse(SessionManager.isLoggedIn());
    }

    @Test
    public void otherOrNoTypeRaisesNewNotificationFlag() throws Exception {
        // An unknown type only raises the new-notification flag and keeps the session. After the
        // flag is reset, a missing type raises it again.
        open("promo");
        assertTrue(SessionManager.isNewNotificationArrived());
        assertTrue(SessionManager.isLoggedIn());
        SessionManager.setNewNotificationArrived(false);
        open(null);
        assertTrue(SessionManager.isNewNotificationArrived());
    }

    @Test
    public void foregroundNotificationIsStoredCountedAndShown() throws Exception {
        DBWrapper.init(app);
        // A one-element array lets the listener lambda change the counter.
        int[] told = {0};
        DBWrapper.setNotificationLocalListener(() -> told[0]++);
        OSNotification n = notification(null);
        // OSNotificationController is not public API; building one yields a real received event to
        // hand to the handler.
        Class<?> ctl = Class.forName("com.onesignal.OSNotificationController");
        Constructor<?> cc = ctl.getDeclaredConstructor(Context.class, OSNotification.class, JSONObject.class, boolean.class, boolean.class, Long.class);
        cc.setAccessible(true);
        JSONObject payload = new JSONObject().put("title", "Flight change").put("alert", "Gate 7").put("custom", "{\"i\":\"n-1\"}");
        Object controller = cc.newInstance(app, n, payload, false, false, System.currentTimeMillis());
        OSNotificationReceivedEvent event = (OSNotificationReceivedEvent) ctl.getMethod("getNotificationReceivedEvent").invoke(controller);
        // This reads the handler the application registered in OneSignal's static field and calls
        // it directly.
        Field handler = OneSignal.class.getDeclaredField("notificationWillShowInForegroundHandler");
        handler.setAccessible(true);
        ((OneSignal.OSNotificationWillShowInForegroundHandler) handler.get(null)).notificationWillShowInForeground(event);
        // The notification is stored once and the listener told once, with the alert saved under
        // "message".
        assertEquals(1, DBWrapper.getNotificationCount());
        assertEquals(1, told[0]);
        JSONObject stored = DBWrapper.getNotifications().get(0);
        assertEquals("Flight change", stored.getString("title"));
        assertEquals("Gate 7", stored.getString("message"));
        assertTrue(SessionManager.isNewNotificationArrived());
        // isComplete is private; being true shows the handler completed the event.
        Field complete = OSNotificationReceivedEvent.class.getDeclaredField("isComplete");
        complete.setAccessible(true);
        assertTrue(complete.getBoolean(event));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The system notification may be posted later, so the test polls until the manager holds
        // one and then checks its text extra.
        TestSupport.waitFor(() -> shadowOf(nm).size() > 0);
        assertEquals("Gate 7", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());
    }
}
