/*
 * Drives LoginActivity through its outcomes: input checks done locally, server errors, one or
 * several companies, a refused role, the consultant's client login, the app lock with the same or
 * another user, password reset, the storage-permission dialog, and login background images taken
 * from a patch OBB. Server replies arrive asynchronously, so tests wait with TestSupport.waitFor
 * for a toast, a dialog or the next started activity. MainApplication's image loader is swapped
 * for RecordingLoader, so tests see which URIs were requested while images still load. The
 * BASE_PATH tree is deleted before and after each test, so files saved by one login do not reach
 * the next.
 */
package au.com.pelnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import au.com.pelnovan.activities.ClientListActivity;
import au.com.pelnovan.activities.ClosingActivity;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.activities.LoginActivity;
import au.com.pelnovan.activities.SplashScreenActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * start() grants both of these. They are also the exact list the permission request must ask
     * for.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Records the URIs the login screen asks the image loader for, then lets the real loader load them. */
    static class RecordingLoader extends ImageLoader {
        /**
         * A copy-on-write list lets the test read and iterate the URIs while displayImage may
         * still be adding to it.
         */
        final List<String> uris = new CopyOnWriteArrayList<>();

        @Override
        public void displayImage(String uri, ImageView view, ImageLoadingListener listener) {
            uris.add(uri);
            // Delegates to the shared ImageLoader.getInstance() rather than to super, so the
            // shared instance does the actual loading.
            ImageLoader.getInstance().displayImage(uri, view, listener);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordingLoader loader = new RecordingLoader();

    @Before
    public void setUp() {
        TestSupport.startStub();
        TestSupport.resetStub();
        deleteTree(new File(ImageUtils.BASE_PATH));
        ThemeSettings.wipeData();
        ThemeSettings.init(app);
        // Installed before any activity starts, so every image request from the login screen
        // passes through the recorder.
        MainApplication.getInstance().imageLoader = loader;
    }

    @After
    public void tearDown() {
        DBWrapper.destroy();
        ThemeSettings.wipeData();
        deleteTree(new File(ImageUtils.BASE_PATH));
    }

    /**
     * Depth-first delete. listFiles returns null for a plain file or a missing path, which skips
     * the loop, so a missing tree is not an error. delete's result is ignored.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }

    /**
     * Granting storage first keeps the permission dialog from appearing. The two permission tests
     * build the activity without this grant.
     */
    private LoginActivity start() {
        shadowOf(app).grantPermissions(STORAGE);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Wall-clock wait through waitFor. For example, idle(1500) returns once 1.5 s have passed,
     * giving any late toast or reply time to show up.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        TestSupport.waitFor(() -> System.currentTimeMillis() >= end);
    }

    /**
     * The same sequence runs on every call, even after login_button_dummy is hidden. performClick
     * still runs a view's click listener whatever its visibility.
     */
    private static void signIn(Activity a, String email, String password) {
        a.findViewById(R.id.login_button_dummy).performClick();
        ((EditText) a.findViewById(R.id.email)).setText(email);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.login_button).performClick();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void waitForToast(String text) {
        // String.valueOf turns a missing toast into "null", which compares false instead of
        // throwing.
        TestSupport.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static Intent waitForHome(Activity a, boolean adminLogin) {
        Intent home = TestSupport.waitForNextActivity(a);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Unlike a splash route, a fresh login asks home for a sync and a countdown. isAdminLogin
        // defaults to the opposite of the expected value, so a missing extra fails.
        assertTrue(home.getBooleanExtra("needSync", false));
        assertTrue(home.getBooleanExtra("needCountDown", false));
        assertEquals(adminLogin, home.getBooleanExtra("isAdminLogin", !adminLogin));
        assertTrue(a.isFinishing());
        return home;
    }

    private static AlertDialog waitForDialog(String title) {
        // Waits until a dialog exists and its title matches. String.valueOf copes with a null
        // title while the dialog is still being built.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs any work the button's click posted before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void badInputIsRefusedLocallyAndWrongPasswordShowsServerMessage() {
        LoginActivity a = start();
        signIn(a, "jane.example.com", "secret1");
        // An email without "@" is refused before any request, as is an empty password.
        assertEquals(a.getString(R.string.wrong_email_message), ShadowToast.getTextOfLatestToast());
        signIn(a, "jane@example.com", "");
        assertEquals(a.getString(R.string.wrong_password_message), ShadowToast.getTextOfLatestToast());
        idle(1500);
        // Still exactly two toasts after 1.5 s, so neither refused attempt produced a server toast
        // later.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(shown(a, R.id.login_container_card));
        assertNull(shadowOf(a).getNextStartedActivity());

        signIn(a, "jane@example.com", "nope");
        // The card hides while the request is pending and comes back with the server's message.
        // After the first server reply, the dummy button stays hidden.
        assertFalse(shown(a, R.id.login_container_card));
        waitForToast("Wrong password");
        assertTrue(shown(a, R.id.login_container_card));
        assertFalse(shown(a, R.id.login_button_dummy));
        assertNull(SessionManager.getUserId());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void appUserWithOneCompanyIsLoggedInAndSentHome() throws Exception {
        LoginActivity a = start();
        signIn(a, "jane@example.com", "secret1");
        waitForHome(a, false);

        assertTrue(SessionManager.isLoggedIn());
        assertEquals("101", SessionManager.getUserId());
        assertEquals("45", SessionManager.getCompanyId());
        assertEquals("appuser", SessionManager.getUserRole());
        assertEquals("key-101-jane", SessionManager.getAPIKey());
        assertEquals("Jane Citizen", SessionManager.getUserName());
        assertEquals("Example Travel Co", SessionManager.getCompanyName());
        assertEquals("+61 2 9000 0000", SessionManager.getEmergencyContact());
        assertEquals("jane@example.com", SessionManager.getUserEmail());
        assertTrue(SessionManager.isSyncNeeded());
        assertTrue(SessionManager.isCountDownNeeded());

        // The logo is saved as BASE_PATH plus company id plus "_logo.png" and must not be empty.
        // The theme colours are those of company 45.
        assertEquals(ImageUtils.BASE_PATH + "45_logo.png", SessionManager.getLogoImagePath());
        assertTrue(new File(SessionManager.getLogoImagePath()).length() > 0);
        assertEquals(Color.parseColor("#1565c0"), ThemeSettings.getColorPrimary(app));
        assertEquals(Color.parseColor("#2e7d32"), ThemeSettings.getButtonColor(app));
        // Currency rates are stored as JSON text. Only the "USD" key is checked.
        assertTrue(LocalPreferenceManager.getPreferenceVal("currency_rates").contains("\"USD\""));
        assertEquals(3, DBWrapper.getTrips().size());
        // Trips are kept in the order the server sent them; index 1 is the second.
        assertEquals("Tokyo Spring", DBWrapper.getTrips().get(1).getString("tripname"));
    }

    @Test
    public void severalCompaniesLogInTheOnePicked() {
        LoginActivity a = start();
        signIn(a, "sam@example.com", "secret2");
        AlertDialog dialog = waitForDialog(a.getString(R.string.company_selection_title));
        ListView list = dialog.getListView();
        // The company dialog lists both companies in the server's order. Picking position 1 logs
        // in company 45, with user id 102 and its own API key.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Harbour Journeys", list.getAdapter().getItem(0).toString());
        assertEquals("Example Travel Co", list.getAdapter().getItem(1).toString());
        list.performItemClick(null, 1, 1);
        waitForHome(a, false);
        assertEquals("45", SessionManager.getCompanyId());
        assertEquals("102", SessionManager.getUserId());
        assertEquals("key-102-sam", SessionManager.getAPIKey());
    }

    @Test
    public void roleNeitherAppUserNorConsultantIsRefused() {
        LoginActivity a = start();
        signIn(a, "gus@example.com", "guest1");
        // The refusal comes from the server's message, not a local string. The card returns, and
        // no session is kept.
        waitForToast("You don't have permission to access the app");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(shown(a, R.id.login_container_card));
        assertFalse(shown(a, R.id.login_button_dummy));
        assertFalse(SessionManager.isLoggedIn());
        // A splash started afterwards still routes to login, so the refused login left no
        // logged-in state behind.
        Intent next = TestSupport.waitForNextActivity(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void consultantPicksAClientAndIsLoggedInForIt() throws Exception {
        LoginActivity a = start();
        signIn(a, "carol@example.com", "consult1");
        Intent next = TestSupport.waitForNextActivity(a);
        // A consultant is sent to the client list, with the role and admin id already stored.
        assertEquals(ClientListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("consultant", SessionManager.getUserRole());
        assertEquals("301", SessionManager.getAdminId());

        // A client login for an unknown id shows the server's message and stays on the login card
        // without starting anything.
        LoginActivity failed = (LoginActivity) TestSupport.launch(new Intent(app, LoginActivity.class)
                .putExtra("clientlogin", true).putExtra("clientloginid", "999"));
        waitForToast("Unknown client 999");
        assertTrue(shown(failed, R.id.login_container_card));
        assertNull(shadowOf(failed).getNextStartedActivity());

        Activity clients = TestSupport.launch(next);
        ListView list = clients.findViewById(R.id.client_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // Client rows are maps; row 1 holds the second client, whose id 102 is then passed to the
        // client login.
        assertEquals("sam@example.com", ((Map<?, ?>) list.getAdapter().getItem(1)).get("email"));
        list.performItemClick(null, 1, 1);
        Intent clientLogin = shadowOf(clients).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), clientLogin.getComponent().getClassName());
        assertTrue(clientLogin.getBooleanExtra("clientlogin", false));
        assertEquals("102", clientLogin.getStringExtra("clientloginid"));

        // The client login ends at home as an admin login. It uses the client's user id and API
        // key but keeps the consultant role and the admin-client flag, and the stored trips are
        // the client's.
        waitForHome(TestSupport.launch(clientLogin), true);
        assertEquals("102", SessionManager.getUserId());
        assertEquals("consultant", SessionManager.getUserRole());
        assertEquals("key-102-sam", SessionManager.getAPIKey());
        assertTrue(SessionManager.getAdminClientLoggedIn());
        assertEquals("London Business", DBWrapper.getTrips().get(0).getString("tripname"));
    }

    /**
     * Sets the last trip id "9" so tests can see whether an unlock kept or wiped the earlier
     * session's data.
     */
    private static void lockFor(String userId) {
        SessionManager.setUserId(userId);
        SessionManager.setAppLocked(true);
        SessionManager.setLastUsedTripId("9");
    }

    @Test
    public void lockedAppLetsTheSameUserIn() {
        // The locked user id 101 matches the one signing in, so the lock is lifted with no dialog.
        lockFor("101");
        LoginActivity a = start();
        signIn(a, "jane@example.com", "secret1");
        waitForHome(a, false);
        assertFalse(SessionManager.isAppLocked());
        assertTrue(SessionManager.isLoggedIn());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lockedAppAsksAnotherUserYesUnlocksNoWipes() {
        // User 102 holds the lock while 101 signs in. Yes unlocks and keeps trip id "9".
        lockFor("102");
        LoginActivity a = start();
        signIn(a, "jane@example.com", "secret1");
        click(waitForDialog(a.getString(R.string.lock_status_title)), DialogInterface.BUTTON_POSITIVE);
        waitForHome(a, false);
        assertFalse(SessionManager.isAppLocked());
        assertTrue(SessionManager.isLoggedIn());
        assertEquals("9", SessionManager.getLastUsedTripId());

        lockFor("102");
        // The second dialog has the same title as the first. Without this reset, waitForDialog
        // would return the old dialog at once.
        ShadowAlertDialog.reset();
        LoginActivity b = start();
        signIn(b, "jane@example.com", "secret1");
        click(waitForDialog(b.getString(R.string.lock_status_title)), DialogInterface.BUTTON_NEGATIVE);
        waitForHome(b, false);
        // No wipes the earlier data, clearing trip id "9". The login then goes on as user 101 with
        // its three trips fetched again.
        assertNull(SessionManager.getLastUsedTripId());
        assertFalse(SessionManager.isAppLocked());
        assertEquals("101", SessionManager.getUserId());
        assertEquals(3, DBWrapper.getTrips().size());
    }

    @Test
    public void forgotPasswordShowsResetCardAndCallsTheServer() {
        LoginActivity a = start();
        a.findViewById(R.id.forgot_pass_link).performClick();
        // The reset card shows the email field only; the password field and login button are
        // hidden.
        assertTrue(shown(a, R.id.reset_button));
        assertTrue(shown(a, R.id.email_container));
        assertFalse(shown(a, R.id.password_container));
        assertFalse(shown(a, R.id.login_button));
        EditText email = a.findViewById(R.id.email);

        email.setText("jane@");
        a.findViewById(R.id.reset_button).performClick();
        assertEquals(a.getString(R.string.wrong_email_message), ShadowToast.getTextOfLatestToast());
        idle(1000);
        // The malformed email is refused locally, and one second later no server toast has
        // followed.
        assertEquals(1, ShadowToast.shownToastCount());

        email.setText("nobody@example.com");
        a.findViewById(R.id.reset_button).performClick();
        // An unknown address gets the server's message, and the reset card stays open for another
        // try.
        waitForToast("No account found for nobody@example.com");
        assertTrue(shown(a, R.id.reset_button));

        email.setText("jane@example.com");
        a.findViewById(R.id.reset_button).performClick();
        // A known address gets the server's confirmation, and the screen goes back to the login
        // card.
        waitForToast("A password reset link has been sent to jane@example.com");
        assertFalse(shown(a, R.id.reset_button));
        assertTrue(shown(a, R.id.login_button));
        assertTrue(shown(a, R.id.password_container));
    }

    @Test
    public void withoutStoragePermissionDenyClosesTheApp() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog dialog = waitForDialog(a.getString(R.string.permission_title));
        assertEquals(a.getString(R.string.permission_reason_storage), shadowOf(dialog).getMessage().toString());
        // Nothing is requested from the image loader while the permission question is open.
        assertTrue(loader.uris.isEmpty());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        Intent closing = shadowOf(a).getNextStartedActivity();
        assertEquals(ClosingActivity.class.getName(), closing.getComponent().getClassName());
        // Deny starts ClosingActivity with CLEAR_TOP and finishes login. ClosingActivity then
        // finishes itself as soon as it is set up.
        assertTrue((closing.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
        assertTrue(Robolectric.buildActivity(ClosingActivity.class, closing).setup().get().isFinishing());
    }

    @Test
    public void withoutStoragePermissionAllowRequestsItThenShowsImages() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(waitForDialog(a.getString(R.string.permission_title)), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // Allow asks Android for both storage permissions with request code 2. Images still wait
        // for the result.
        assertEquals(2, request.requestCode);
        assertEquals(List.of(STORAGE), List.of(request.requestedPermissions));
        assertTrue(loader.uris.isEmpty());

        shadowOf(app).grantPermissions(STORAGE);
        // The result is delivered by hand because Robolectric only records the request. The
        // permissions are granted first, so the activity's own checks pass.
        a.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(loader.uris.isEmpty());
        assertTrue(shown(a, R.id.parent_image_layout_current));
        assertFalse(shown(a, R.id.parent_image_layout_prev));
        assertFalse(a.isFinishing());
    }

    @Test
    public void patchObbLoginImagesAreShownElseTheDefaultStays() throws Exception {
        // Canonical paths make this folder compare equal to the loader URIs' parents, however the
        // paths are spelled.
        String folder = new File(SessionManager.getResourceImageDestinationPath() + "/resources/phone/login_images").getCanonicalPath();
        LoginActivity plain = start();
        TestSupport.waitFor(() -> !loader.uris.isEmpty());
        // Gives the failed load of a missing file time to end before the test checks that the
        // default resource drawable remains.
        idle(1000);
        assertEquals(folder, new File(Uri.parse(loader.uris.get(0)).getPath()).getParentFile().getCanonicalPath());
        assertFalse(new File(folder).exists());
        ImageView current = plain.findViewById(R.id.parent_image_layout_current);
        assertEquals(R.drawable.login, shadowOf(current.getDrawable()).getCreatedFromResId());

        ShadowEnvironment.addExternalDir("sdcard");
        File obbDir = app.getObbDir();
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // ImageIO writes a real 6x4 JPEG, so a decoded image can be recognised by its width of 6.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(obbDir, SessionManager.getObbFileName())))) {
            for (int i = 0; i < 10; i++) {
                zip.putNextEntry(new ZipEntry("resources/phone/login_images/port_" + i + ".jpg"));
                zip.write(jpg.toByteArray());
            }
        }
        // Cleared so that only URIs requested by the second login screen are checked below.
        loader.uris.clear();
        ImageView fromObb = start().findViewById(R.id.parent_image_layout_current);
        TestSupport.waitFor(() -> shadowOf(fromObb.getDrawable()).getCreatedFromResId() != R.drawable.login);
        assertEquals(6, ((BitmapDrawable) fromObb.getDrawable()).getBitmap().getWidth());
        for (String uri : loader.uris) {
            File image = new File(Uri.parse(uri).getPath());
            assertEquals(folder, image.getParentFile().getCanonicalPath());
            // One digit after "port_" matches each of the ten names, port_0 to port_9, and each
            // file must exist after unpacking.
            assertTrue(image.getName().matches("port_\\d\\.jpg") && image.exists());
        }
    }
}
