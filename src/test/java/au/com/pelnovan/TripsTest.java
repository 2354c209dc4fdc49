/*
 * Robolectric tests that drive the trip details screen against the stub travel API, once with the
 * phone layout and once with the tablet layout. Each test logs in through TestSupport, opens the
 * second trip from the home list via openTrip, then clicks every side-menu row in ROWS, and
 * showsPage checks the fragment shown, the row highlight and, for text pages, that the same HTML
 * reaches the database and the WebView. The phone test then covers back-stack return, the Maps
 * intent, the home button and database lifetime. The tablet test covers the detail pane, back,
 * reload and logout. setUp and tearDown reset the stub and the static database and theme state, so
 * each test starts from a fresh login.
 */
package au.com.pelnovan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.activities.LoginActivity;
import au.com.pelnovan.activities.TripDetailsActivity;
import au.com.pelnovan.constants.InformationText.InfoText;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.fragments.AboutFragment;
import au.com.pelnovan.fragments.DiaryFragment;
import au.com.pelnovan.fragments.DisclaimerFragment;
import au.com.pelnovan.fragments.FragmentBase;
import au.com.pelnovan.fragments.InfoFragment;
import au.com.pelnovan.fragments.PrivacyPolicyFragment;
import au.com.pelnovan.fragments.TabFragmentBase;
import au.com.pelnovan.fragments.TermsOfUsageFragment;
import au.com.pelnovan.fragments.TripCheckListFragment;
import au.com.pelnovan.fragments.UsefulLinksFragment;
import au.com.pelnovan.fragments.WebCheckInFragment;
import au.com.pelnovan.listitem.SideMenuItem;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TripsTest {
    /**
     * One row per side-menu entry: {view id, expected fragment class, InfoText page or null, page
     * key passed to TestSupport.stubInformationText}. Only the last three rows carry text, so
     * showsPage stops after the class and highlight checks for the first five.
     */
    private static final Object[][] ROWS = {{R.id.trip_check_list, TripCheckListFragment.class, null, null},
            {R.id.webcheckin, WebCheckInFragment.class, null, null}, {R.id.diary, DiaryFragment.class, null, null},
            {R.id.useful_links, UsefulLinksFragment.class, null, null}, {R.id.about, AboutFragment.class, null, null},
            {R.id.disclaimers, DisclaimerFragment.class, InfoText.DISCLAIMER, "4"},
            {R.id.terms_of_usage, TermsOfUsageFragment.class, InfoText.TERMS_OF_USAGE, "2"},
            {R.id.privacy_policy, PrivacyPolicyFragment.class, InfoText.PRIVACY_POLICY, "3"}};
    /**
     * The names in the order both DBWrapper and the home list must give them. openTrip clicks
     * index 1, "Tokyo Spring", expecting trip id "1001", and reloadSyncsTrip renames that same
     * entry.
     */
    private static final List<String> TRIPS = Arrays.asList("Melbourne Cup", "Tokyo Spring", "Paris Week");
    /**
     * Set by openTrip so the phone test can destroy the trip activity itself after home has
     * launched.
     */
    private ActivityController<TripDetailsActivity> tripController;

    @Before
    public void setUp() {
        TestSupport.startStub();
        ThemeSettings.wipeData();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Static state outlives the test, so the notification listener is cleared before the
        // database is destroyed, and theme data is wiped again.
        TestSupport.resetStub();
        DBWrapper.setNotificationLocalListener(null);
        DBWrapper.destroy();
        ThemeSettings.wipeData();
    }

    @Test
    public void phoneOpensTripRowsOnBackStackAndHome() throws Exception {
        TripDetailsActivity trip = openTrip();
        FragmentBase base = (FragmentBase) trip.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Back is pressed after every row, so each page finds the child back stack holding exactly
        // one entry, not an accumulating count.
        for (Object[] row : ROWS) {
            View view = trip.findViewById((Integer) row[0]);
            view.performClick();
            showsPage(trip, base, R.id.fragment_base_container, view, row);
            assertEquals(1, base.getChildFragmentManager().getBackStackEntryCount());
            trip.onBackPressed();
            idle();
            // Going back must restore InfoFragment in the same container, with the toolbar title
            // and an unlocked drawer.
            assertTrue(base.getChildFragmentManager().findFragmentById(R.id.fragment_base_container) instanceof InfoFragment);
            assertTrue(TestSupport.visibleTexts(trip.toolbar).contains("INFO"));
            assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) trip.findViewById(R.id.main_drawer)).getDrawerLockMode(Gravity.START));
        }
        // Maps is not in ROWS. It is picked by name and must start an ACTION_VIEW intent instead
        // of showing a fragment.
        for (SideMenuItem item : trip.sideMenuItems) {
            if (item.getName().equals("Maps"))
                trip.onSideMenuItemClicked(item);
        }
        assertEquals(Intent.ACTION_VIEW, shadowOf(trip).getNextStartedActivity().getAction());
        // On a phone the toolbar nav button starts HomeActivity and finishes the trip screen.
        trip.toolbar.getToolbarNav().performClick();
        Intent home = shadowOf(trip).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(trip.isFinishing());
        // The trip screen goes after home has opened: the database stays open for home.
        TestSupport.launch(home);
        tripController.pause().stop().destroy();
        assertTrue(DBWrapper.isInitiated());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletShowsRowsInDetailPaneBackReloadAndLogout() throws Exception {
        TripDetailsActivity trip = openTrip();
        TabFragmentBase base = (TabFragmentBase) trip.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View previous = null;
        for (Object[] row : ROWS) {
            View view = trip.findViewById((Integer) row[0]);
            view.performClick();
            showsPage(trip, base, R.id.tab_detail_pane, view, row);
            assertTrue(base.getChildFragmentManager().findFragmentById(R.id.tab_list_pane) instanceof InfoFragment);
            // Selecting a row turns the previously selected row back to white, so only one row
            // stays highlighted. The first row has no predecessor to check.
            if (previous != null)
                assertEquals(Color.WHITE, ((ColorDrawable) previous.getBackground()).getColor());
            previous = view;
        }
        // On a tablet, back empties the detail pane instead of leaving the screen. The toolbar
        // returns to INFO alone, with reload visible and the home icon on the nav button.
        trip.onBackPressed();
        idle();
        assertNull(base.getChildFragmentManager().findFragmentById(R.id.tab_detail_pane));
        assertEquals(Arrays.asList("INFO"), TestSupport.visibleTexts(trip.toolbar));
        assertEquals(View.VISIBLE, trip.toolbar.getToolbarReload().getVisibility());
        assertEquals(R.drawable.home, shadowOf(trip.toolbar.getToolbarNav().getDrawable()).getCreatedFromResId());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) trip.findViewById(R.id.main_drawer)).getDrawerLockMode(Gravity.START));
        reloadSyncsTrip(trip);
        // Logout must both start LoginActivity and clear the session's login flag and API key.
        trip.findViewById(R.id.logout).performClick();
        Intent login = shadowOf(trip).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(SessionManager.isLoggedIn());
        assertNull(SessionManager.getAPIKey());
    }

    private TripDetailsActivity openTrip() throws Exception {
        Intent next = TestSupport.logInAsJane();
        // The login alone has already stored the three trips before any screen is built.
        assertEquals(TRIPS, names(DBWrapper.getTrips()));

        ActivityController<HomeActivity> hc = Robolectric.buildActivity(HomeActivity.class, next).setup();
        idle();
        // The trip list is taken to be the first child of the home fragment's root view.
        ListView list = (ListView) ((ViewGroup) hc.get().getHomeFragment().getView()).getChildAt(0);
        List<JSONObject> listed = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            listed.add((JSONObject) list.getAdapter().getItem(i));
        assertEquals(TRIPS, names(listed));
        // Builds the row view for position 1 and clicks it, which must start TripDetailsActivity
        // for trip "1001".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        next = shadowOf(hc.get()).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("tripid"));
        // Home is paused and stopped, not destroyed, as it would be with the trip screen on top.
        hc.pause().stop();

        tripController = Robolectric.buildActivity(TripDetailsActivity.class, next).setup();
        TripDetailsActivity trip = tripController.get();
        idle();
        Fragment base = trip.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(trip.isTablet() ? TabFragmentBase.class : FragmentBase.class, base.getClass());
        assertTrue(base.getChildFragmentManager().findFragmentById(trip.isTablet() ? R.id.tab_list_pane
                : R.id.fragment_base_container) instanceof InfoFragment);
        assertEquals(Arrays.asList("INFO"), TestSupport.visibleTexts(trip.toolbar));
        // The trip screen's menu list and its sideMenuItems must be equal.
        assertEquals(trip.sideMenuItems, trip.items);
        return trip;
    }

    private void reloadSyncsTrip(TripDetailsActivity trip) throws Exception {
        // Changes the stub's stored name of trip 1001 so the reload has something new to fetch.
        TestSupport.setStubTripField("101", "1001", "tripname", "Tokyo Autumn");
        trip.toolbar.getToolbarReload().performClick();
        // The sync finishes off the main thread, so this polls until entry 1 carries the new name.
        // The size check then shows the reload replaced the trips rather than appending copies.
        TestSupport.waitFor(() -> "Tokyo Autumn".equals(DBWrapper.getTrips().get(1).optString("tripname")));
        assertEquals(3, DBWrapper.getTrips().size());
    }

    private void showsPage(TripDetailsActivity trip, Fragment base, int pane, View row, Object[] expected) throws Exception {
        // Runs the fragment transaction queued by the click before the pane is inspected.
        idle();
        Fragment page = base.getChildFragmentManager().findFragmentById(pane);
        assertEquals(expected[1], page.getClass());
        // The clicked row must carry the onTouchColor highlight.
        assertEquals(ContextCompat.getColor(trip, R.color.onTouchColor), ((ColorDrawable) row.getBackground()).getColor());
        if (expected[2] == null)
            return;
        // The HTML the stub serves for this page key is what both the database and the WebView
        // must hold.
        String html = TestSupport.stubInformationText((String) expected[3]);
        WebView web = page.getView().findViewById(R.id.main_text_view);
        // The WebView is filled asynchronously, so this waits until loadDataWithBaseURL has been
        // seen before comparing.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(html, DBWrapper.getInformationText((InfoText) expected[2]));
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    private static void idle() {
        // Runs the tasks queued on the shadowed main looper, so posted work and fragment commits
        // happen before assertions.
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> names(List<JSONObject> trips) {
        List<String> out = new ArrayList<>();
        for (JSONObject trip : trips)
            out.add(trip.optString("tripname"));
        return out;
    }
}
