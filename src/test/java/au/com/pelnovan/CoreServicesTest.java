/*
 * Checks theme loading through ThemeSettings.initThemeSettings: defaults with no company, a
 * fetched and stored theme for company 45, and defaults kept when the fetch fails or returns a bad
 * colour. A last test checks that SessionManager.wipeData empties the database, session and logo
 * but keeps tutorial flags and resource images. Before each test, ThemeSettings' colour fields are
 * zeroed by reflection, so the assertions see only colours that a load in that test applied.
 */
package au.com.pelnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import au.com.pelnovan.constants.InformationText.InfoText;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {

    /**
     * Expected colours in assertTheme's order. In the default set, the primary and button colours
     * are the same value.
     */
    private static final String[] DEFAULTS = {"#12ab51", "#0a2547", "#585757", "#696969", "#12ab51"};
    /**
     * Colours that a successful fetch for company 45 is expected to apply, in the same order.
     */
    private static final String[] COMPANY_45 = {"#1565c0", "#ff8f00", "#ffffff", "#212121", "#2e7d32"};

    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStub();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        ThemeSettings.wipeData();
        clearColours();
    }

    /**
     * The names must match ThemeSettings' static int fields exactly; otherwise getDeclaredField
     * throws and setUp fails. Writing 0 removes any colour left from an earlier load.
     */
    private static void clearColours() throws Exception {
        for (String name : new String[]{"colorPrimary", "colorPrimaryDark", "colorMainText", "colorSecondaryText", "colorButtonColor"}) {
            Field f = ThemeSettings.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(null, 0);
        }
    }

    @After
    public void tearDown() {
        TestSupport.resetStub();
        DBWrapper.destroy();
        ThemeSettings.wipeData();
    }

    /** Colours applied now, read without ThemeSettings' lazy loading: primary, dark, text, secondary text, button. */
    private static void assertTheme(String[] expected) {
        int[] actual = {ThemeSettings.getColor(ThemeSettings.COLOR_PRIMARY), ThemeSettings.getColor(1),
                ThemeSettings.getColorMainText(), ThemeSettings.getColorSecondaryText(), ThemeSettings.getColor(8)};
        // Loops over expected.length, so expected may never hold more than the five colours read
        // above.
        for (int i = 0; i < expected.length; i++) {
            assertEquals("colour " + i, Color.parseColor(expected[i]), actual[i]);
        }
    }

    /**
     * A one-element array serves as a flag the callback lambda can set. If the load finishes
     * synchronously, it is already true when this returns; otherwise the caller waits on it.
     */
    private static boolean[] loadTheme() {
        boolean[] loaded = {false};
        ThemeSettings.initThemeSettings(RuntimeEnvironment.getApplication(), () -> loaded[0] = true);
        return loaded;
    }

    @Test
    public void themeWithoutCompanyAppliesDefaultsAtOnce() {
        // With no company id, the callback has already run before initThemeSettings returns, so no
        // wait is needed.
        assertTrue(loadTheme()[0]);
        assertTheme(DEFAULTS);
    }

    @Test
    public void themeOfCompanyComesFromServerAndIsKept() throws Exception {
        assertTrue(loadTheme()[0]);
        SessionManager.setCompanyId("45");
        // With a company id, the callback fires later, and waitFor polls the flag.
        boolean[] loaded = loadTheme();
        TestSupport.waitFor(() -> loaded[0]);
        assertTheme(COMPANY_45);
        // A successful theme fetch also stores this preference; the failed fetch below leaves it
        // null.
        assertEquals("https://www.example-travel.example/", LocalPreferenceManager.getPreferenceVal("key_about_us_initiated"));
        // Stored theme: applied again without a fetch.
        clearColours();
        // The flag is true at once after the colours were zeroed. This shows the stored theme is
        // applied synchronously, without a second fetch.
        assertTrue(loadTheme()[0]);
        assertTheme(COMPANY_45);
    }

    @Test
    public void failedThemeFetchKeepsDefaults() throws Exception {
        // A fetch for company 999 fails. Defaults stay, and no preference is written.
        SessionManager.setCompanyId("999");
        boolean[] loaded = loadTheme();
        TestSupport.waitFor(() -> loaded[0]);
        assertTheme(DEFAULTS);
        assertNull(LocalPreferenceManager.getPreferenceVal("key_about_us_initiated"));

        // A theme with a malformed colour counts as a failed fetch.
        SessionManager.setCompanyId("45");
        // Sets company 45's primaryColor to text that Color.parseColor cannot read. The whole
        // theme is then dropped, not just that one colour.
        TestSupport.setStubCompanyField("45", "primaryColor", "dark blue");
        boolean[] malformed = loadTheme();
        TestSupport.waitFor(() -> malformed[0]);
        assertTheme(DEFAULTS);
    }

    @Test
    public void wipeDataEmptiesStoresButKeepsTutorialFlagsAndResources() throws Exception {
        // The database must be initialised before the stores below write into it.
        DBWrapper.init(app);
        DBWrapper.storeNotification("t", "m", 1L);
        DBWrapper.storeInformationText(app, InfoText.ABOUT, "<p>a</p>", "45");
        DBWrapper.storeTrip(new JSONObject().put("tripid", "1001").put("startdate", "2030-04-02"));
        SessionManager.setUserId("101");
        SessionManager.logIn();
        // Set before the wipe; both tutorial flags are still required afterwards.
        SessionManager.setTutorialRequirement();
        ImageUtils.checkForSdCardFolder();
        // The logo lives under ImageUtils.BASE_PATH, which the wipe deletes. The resource image
        // lives under the resource destination path, which survives it.
        File logo = new File(ImageUtils.BASE_PATH, "logo.png");
        File resource = new File(SessionManager.getResourceImageDestinationPath(), "login.png");
        resource.getParentFile().mkdirs();
        Files.write(logo.toPath(), new byte[]{1});
        Files.write(resource.toPath(), new byte[]{1});

        SessionManager.wipeData(app);
        assertEquals(0, DBWrapper.getNotificationCount());
        assertFalse(DBWrapper.isLocalDataExists(InfoText.ABOUT));
        assertTrue(DBWrapper.getTrips().isEmpty());
        assertNull(SessionManager.getUserId());
        assertFalse(SessionManager.isLoggedIn());
        assertTrue(SessionManager.isDiaryTutorialRequired());
        assertTrue(SessionManager.isMyDocAddTutorialRequired());
        assertFalse(logo.exists());
        assertTrue(resource.exists());
    }
}
