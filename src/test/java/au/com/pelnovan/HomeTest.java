/*
 * Drives HomeActivity after a login: the toolbar logo and trip list, side-menu pages and going
 * back, the maps intent, logout, the unread-notification dot, and the weather box, which depends
 * on a last known location. The 900dp-high screen matters: the side-menu assertion expects all
 * nine rows laid out and visible at once. Every test starts from login(); the helpers drawer,
 * openDrawer, settle and menu drive the DrawerLayout by clicking and stepping the main looper.
 */
package au.com.pelnovan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.activities.LoginActivity;
import au.com.pelnovan.activities.NotificationActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.fragments.AboutFragment;
import au.com.pelnovan.fragments.HomeFragment;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class HomeTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.startStub();
        ThemeSettings.wipeData();
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted to every test. Location permissions are granted only in
        // the weather test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Clears DBWrapper's static notification listener before the database is destroyed.
        DBWrapper.setNotificationLocalListener(null);
        DBWrapper.destroy();
        ThemeSettings.wipeData();
    }

    @Test
    public void homeShowsLogoTripsAndMenuPagesWithBack() {
        HomeActivity home = login().get();
        View logo = home.toolbar.getToolbarLogo();
        // The logo drawable is set asynchronously, so the test waits for it before checking
        // visibility.
        TestSupport.waitFor(() -> home.toolbar.getToolbarLogo().getDrawable() != null);
        assertEquals(View.VISIBLE, logo.getVisibility());
        // The texts are joined with "|" and matched by a regex. The three trip names must
        // therefore appear in this order, with any other text around them.
        assertTrue(String.join("|", TestSupport.visibleTexts(home.findViewById(R.id.fragment_container)))
                .matches(".*Melbourne Cup.*Tokyo Spring.*Paris Week.*"));

        openDrawer(home);
        // An exact, ordered list: an added, removed or reordered visible row fails the test.
        assertEquals(Arrays.asList("Online Check-in", "Archived Trips", "Useful Links", "Maps", "About Tripfolio",
                "Terms of Service", "Privacy Policy", "Google Translator", "Logout"),
                TestSupport.visibleTexts(home.findViewById(R.id.side_menu_recycler)));
        assertTrue(home.isShowingSideMenu());
        home.hideSideMenu();
        // The drawer's close is animated, so it must be stepped with settle before its state is
        // read.
        settle(home);
        assertFalse(drawer(home).isDrawerOpen(GravityCompat.START));

        menu(home, "About Tripfolio");
        assertEquals(AboutFragment.class, shown(home).getClass());
        // On a menu page, the toolbar shows only the page title in upper case, and the logo is
        // hidden.
        assertEquals(Arrays.asList("About Acme Folio".toUpperCase()), TestSupport.visibleTexts(home.toolbar));
        assertEquals(View.GONE, logo.getVisibility());
        // On a page, the nav button acts as back. It returns to HomeFragment and brings back the
        // logo, bottom panel and bell, and unlocks the drawer.
        home.toolbar.getToolbarNav().performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(home) instanceof HomeFragment);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(View.VISIBLE, home.bottomPanel.getVisibility());
        assertEquals(View.VISIBLE, home.toolbar.getToolbarNotification().getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer(home).getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void mapsOpensViewIntentAndLogoutReturnsToLogin() {
        HomeActivity home = login().get();
        menu(home, "Maps");
        // The Maps row starts an ACTION_VIEW intent with a geo: URI, not an activity of the app.
        Intent maps = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("geo", maps.getData().getScheme());

        // Logout starts login and finishes home. It clears the user id and API key and empties the
        // stored trips.
        menu(home, "Logout");
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(SessionManager.isLoggedIn());
        assertNull(SessionManager.getUserId());
        assertNull(SessionManager.getAPIKey());
        assertTrue(DBWrapper.getTrips().isEmpty());
    }

    @Test
    public void unreadNotificationShowsBellIndicatorUntilOpened() {
        ActivityController<HomeActivity> hc = login();
        HomeActivity home = hc.get();
        View dot = home.toolbar.getToolbarUnreadIndicator();
        assertEquals(View.GONE, dot.getVisibility());
        DBWrapper.storeNotification("Flight delayed", "QF1 now leaves at 10:40", System.currentTimeMillis());
        // The dot reacts to a notification stored while home is on screen; the update is
        // asynchronous, hence the wait.
        TestSupport.waitFor(() -> dot.getVisibility() == View.VISIBLE);

        home.toolbar.getToolbarNotification().performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        // Home is paused and stopped before the notification screen is built, as when one activity
        // covers another.
        hc.pause().stop();
        ActivityController<NotificationActivity> nc = Robolectric.buildActivity(NotificationActivity.class, next).setup();
        shadowOf(getMainLooper()).idle();
        String listed = String.join("|", TestSupport.visibleTexts(nc.get().getWindow().getDecorView()));
        assertTrue(listed, listed.contains("Flight delayed") && listed.contains("QF1 now leaves at 10:40"));

        // Returning follows Android's order: the notification screen pauses, home restarts and
        // resumes, then the notification screen stops and is destroyed. Only after this does the
        // dot hide, and the notification count reads 0.
        nc.pause();
        hc.restart().resume();
        nc.stop().destroy();
        TestSupport.waitFor(() -> dot.getVisibility() == View.GONE);
        assertEquals(0, DBWrapper.getNotificationCount());
    }

    @Test
    public void weatherStoredOnlyWithLastKnownLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<HomeActivity> hc = login();
        // Waits one second of wall time so any weather request started by the login could finish.
        // With no location, WeatherManager asks nothing, stores nothing and raises no toast, and
        // the box stays hidden.
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(SessionManager.getWeatherLocation());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, hc.get().findViewById(R.id.weather_section).getVisibility());

        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.6);
        tokyo.setLongitude(139.8);
        tokyo.setTime(System.currentTimeMillis());
        // Gives the GPS provider a fresh last known location at 35.6, 139.8.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, tokyo);
        // The test relies on a pause and resume to start another weather update, now that a
        // location exists.
        hc.pause().resume();
        TestSupport.waitFor(() -> SessionManager.getWeatherLocation() != null);
        // These values are what WeatherManager copied into the session from the response's result
        // object. The temperature is read as an int, so 12 and not "12".
        assertEquals("Tokyo", SessionManager.getWeatherLocation());
        assertEquals("Clear", SessionManager.getWeatherCondition());
        assertEquals(12, SessionManager.getWeatherTemperature());
        assertEquals("clear", SessionManager.getWeatherIcon());
        View box = hc.get().findViewById(R.id.weather_section);
        TestSupport.waitFor(() -> box.getVisibility() == View.VISIBLE);
        assertEquals("Tokyo", ((TextView) hc.get().findViewById(R.id.weather_loc)).getText().toString());
    }

    /**
     * Every test starts on a home screen reached through a real login. Toasts are reset so later
     * toast checks see only those raised by home. Building home with the login's intent keeps its
     * extras, and 100 ms of main-looper time is run before returning.
     */
    private ActivityController<HomeActivity> login() {
        Intent next = TestSupport.logInAsJane();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        ShadowToast.reset();
        ActivityController<HomeActivity> hc = Robolectric.buildActivity(HomeActivity.class, next).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return hc;
    }

    private static DrawerLayout drawer(HomeActivity home) {
        return home.findViewById(R.id.main_drawer);
    }

    /**
     * On the home page, the nav button opens the drawer; settle lets its animation finish before
     * the open state is asserted.
     */
    private static void openDrawer(HomeActivity home) {
        DrawerLayout drawer = drawer(home);
        home.toolbar.getToolbarNav().performClick();
        settle(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Runs 100 steps of 16 ms of main-looper time, 1.6 s in all. Each step calls computeScroll so
     * the drawer's slide advances as it would on a drawn frame.
     */
    private static void settle(HomeActivity home) {
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer(home).computeScroll();
        }
    }

    /**
     * Opens the drawer only when it is closed, then scans the rows. If several rows contain the
     * name, the last one wins. A missing row fails with the name as the message.
     */
    private static void menu(HomeActivity home, String name) {
        if (!drawer(home).isDrawerOpen(GravityCompat.START))
            openDrawer(home);
        ViewGroup recycler = home.findViewById(R.id.side_menu_recycler);
        View row = null;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (TestSupport.visibleTexts(recycler.getChildAt(i)).contains(name))
                row = recycler.getChildAt(i);
        }
        assertNotNull(name, row);
        row.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Reads whichever fragment currently occupies the container, so page changes are seen after
     * the looper is idled.
     */
    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
