/*
 * Shows a full-screen splash layout, then decides which screen the app opens next. onCreate reads
 * the login and tutorial flags once and locks orientation. Each onStart schedules a routing pass
 * on the shared handler, and onStop cancels it. The pass waits 1 s, then another 3 s, then loads
 * theme settings. Once the theme has loaded, it unpacks the first OBB patch file into the resource
 * image folder and routes by app lock, login state, tutorial flag and user role. Storage
 * permission results lead either to that same routing pass or to the closing screen.
 */
package au.com.pelnovan.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.pelnovan.BuildConfig;
import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.PermissionListener;
import au.com.pelnovan.interfaces.ThemeLoadedListener;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.dialog.PermissionDialog;
import au.com.pelnovan.utils.DateHelper;
import au.com.pelnovan.utils.DisplayManager;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.utils.UnzipUtil;
import au.com.pelnovan.utils.WeatherManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashScreenActivity extends AppCompatActivity {
    public static String companyId = "1";

    /**
     * Filled in by initView during onCreate and not read again from the session afterwards, so a
     * routing pass started by a later onStart still uses the values from creation.
     */
    private boolean isLoggedIn, isTablet, tutorialShown;
    private FrameLayout parentLayout;
    private WeatherManager weatherManager;
    /**
     * Created during construction on the main thread, so both delayed runnables run on the main
     * looper; onStop clears everything posted to this one handler.
     */
    private final Handler handler = new Handler();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by name at runtime, so a layout called SPLASH_FILE_NAME must
        // exist in the package resources; the compiler does not check this name.
        setContentView(getResources().getIdentifier(BuildConfig.SPLASH_FILE_NAME, "layout", getPackageName()));
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them only for
        // a moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();

            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    ;
            decorView.setSystemUiVisibility(uiOptions);
        }

        DisplayManager.initDisplayManager(this);
        // initView runs before any routing pass is posted, so the flags that proceedToNextActivity
        // reads are already set.
        initView();
        weatherManager = new WeatherManager(this);
    }

    /**
     * onStart runs every time the activity becomes visible, so each return to this screen
     * schedules a routing pass; onStop cancels one that has not run yet.
     */
    protected void onStart() {
        super.onStart();
        // This 1 s delay is added to the 3 s delay inside proceedToNextActivity. Theme loading
        // therefore starts about 4 s after onStart.
        handler.postDelayed(new Runnable() {
            public void run() {
                proceedToNextActivity();
            }
        }, 1000L);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing null removes every pending callback on the handler. This cancels the outer 1 s
        // runnable or the inner 3 s runnable, whichever is still waiting.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows an explanatory dialog first. Only the storage text triggers the system request, using
     * request code REQUEST_STORAGE, which onRequestPermissionsResult matches. Declining the dialog closes the
     * app.
     */
    private void askPermission(final String permission) {
        PermissionDialog dialog = new PermissionDialog(this, permission, new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (permission.equalsIgnoreCase(SplashScreenActivity.this.getResources().getString(R.string.storage)))
                    ActivityCompat.requestPermissions(SplashScreenActivity.this,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            ActivityBase.REQUEST_STORAGE);
            }

            @Override
            public void onPermissionDenied() {
                closeApplication();
            }
        });
        dialog.showDialog();
    }

    /**
     * Posts the second stage on the same handler, so onStop can still cancel it. Also called
     * directly when the storage permission is granted, which skips the 1 s stage.
     */
    private void proceedToNextActivity() {
        // Only the scheduling call is inside this try; exceptions thrown later by the runnables or
        // listeners are raised outside it.
        try {
            handler.postDelayed(new Runnable() {

                public void run() {
                    // The handler already delivers on the UI thread, so runOnUiThread executes the
                    // block at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Routing happens only in the theme-loaded callback; if that callback
                            // is not invoked, the splash stays on screen.
                            ThemeSettings.initThemeSettings(SplashScreenActivity.this, new ThemeLoadedListener() {
                                @Override
                                public void onThemeLoaded() {
                                    ImageUtils.checkForSdCardFolder();
                                    File file = new File(SessionManager.getResourceImageDestinationPath());
                                    // The images are unpacked before the next activity starts, so
                                    // that screen finds them in the destination folder.
                                    copyLoginImagesFromOBB();
                                    // The order of checks matters. An app lock, or a login with
                                    // no stored role, opens the login screen; then the tutorial
                                    // flag decides for logged-out users, then the role for
                                    // logged-in users.
                                    if (SessionManager.isAppLocked() || (isLoggedIn && SessionManager.getUserRole() == null)) {
                                        Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                        finish();
                                    } else if (!isLoggedIn) {
                                        if (!tutorialShown) {
                                            Intent intent = new Intent(SplashScreenActivity.this, HelpScreenActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                            finish();
                                        } else {
                                            Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                            finish();
                                        }
                                    } else {
                                        // Logged-in users with a null role were already sent to
                                        // login by the first branch. Here the role picks between
                                        // the client list and home.
                                        if (SessionManager.getUserRole() != null) {
                                            // The match ignores case, so "Consultant" and
                                            // "CONSULTANT" both count. A consultant who is
                                            // admin-client logged in opens HomeActivity with
                                            // isAdminLogin true; any other consultant opens
                                            // ClientListActivity.
                                            if (SessionManager.getUserRole().equalsIgnoreCase("consultant")) {
                                                if (SessionManager.getAdminClientLoggedIn()) {
                                                    Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                                                    intent.putExtra("needSync", false);
                                                    intent.putExtra("needCountDown", true);
                                                    intent.putExtra("isAdminLogin", true);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                                    finish();
                                                } else {
                                                    Intent intent = new Intent(SplashScreenActivity.this, ClientListActivity.class);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                                    finish();
                                                }
                                            } else {
                                                Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                                                intent.putExtra("needSync", false);
                                                intent.putExtra("needCountDown", true);
                                                intent.putExtra("isAdminLogin", false);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                                finish();
                                            }

                                        }
                                    }
                                }
                            });

                        }
                    });
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both storage permissions must be granted; one denial returns false. Below Android M,
     * permissions are granted at install time, so it returns true.
     */
    private boolean checkPermissionProvided() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_DENIED || result1 == PackageManager.PERMISSION_DENIED) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * CLEAR_TOP clears the activities above ClosingActivity if it is already in the task, and
     * finish removes this splash as well.
     */
    private void closeApplication() {
        Intent intent = new Intent(this, ClosingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // REQUEST_STORAGE is the request code used in askPermission. Other codes go to the superclass.
        if (requestCode == ActivityBase.REQUEST_STORAGE) {
            if (!verifyPermissions(grantResults)) {
                closeApplication();
            } else
                proceedToNextActivity();
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * For example, {GRANTED, DENIED} returns false at the second entry. An empty array, which is
     * what a cancelled request delivers, also returns false.
     */
    public boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void copyMapFilesFromAssets() {
        copyAssets();
    }

    /**
     * Any exception is only printed. Flags not read before the failure keep their default of
     * false, which routes to the tutorial.
     */
    private void initView() {
        try {
            isTablet = getResources().getBoolean(R.bool.isTablet);
            isLoggedIn = SessionManager.isLoggedIn();
            tutorialShown = SessionManager.isTutorialShown();
            // Both notification flags are cleared on every cold start through this screen.
            LocalPreferenceManager.storeIntoSharedPreferenceBool("silentPushMessage", false);
            LocalPreferenceManager.storeIntoSharedPreferenceBool("newMessageFromAdmin", false);
            // The isTablet resource boolean decides the orientation: landscape on tablets,
            // portrait on phones.
            if (isTablet)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            DateHelper.initDateHelper();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks in the app's OBB directory for a file whose name contains "patch" and unzips it into
     * the session's resource image path. If no such file exists, nothing is unpacked.
     */
    private void copyLoginImagesFromOBB() {
        try {
            String patchFile = "";
            File obbDirectory = new File(getObbPath());
            if (obbDirectory.exists() && obbDirectory.isDirectory()) {
                File[] obbFiles = obbDirectory.listFiles();
                // listFiles gives no guaranteed order, so when several names contain "patch",
                // whichever comes first is used.
                for (File obbFile : obbFiles) {
                    if (obbFile.getName().contains("patch")) {
                        patchFile = obbFile.getName();
                        break;
                    }
                }
            }
            // An empty name means no patch file was found, or the OBB directory is missing.
            if (!patchFile.isEmpty())
                UnzipUtil.unzip(obbDirectory.getAbsolutePath() + "/" + patchFile, SessionManager.getResourceImageDestinationPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getObbPath() {
        // The trailing separator lets callers append a file name directly.
        return getObbDir().toString() + "/";
    }

    /**
     * Copies each file under the "map" asset folder into the settings path, creating the folder
     * first if needed.
     */
    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("map");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        File dir = new File(getSettingsPath());
        if (!dir.exists())
            dir.mkdirs();
        for (String filename : files) {
            System.out.println("File name => " + filename);
            InputStream in = null;
            OutputStream out = null;
            try {
                // Files that already exist are left as they are, so repeated runs copy only the
                // missing ones.
                if (!(new File(getSettingsPath(), filename)).exists()) {
                    in = assetManager.open("map/" + filename);
                    out = new FileOutputStream(new File(getSettingsPath(), filename));
                    copyFile(in, out);
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                }
            } catch (Exception e) {
                // A failure is logged for this one file and the loop moves on to the next asset.
                Log.e("tag", e.getMessage());
            }

        }
    }

    private String getSettingsPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "SmartTrips";
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream. The caller owns both
     * streams and closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

}
