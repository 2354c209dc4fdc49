package au.com.pelnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import au.com.pelnovan.constants.InformationText.InfoText;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.utils.DateHelper;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.utils.UnzipUtil;
import au.com.pelnovan.webservice.MyAsyncHttpClient;
import au.com.pelnovan.webservice.MySyncHttpClient;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.joda.time.LocalTime;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {

    private static final String API = "https://travel-portal.example/api/index.php/apiv2/";
    private static final String[] DEFAULTS = {"#12ab51", "#0a2547", "#585757", "#696969", "#12ab51"};
    private static final String[] COMPANY_45 = {"#1565c0", "#ff8f00", "#ffffff", "#212121", "#2e7d32"};

    private MainApplication app;

    /** Records what an ApiResponseListener was told. */
    private static class Rec implements ApiResponseListener {
        volatile boolean started;
        volatile JSONObject ok;
        volatile String failed;

        public void onApiStart() { started = true; }
        public void onApiSuccess(JSONObject response) { ok = response; }
        public void onApiFail(String message) { failed = message; }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startStub();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        ThemeSettings.wipeData();
        clearColours();
    }

    private static void clearColours() throws Exception {
        for (String name : new String[]{"colorPrimary", "colorPrimaryDark", "colorMainText", "colorSecondaryText", "colorButtonColor"}) {
            Field f = ThemeSettings.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(null, 0);
        }
    }

    @After
    public void tearDown() {
        DBWrapper.destroy();
        ThemeSettings.wipeData();
    }

    /** Colours applied now, read without ThemeSettings' lazy loading: primary, dark, text, secondary text, button. */
    private static void assertTheme(String[] expected) {
        int[] actual = {ThemeSettings.getColor(ThemeSettings.COLOR_PRIMARY), ThemeSettings.getColor(1),
                ThemeSettings.getColorMainText(), ThemeSettings.getColorSecondaryText(), ThemeSettings.getColor(8)};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("colour " + i, Color.parseColor(expected[i]), actual[i]);
        }
    }

    private static boolean[] loadTheme() {
        boolean[] loaded = {false};
        ThemeSettings.initThemeSettings(RuntimeEnvironment.getApplication(), () -> loaded[0] = true);
        return loaded;
    }

    @Test
    public void themeWithoutCompanyAppliesDefaultsAtOnce() {
        assertTrue(loadTheme()[0]);
        assertTheme(DEFAULTS);
    }

    @Test
    public void themeOfCompanyComesFromServerAndIsKept() throws Exception {
        assertTrue(loadTheme()[0]);
        SessionManager.setCompanyId("45");
        boolean[] loaded = loadTheme();
        TestSupport.waitFor(() -> loaded[0]);
        assertTheme(COMPANY_45);
        assertEquals("https://www.example-travel.example/", LocalPreferenceManager.getPreferenceVal("key_about_us_initiated"));
        // Stored theme: applied again without a fetch.
        clearColours();
        assertTrue(loadTheme()[0]);
        assertTheme(COMPANY_45);
    }

    @Test
    public void failedThemeFetchKeepsDefaults() {
        SessionManager.setCompanyId("999");
        boolean[] loaded = loadTheme();
        TestSupport.waitFor(() -> loaded[0]);
        assertTheme(DEFAULTS);
        assertNull(LocalPreferenceManager.getPreferenceVal("key_about_us_initiated"));
    }

    @Test
    public void sessionLoginLockAndLogout() {
        SessionManager.setUserId("101");
        SessionManager.setCompanyId("45");
        SessionManager.logIn();
        assertTrue(SessionManager.isLoggedIn());
        SessionManager.setAppLocked(true);
        SessionManager.lockApp();
        assertFalse(SessionManager.isLoggedIn());
        assertTrue(SessionManager.isAppLocked());
        assertEquals("101", SessionManager.getUserId());
        assertNull(shadowOf(app).getNextStartedActivity());
        SessionManager.unlockApp();
        assertTrue(SessionManager.isLoggedIn());

        DBWrapper.init(app);
        DBWrapper.storeNotification("t", "m", 1L);
        SessionManager.setTutorialRequirement();
        SessionManager.logOut(app);
        assertFalse(SessionManager.isLoggedIn());
        assertNull(SessionManager.getUserId());
        assertNull(SessionManager.getCompanyId());
        assertEquals(0, DBWrapper.getNotificationCount());
        assertTrue(SessionManager.isDiaryTutorialRequired());
    }

    @Test
    public void wipeDataEmptiesStoresButKeepsTutorialFlagsAndResources() throws Exception {
        DBWrapper.init(app);
        DBWrapper.storeNotification("t", "m", 1L);
        DBWrapper.storeInformationText(app, InfoText.ABOUT, "<p>a</p>", "45");
        DBWrapper.storeTrip(new JSONObject().put("tripid", "1001").put("startdate", "2030-04-02"));
        SessionManager.setUserId("101");
        SessionManager.logIn();
        SessionManager.setTutorialRequirement();
        ImageUtils.checkForSdCardFolder();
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

    private static void setHours(LocalTime start, LocalTime end) {
        SessionManager.setStartingHour(start.toString("HH:mm:ss"));
        SessionManager.setEndingHour(end.toString("HH:mm:ss"));
    }

    @Test
    public void workingHourCheck() {
        DateHelper.initDateHelper();
        assertFalse(SessionManager.isInWorkingHour());
        LocalTime now = LocalTime.now();
        setHours(now.minusHours(1), now.plusHours(1));
        assertTrue(SessionManager.isInWorkingHour());
        setHours(now.plusHours(1), now.plusHours(2));
        assertFalse(SessionManager.isInWorkingHour());
        // Spans over midnight.
        setHours(now.minusHours(1), now.minusHours(2));
        assertTrue(SessionManager.isInWorkingHour());
        setHours(now.plusHours(1), now.minusHours(1));
        assertFalse(SessionManager.isInWorkingHour());
        SessionManager.setStartingHour("09:00:00");
        SessionManager.setEndingHour("17:00:00");
        assertEquals("9:00 AM to 5:00 PM", SessionManager.getCompanyWorkingHour());
    }

    private static File zip(File file, String... namesAndTexts) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void unzipExtractsNestedEntriesAndRefusesEscapes() throws Exception {
        File dir = app.getCacheDir();
        File dest = new File(dir, "out");
        UnzipUtil.unzip(zip(new File(dir, "patch.obb"), "images/", "", "images/login/bg.png", "png", "readme.txt", "hi").getPath(), dest.getPath());
        assertEquals("png", new String(Files.readAllBytes(new File(dest, "images/login/bg.png").toPath()), StandardCharsets.UTF_8));
        assertEquals("hi", new String(Files.readAllBytes(new File(dest, "readme.txt").toPath()), StandardCharsets.UTF_8));
        try {
            UnzipUtil.unzip(zip(new File(dir, "evil.zip"), "../escape.txt", "x").getPath(), dest.getPath());
            fail("entry outside the folder was extracted");
        } catch (IOException expected) {
            assertFalse(new File(dir, "escape.txt").exists());
        }
    }

    private static Rec post(String url, String... form) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < form.length; i += 2) {
            params.put(form[i], form[i + 1]);
        }
        Rec rec = new Rec();
        MyAsyncHttpClient.post(RuntimeEnvironment.getApplication(), url, params, rec);
        return rec;
    }

    @Test
    public void httpFailuresReachOnApiFail() throws Exception {
        Rec refused = post(API + "users/forget_password", "email", "nobody@example.com");
        Rec missing = post(API + "api/nothing");
        Rec notJson = post("https://travel-portal.example/api/uploads/logo/45.png");
        Rec offline = post("https://no-such-host.example/api/index.php/apiv2/api/login");
        Rec[] all = {refused, missing, notJson, offline};
        TestSupport.waitFor(() -> refused.failed != null && missing.failed != null && notJson.failed != null && offline.failed != null);
        for (Rec r : all) {
            assertTrue(r.started);
            assertNull(r.ok);
        }
        assertEquals("No account found for nobody@example.com", refused.failed);
        assertEquals("Unknown endpoint /api/index.php/apiv2/api/nothing", missing.failed);
        assertEquals(app.getString(R.string.api_bad_response), notJson.failed);
        assertEquals(app.getString(R.string.api_network_error), offline.failed);

        // The blocking client answers on the calling thread before post returns.
        Rec sync = new Rec();
        boolean[] answeredInPost = {false};
        Thread t = new Thread(() -> {
            RequestParams p = new RequestParams();
            p.put("pagetype", "1");
            p.put("companyid", "45");
            MySyncHttpClient.post(app, API + "api/informationtext", p, sync);
            answeredInPost[0] = sync.ok != null;
        });
        t.start();
        t.join(20000);
        assertTrue(answeredInPost[0]);
        assertTrue(sync.ok.getString("result").contains("About Example Travel Co"));
    }

    @Test
    public void databaseCachesTextsPerTypeAndCountsUnreadNotifications() throws Exception {
        DBWrapper.init(app);
        DBWrapper.storeInformationText(app, InfoText.ABOUT, "<p>a1</p>", "45");
        DBWrapper.storeInformationText(app, InfoText.TERMS_OF_USAGE, "<p>t</p>", "45");
        DBWrapper.storeInformationText(app, InfoText.ABOUT, "<p>a2</p>", "45");
        assertEquals("<p>a2</p>", DBWrapper.getInformationText(InfoText.ABOUT));
        assertEquals("<p>t</p>", DBWrapper.getInformationText(InfoText.TERMS_OF_USAGE));
        assertFalse(DBWrapper.isLocalDataExists(InfoText.PRIVACY_POLICY));
        assertNull(DBWrapper.getInformationText(InfoText.DISCLAIMER));

        int[] told = {0};
        DBWrapper.setNotificationLocalListener(() -> told[0]++);
        DBWrapper.storeNotification("old", "m1", 1000L);
        DBWrapper.storeNotification("new", "m2", 2000L);
        assertEquals(2, DBWrapper.getNotificationCount());
        assertEquals(2, told[0]);
        assertEquals("new", DBWrapper.getNotifications().get(0).getString("title"));
        DBWrapper.markNotificationsRead();
        assertEquals(0, DBWrapper.getNotificationCount());
        assertEquals(3, told[0]);
        assertTrue(DBWrapper.getNotifications().get(1).getBoolean("isread"));
    }
}
