/*
 * Checks where the splash screen sends the user for each session state, and that a patch OBB
 * archive is unpacked during the splash. Each check sets session state through SessionManager's
 * static setters, builds a fresh SplashScreenActivity and reads the intent it starts next.
 * tearDown destroys DBWrapper and wipes ThemeSettings, both through static calls, so one test's
 * data does not carry into the next.
 */
package au.com.pelnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import au.com.pelnovan.activities.ClientListActivity;
import au.com.pelnovan.activities.HelpScreenActivity;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.activities.LoginActivity;
import au.com.pelnovan.activities.SplashScreenActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestSupport.startStub();
    }

    @After
    public void tearDown() {
        DBWrapper.destroy();
        ThemeSettings.wipeData();
    }

    /**
     * Each call builds a new splash activity. A test can therefore change session state between
     * calls and route again within the same test.
     */
    private static Intent routeFromSplash() {
        return TestSupport.waitForNextActivity(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    /**
     * Compares only the target class name; extras are checked separately where they matter.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Every logged-in case here uses company 45. Calling this a second time only overwrites the
     * role and logs in again.
     */
    private static void logIn(String role) {
        SessionManager.setCompanyId("45");
        SessionManager.setUserRole(role);
        SessionManager.logIn();
    }

    @Test
    public void firstLaunchRunsTheManifestApplicationAndOpensOnboarding() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertOpens(HelpScreenActivity.class, routeFromSplash());
    }

    @Test
    public void seenTutorialOrLockedAppOpensLogin() {
        SessionManager.setTutorialShown();
        assertOpens(LoginActivity.class, routeFromSplash());

        // Being logged in does not win over the lock: a locked app still routes to login.
        logIn("appuser");
        SessionManager.setAppLocked(true);
        assertOpens(LoginActivity.class, routeFromSplash());

        SessionManager.setAppLocked(false);
        // Once the lock is off, a logged-in session with no role still goes to login rather than
        // home.
        SessionManager.setUserRole(null);
        assertOpens(LoginActivity.class, routeFromSplash());
    }

    @Test
    public void loggedInUsersGoHomeOrToTheirClients() {
        logIn("appuser");
        Intent home = routeFromSplash();
        assertOpens(HomeActivity.class, home);
        // Each default is the opposite of the expected value, so a missing extra fails the
        // assertion. From the splash, home gets needSync false and needCountDown true.
        assertFalse(home.getBooleanExtra("needSync", true));
        assertTrue(home.getBooleanExtra("needCountDown", false));
        assertFalse(home.getBooleanExtra("isAdminLogin", true));

        logIn("consultant");
        // A consultant is routed to the client list, not home, unless an admin client login is
        // flagged as below.
        assertOpens(ClientListActivity.class, routeFromSplash());

        SessionManager.setAdminClientLoggedIn(true);
        Intent adminHome = routeFromSplash();
        assertOpens(HomeActivity.class, adminHome);
        assertTrue(adminHome.getBooleanExtra("isAdminLogin", false));
    }

    @Test
    public void patchObbIsUnzippedIntoTheResourcePath() throws Exception {
        // Registers an external storage directory before the test asks for the OBB directory and
        // writes into it.
        ShadowEnvironment.addExternalDir("sdcard");
        File obbDir = RuntimeEnvironment.getApplication().getObbDir();
        // Named by SessionManager.getObbFileName so the splash finds it. The archive holds one
        // three-byte entry.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(obbDir, SessionManager.getObbFileName())))) {
            zip.putNextEntry(new ZipEntry("resources/phone/login_images/port_1.jpg"));
            zip.write(new byte[] {1, 2, 3});
        }
        routeFromSplash();
        // The entry's relative path inside the zip is kept as-is under the resource destination
        // path.
        assertTrue(new File(SessionManager.getResourceImageDestinationPath(), "resources/phone/login_images/port_1.jpg").exists());
    }
}
