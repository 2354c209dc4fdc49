/*
 * Runs the sign-in screen: a login form, a reset-password form that reuses the email field, and a
 * background slideshow of login images unpacked from an expansion file. A normal login posts the
 * typed credentials, picks one company or consultant entry from the reply (asking the user when
 * several come back), and hands it to processCompanyDetails. An admin client login comes in
 * through intent extras and posts the stored admin credentials instead. After the session is
 * filled in, the steps run in a fixed chain: goToHome downloads the company logo, then the theme
 * loads, then currencies are fetched, and only then does fetchCurrencyDetails route by role to a
 * sync, the client list or a refusal. The isMovedOn flag is shared by all of these paths; setting
 * it stops the slideshow loop.
 */
package au.com.pelnovan.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.BuildConfig;
import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.adapter.ConsultViewAdapter;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.fragments.CurrencyFragment;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.CurrencyFetchedListner;
import au.com.pelnovan.interfaces.EmailDialogListener;
import au.com.pelnovan.interfaces.PermissionListener;
import au.com.pelnovan.interfaces.ThemeLoadedListener;
import au.com.pelnovan.interfaces.ToastListener;
import au.com.pelnovan.interfaces.YesNoListener;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.sync.SyncManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.LockStatusConfirmationDialog;
import au.com.pelnovan.ui.dialog.CompanySelectionDialog;
import au.com.pelnovan.ui.dialog.EmailPickerDialog;
import au.com.pelnovan.ui.dialog.PermissionDialog;
import au.com.pelnovan.ui.layout.HideKeyboardRelativeLayout;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.ui.roboto.Roboto;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.utils.CommonHelper;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.utils.UnzipUtil;
import au.com.pelnovan.utils.ViewItem;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * deviceType comes from a string resource and picks the per-device subfolder of the login
     * images; logoServerPath is the logo URL built in processLogin.
     */
    private String deviceType, logoServerPath;
    private EditText email, password;
    /**
     * loginDummy is the collapsed button shown when the form is hidden, and loginContainer is the
     * card that holds either the login form or the reset form.
     */
    private CardView login, reset_button, loginDummy, loginContainer;
    private LinearLayout termsSection, terms_section_resetpassword;
    private View view;
    /**
     * parentImageViewPrev and parentImageViewCurrent are stacked background views; setLoginImage
     * cross-fades from the first to the second.
     */
    private ImageView companyLogo, parentImageViewPrev, parentImageViewCurrent;
    private GenericProgressHud hud;
    private HideKeyboardRelativeLayout parentLayout;
    private FrameLayout logoContainerFrame;
    /**
     * Set in processLogin and read in fetchCurrencyDetails to decide whether a sync is needed and
     * to record the client change in the session.
     */
    boolean isDifferentClient = false;
    private boolean isTablet = false;
    private CardView emailContainer;
    private CardView passwordContainer;

    /**
     * Indices 0 to 9 of the port_N or land_N images; previousRandomNumber at 0 makes setLoginImage
     * show one image at once instead of cross-fading.
     */
    private int previousRandomNumber = 0, currentRandomNumber;
    private String loginImagePath;
    /**
     * isAdminClientLogin is read from the launching intent and switches the login button, the sync
     * decision and the extras passed to HomeActivity.
     */
    private boolean isLoginContainerShowing = false, isAdminClientLogin = false;
    private String adminClientId = "";
    TextView forgot_pass_link, cancel_link;
    RobotoTextView termsTextView, privacyTextView;
    ConsultViewAdapter consultViewAdapter;
    /**
     * True once the screen is leaving or a login is under way; setLoginImage returns at once while
     * it is set, which ends the slideshow loop.
     */
    private boolean isMovedOn=false;
    String selection = "";
    ArrayList<ViewItem> viewItems = new ArrayList<>();
    GenericProgressHud genericProgressHud;
    SyncManager syncManager;
    /**
     * Holds the pending five-second slideshow step, so removeCallbacksAndMessages can drop it
     * before a new one is posted.
     */
    private final Handler loginImageHandler = new Handler();
    /**
     * Created on first use by either password request and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This progress HUD uses the application context and serves only the two password
        // requests; genericProgressHud, made in initView with the activity, serves the login
        // chain.
        hud = new GenericProgressHud(getApplicationContext());

        isTablet = getResources().getBoolean(R.bool.isTablet);

        view = getLayoutInflater().inflate(R.layout.activity_login, null, false);
        setContentView(view);

        // initView must run before anything below, because the admin branch hides loginContainer
        // and loginDummy, which initView finds.
        initView();
        SessionManager.setTutorialShown();
        DBWrapper.init(this);
        setOrientation();

        // On Lollipop and later, the status bar is drawn by the window and tinted with the theme's
        // dark primary colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeSettings.getColorPrimaryDark(this));
        }

        Intent intent = getIntent();
        // An admin client login needs both extras: clientlogin set to true and clientloginid
        // naming the client; without the id an error toast is shown and the activity finishes when
        // the toast goes away.
        if (intent != null && intent.hasExtra("clientlogin")) {
            isAdminClientLogin = intent.getBooleanExtra("clientlogin", false);
            if (isAdminClientLogin) {
                if (intent.hasExtra("clientloginid")) {
                    adminClientId = intent.getStringExtra("clientloginid");
                }
                else {
                    ToastHelper.showError(LoginActivity.this, "No client has been selected", new ToastListener() {
                        @Override
                        public void toastDismissed() {
                            finish();
                        }

                        @Override
                        public void toastShown() {

                        }
                    });
                }
            }
        }

        // The form and the collapsed button are both hidden so that nothing can be tapped while
        // the client login request runs; without an id nothing is sent and the screen closes
        // through the toast above.
        if (isAdminClientLogin) {
            loginContainer.setVisibility(View.GONE);
            loginDummy.setVisibility(View.GONE);
            if (intent.hasExtra("clientloginid"))
                processAdminClientLogin();
        }
    }

    /**
     * Tablets are locked to landscape and phones to portrait, which matches the land_ and port_
     * image names that setLoginImage builds.
     */
    private void setOrientation() {
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initView() {
        genericProgressHud=new GenericProgressHud(this);
        email = (EditText) view.findViewById(R.id.email);
        // The cursor colour follows the theme's primary colour, as do the login and dummy button
        // cards further down.
        CommonHelper.setCursorColor(email, ThemeSettings.getColorPrimary(this));
        password = (EditText) view.findViewById(R.id.password);
        CommonHelper.setCursorColor(password, ThemeSettings.getColorPrimary(this));
        login = (CardView) view.findViewById(R.id.login_button);
        companyLogo = (ImageView) view.findViewById(R.id.company_logo);
        parentLayout = (HideKeyboardRelativeLayout) view.findViewById(R.id.login_parent_layout);
        emailContainer = (CardView) view.findViewById(R.id.email_container);
        passwordContainer = (CardView) view.findViewById(R.id.password_container);
        termsSection = (LinearLayout) view.findViewById(R.id.terms_section);
        forgot_pass_link = (TextView) view.findViewById(R.id.forgot_pass_link);
        cancel_link = (TextView) view.findViewById(R.id.cancel_link);
        terms_section_resetpassword = (LinearLayout) view.findViewById(R.id.terms_section_resetpassword);
        reset_button = (CardView) view.findViewById(R.id.reset_button);


        forgot_pass_link.setTypeface(Roboto.getRoboto(getApplicationContext(), Typeface.NORMAL));


        parentImageViewCurrent = (ImageView) view.findViewById(R.id.parent_image_layout_current);
        parentImageViewPrev = (ImageView) view.findViewById(R.id.parent_image_layout_prev);
        // The bundled background drawable depends on the build's HELP_SCREEN_PREFIX;
        // setDefaultImages repeats this choice when a downloaded image fails to load.
        if (BuildConfig.HELP_SCREEN_PREFIX.equalsIgnoreCase("tfit")) {
            parentImageViewCurrent.setImageResource(R.drawable.login_tfit);
            parentImageViewPrev.setImageResource(R.drawable.login_tfit);
        } else {
            parentImageViewCurrent.setImageResource(R.drawable.login);
            parentImageViewPrev.setImageResource(R.drawable.login);
        }
        termsTextView = (RobotoTextView) view.findViewById(R.id.terms_of_service);

        privacyTextView = (RobotoTextView) view.findViewById(R.id.privacy_policy);
        logoContainerFrame = (FrameLayout) view.findViewById(R.id.logo_container_frame);
        loginDummy = (CardView) view.findViewById(R.id.login_button_dummy);
        loginContainer = (CardView) view.findViewById(R.id.login_container_card);

        deviceType = getResources().getString(R.string.device_type);
        // Images are read as <destination root>/resources/<device type>/login_images/<name>.jpg;
        // when that folder is missing, moveLoginImages unzips the expansion file into the same
        // root.
        loginImagePath = SessionManager.getResourceImageDestinationPath() + "/resources/" + deviceType + "/login_images";

        File loginImgDirectory = new File(loginImagePath);
        if (!loginImgDirectory.exists()) {
            moveLoginImages();
        }

        parentImageViewPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoginBox();
            }
        });
        // Setting a listener makes the view clickable, so taps on the top image are consumed and
        // do nothing; a tap reaching the lower image instead closes the login box.
        parentImageViewCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        loginDummy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginCard();
            }
        });

        // Both links open HelpScreenContentActivity, and the section extra chooses which text it
        // shows.
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,HelpScreenContentActivity.class);
                intent.putExtra("section","Privacy Policy");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,HelpScreenContentActivity.class);
                intent.putExtra("section","Terms of Service");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });

        login.setCardBackgroundColor(ThemeSettings.getColorPrimary(this));
        loginDummy.setCardBackgroundColor(ThemeSettings.getColorPrimary(this));

        loadLogoToCompanyLogo();

        email.requestFocus();

        // The activity handles both buttons in onClick; the two links below switch the card
        // between its login and reset layouts.
        login.setOnClickListener(this);
        reset_button.setOnClickListener(this);


        forgot_pass_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetPasswordCard();
            }
        });

        cancel_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginCard();
            }
        });

    }

    /**
     * Asks for an email in a dialog and posts it as the email form field to the forget_password
     * endpoint, showing the server's msg text as a toast.
     */
    private void callForgotPasswordApi() {
        EmailPickerDialog emailPickerDialog = new EmailPickerDialog(this, "Please enter email address", new EmailDialogListener() {
            @Override
            public void onYesClick(final String emailId) {

                hud.showProgress();
                StringRequest sr = new StringRequest(Request.Method.POST,"https://travel-portal.example/api/index.php/apiv2/users/forget_password", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        hud.dismissProgress();

                        try {
                            // The reply must be a JSON object with string fields success and msg;
                            // a reply that does not parse is only printed, after the progress HUD
                            // has already been dismissed.
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                                ToastHelper.showSuccess(LoginActivity.this, jsonObject.getString("msg"));
                            } else {
                                ToastHelper.showSuccess(LoginActivity.this, jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        hud.dismissProgress();
                        ToastHelper.showError(LoginActivity.this, error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("email", emailId);

                        return params;
                    }
                };
                // The queue is made lazily and shared with callResetPasswordApi, so both requests
                // run on one Volley queue.
                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(LoginActivity.this);
                requestQueue.add(sr);

            }

            @Override
            public void onNoClick() {

            }
        });
        emailPickerDialog.showDialog();
    }

    /**
     * Sends the email from the reset form to the same endpoint as callForgotPasswordApi; only a
     * reply whose success is "true" switches the card back to the login form, and any other reply
     * keeps the reset form open with the server's msg as an error.
     */
    private void callResetPasswordApi(final String email) {

        hud.showProgress();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://travel-portal.example/api/index.php/apiv2/users/forget_password", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                hud.dismissProgress();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        ToastHelper.showSuccess(LoginActivity.this, jsonObject.getString("msg"));
                        showLoginCard();
                    } else {
                        ToastHelper.showError(LoginActivity.this, jsonObject.getString("msg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hud.dismissProgress();
                ToastHelper.showError(LoginActivity.this, error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);

                return params;
            }
        };
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(sr);
    }


    /**
     * Folds the card back into the collapsed button and hides the keyboard, so the background is
     * fully visible again.
     */
    private void hideLoginBox() {
        CommonHelper.hideSoftKeyboard(LoginActivity.this);
        isLoginContainerShowing = false;
        loginDummy.setVisibility(View.VISIBLE);
        loginContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the login layout of the card: both fields, the login button and the terms section,
     * with the reset button, the reset terms and the cancel link hidden.
     */
    private void showLoginCard() {
        isLoginContainerShowing = true;
        loginDummy.setVisibility(View.GONE);
        loginContainer.setVisibility(View.VISIBLE);

        reset_button.setVisibility(View.GONE);
        terms_section_resetpassword.setVisibility(View.GONE);

        passwordContainer.setVisibility(View.VISIBLE);
        emailContainer.setVisibility(View.VISIBLE);
        login.setVisibility(View.VISIBLE);
        termsSection.setVisibility(View.VISIBLE);
        login.setCardBackgroundColor(ThemeSettings.getColorPrimary(this));
        loginDummy.setCardBackgroundColor(ThemeSettings.getColorPrimary(this));
        cancel_link.setVisibility(View.GONE);

        forgot_pass_link.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the reset layout of the card: only the email field stays, with the reset button, the
     * reset terms and the cancel link, which leads back through showLoginCard.
     */
    private void showResetPasswordCard() {
        isLoginContainerShowing = true;
        loginDummy.setVisibility(View.GONE);
        loginContainer.setVisibility(View.VISIBLE);

        reset_button.setVisibility(View.VISIBLE);
        terms_section_resetpassword.setVisibility(View.VISIBLE);

        passwordContainer.setVisibility(View.GONE);
        emailContainer.setVisibility(View.VISIBLE);
        login.setVisibility(View.GONE);
        termsSection.setVisibility(View.GONE);
        cancel_link.setVisibility(View.VISIBLE);
        reset_button.setCardBackgroundColor(ThemeSettings.getColorPrimary(this));
        forgot_pass_link.setVisibility(View.GONE);
    }

    /**
     * Loads the file URI into the view through the application's shared image loader; the load
     * runs asynchronously, and any failure puts the bundled drawable back on both background
     * views.
     */
    private void updateImage(String imageUri, ImageView imageView) {

        MainApplication.getInstance().getImageLoader().displayImage(imageUri, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setDefaultImages();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    private void setDefaultImages() {
        if (BuildConfig.HELP_SCREEN_PREFIX.equalsIgnoreCase("tfit")) {
            parentImageViewCurrent.setImageResource(R.drawable.login_tfit);
            parentImageViewPrev.setImageResource(R.drawable.login_tfit);
        } else {
            parentImageViewCurrent.setImageResource(R.drawable.login);
            parentImageViewPrev.setImageResource(R.drawable.login);
        }
    }

    // Cross-fades between randomly chosen login background images every few seconds
    private void setLoginImage() {
        // Every pass of the loop comes back through here, from the recursion below or from the end
        // of a fade, so setting isMovedOn ends the slideshow at its next step.
        if(isMovedOn){
            return;
        }
        // Math.random() * 10 lies in [0, 10), so ceil gives 1 to 10 and the modulo turns 10 into
        // 0; for example 0.34 gives 4, while 0.95 gives 9.5, then 10, then 0.
        currentRandomNumber = (int) Math.ceil((Math.random() * 10)) % 10;
        // First pass: the chosen image is shown straight away on the top view and becomes the
        // previous one; the immediate recursion then schedules the first fade. If the draw was 0,
        // previousRandomNumber stays 0 and the recursion draws again.
        if (previousRandomNumber == 0) {
            parentImageViewCurrent.setVisibility(View.VISIBLE);
            parentImageViewPrev.setVisibility(View.GONE);
            System.out.println("RAND NUMBER: " + currentRandomNumber);
            updateImage(getImageUriFromImageName(String.format("%s_%d", (isTablet ? "land" : "port"), currentRandomNumber)), parentImageViewCurrent);
            previousRandomNumber = currentRandomNumber;
            setLoginImage();
        }
        else {
            // One pending step at a time, so a second start does not run a second loop.
            loginImageHandler.removeCallbacksAndMessages(null);
            loginImageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Before fading, the lower view is reloaded with the image already on screen
                    // at full opacity and the upper view gets the new image at zero opacity, so
                    // the swap starts without a visible jump.
                    String imgName = String.format("%s_%d", (isTablet ? "land" : "port"), previousRandomNumber);
                    String imgUri = getImageUriFromImageName(imgName);
                    updateImage(imgUri, parentImageViewPrev);

                    parentImageViewPrev.setVisibility(View.VISIBLE);
                    parentImageViewPrev.setAlpha(1f);


                    imgName = String.format("%s_%d", (isTablet ? "land" : "port"), currentRandomNumber);
                    imgUri = getImageUriFromImageName(imgName);
                    updateImage(imgUri, parentImageViewCurrent);

                    parentImageViewCurrent.setVisibility(View.VISIBLE);
                    parentImageViewCurrent.setAlpha(0f);

                    // The two 2000 ms linear fades run together, so the combined opacity of the
                    // stack stays constant while the new image replaces the old one.
                    ObjectAnimator objFadeInNext = ObjectAnimator.ofFloat(parentImageViewCurrent, View.ALPHA, 0f, 1f);
                    objFadeInNext.setDuration(2000);
                    objFadeInNext.setInterpolator(new LinearInterpolator());

                    ObjectAnimator objFadeOutPrev = ObjectAnimator.ofFloat(parentImageViewPrev, View.ALPHA, 1f, 0f);
                    objFadeOutPrev.setDuration(2000);
                    objFadeOutPrev.setInterpolator(new LinearInterpolator());

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(objFadeInNext).with(objFadeOutPrev);
                    animatorSet.start();

                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // When the fade ends, the new image becomes the previous one and the
                            // loop restarts, which draws the next index and waits another five
                            // seconds.
                            previousRandomNumber = currentRandomNumber;
                            setLoginImage();
                        }
                    });
                }
            }, 5000);
        }
    }

    /**
     * For example "port_3" becomes a file URI for loginImagePath/port_3.jpg.
     */
    private String getImageUriFromImageName(String imageName) {
        return Uri.fromFile(new File(loginImagePath, imageName + ".jpg")).toString();
    }

    // Extracts the login images from the patch expansion file in the OBB directory
    private void moveLoginImages() {

        try {
            // Only the first file in the OBB directory whose name contains "patch" is used; when
            // none is found nothing is unzipped, and any exception is printed and ignored, so
            // updateImage later falls back to the bundled drawables.
            File dir = new File(getObbDir().toString() + "/");
            String zipPath = "";

            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (file.getName().contains("patch")) {
                        zipPath = file.getName();
                        break;
                    }
                }
            }

            if (!zipPath.isEmpty()) {
                UnzipUtil.unzip(dir.getAbsolutePath() + "/" + zipPath, SessionManager.getResourceImageDestinationPath());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadLogoToCompanyLogo() {

        // The logo is looked up by the drawable name set in BuildConfig.COMPANY_LOGO_IMAGE;
        // getIdentifier returns 0 when no drawable has that name.
        int resId = getResources().getIdentifier(BuildConfig.COMPANY_LOGO_IMAGE, "drawable", getPackageName());
        companyLogo.setImageResource(resId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared preference loginScreen is true only between onResume and onPause, so other
        // code can tell whether this screen is in front.
        LocalPreferenceManager.storeIntoSharedPreferenceBool("loginScreen", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalPreferenceManager.storeIntoSharedPreferenceBool("loginScreen", false);
    }

    @Override
    public void onClick(View v) {
        // In an admin client login the typed fields are ignored and the button repeats the client
        // login with the stored admin credentials.
        if (v == login) {
            if (isAdminClientLogin) {
                processAdminClientLogin();
            }
            else {
                String e = email.getText().toString();
                String p = password.getText().toString();
                // Email is checked before password, so only the first failing check is reported;
                // the card is hidden only after both checks pass.
                if (!CommonHelper.EmailValidator(e)) {
                    ToastHelper.showError(LoginActivity.this, getResources().getString(R.string.wrong_email_message));
                    return;
                }
                if (!CommonHelper.PasswordValidator(p)) {
                    ToastHelper.showError(LoginActivity.this, getResources().getString(R.string.wrong_password_message));
                    return;
                }
                loginContainer.setVisibility(View.GONE);
                loginDummy.setVisibility(View.GONE);
                loginUser(e, p);
            }
        }
        if (v == view) {
            CommonHelper.hideSoftKeyboard(LoginActivity.this);
        }
        // The reset form checks only the email, because the password field is hidden in that
        // layout.
        if (v == reset_button) {
            String e = email.getText().toString();

            if (!CommonHelper.EmailValidator(e)) {
                ToastHelper.showError(LoginActivity.this, getResources().getString(R.string.wrong_email_message));
                return;
            }

            callResetPasswordApi(e);
        }


    }

    /**
     * Logs the admin in as the chosen client by sending the stored admin email, password and
     * company id with the client id; the result object then takes the same route as a normal login
     * through processCompanyDetails.
     */
    private void processAdminClientLogin() {
        RequestParams params = new RequestParams();
        params.put("email", SessionManager.getAdminEmail());
        params.put("password", SessionManager.getAdminPassword());

        params.put("companyid", SessionManager.getCompanyId());
        params.put("clientid", adminClientId);

        MyAsyncHttpClient.post(this, "https://travel-portal.example/api/index.php/apiv2/api/clientlogin", params, new ApiResponseListener() {
            @Override
            public void onApiStart() {
                genericProgressHud.showProgress();
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                try {
                    JSONObject result = response.getJSONObject("result");
                    processCompanyDetails(result);


                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply without a result object, or any failure while processing it, goes
                    // through the same path as a network failure, so the HUD is dismissed and the
                    // form comes back.
                    onApiFail(getResources().getString(R.string.common_error));
                }
            }

            @Override
            public void onApiFail(String error) {
                // The form comes back, so its login button can try the client login again.
                genericProgressHud.dismissProgress();
                ToastHelper.showError(LoginActivity.this, error);
                loginContainer.setVisibility(View.VISIBLE);
                loginDummy.setVisibility(View.GONE);
            }
        });
    }

    private void loginUser(String e, String p) {
        RequestParams params = new RequestParams();
        params.put("email", e);
        params.put("password", p);


        // The company id from the build is sent unless HELP_SCREEN_PREFIX is "st"; for those
        // builds the server lists the user's companies in its reply.
        if (!BuildConfig.HELP_SCREEN_PREFIX.equalsIgnoreCase("st")) {
            params.put("companyid", BuildConfig.COMPANY_ID);
        }

        // Set before the request, so the slideshow stops at its next step; each failure path below
        // clears it again, but nothing here restarts the loop.
        isMovedOn=true;

        MyAsyncHttpClient.post(this, "https://travel-portal.example/api/index.php/apiv2/api/login", params, new ApiResponseListener() {
            @Override
            public void onApiStart() {
                genericProgressHud.showProgress();
            }

            @Override
            public void onApiSuccess(JSONObject response) {

                try {
                    // For the st and hopper builds the reply holds result.company as an array:
                    // none means a mismatch, several open the consultant picker, and exactly one
                    // is used directly.
                    if(BuildConfig.HELP_SCREEN_PREFIX.equalsIgnoreCase("st")||BuildConfig.HELP_SCREEN_PREFIX.equalsIgnoreCase("hopper")){
                        JSONArray companyArray = response.getJSONObject("result").getJSONArray("company");
                        if (companyArray.length() == 0) {
                            loginContainer.setVisibility(View.VISIBLE);
                            loginDummy.setVisibility(View.GONE);
                            ToastHelper.showError(LoginActivity.this, "Email & Password mismatch");
                        } else if(companyArray.length() > 1){
                            genericProgressHud.dismissProgress();
                            showConsultantViewDialog(companyArray);
                        }
                        else {
                            JSONObject company = companyArray.getJSONObject(0);
                            processCompanyDetails(company);
                        }
                    }
                    else {
                        // Other builds take the result object as the company entry and append it
                        // to the end of the consultant array, so the choice is made between the
                        // consultant entries followed by the company itself.
                        JSONObject companyObject = response.getJSONObject("result");

                        JSONArray clientArray = response.getJSONArray("consultant");

                        clientArray.put(companyObject);

                        if (clientArray.length() == 0) {
                            loginContainer.setVisibility(View.VISIBLE);
                            loginDummy.setVisibility(View.GONE);
                            ToastHelper.showError(LoginActivity.this, "Email & Password mismatch");
                        } else if (clientArray.length() > 1) {
                            genericProgressHud.dismissProgress();
                            CompanySelectionDialog dialog = new CompanySelectionDialog(LoginActivity.this, clientArray, new CompanySelectionDialog.CompanySelectionListener() {
                                @Override
                                public void companySelected(int index) {

                                    try {
                                        // The selection dialog's index is reduced by one before it
                                        // is used to look up the entry in clientArray.
                                        processCompanyDetails(clientArray.getJSONObject(index-1));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog.showDialog();
                        } else {
                            JSONObject clientDetails = clientArray.getJSONObject(0);
                            processCompanyDetails(clientDetails);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    isMovedOn=false;
                    genericProgressHud.dismissProgress();
                    ToastHelper.showError(LoginActivity.this, "JSON Error");
                    loginContainer.setVisibility(View.VISIBLE);
                    loginDummy.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                    isMovedOn=false;
                    loginDummy.setVisibility(View.VISIBLE);
                    genericProgressHud.dismissProgress();
                    ToastHelper.showError(LoginActivity.this, getResources().getString(R.string.common_error));

                }
            }

            @Override
            public void onApiFail(String error) {
                genericProgressHud.dismissProgress();
                isMovedOn=false;
                ToastHelper.showError(LoginActivity.this, error);
                loginContainer.setVisibility(View.VISIBLE);
                loginDummy.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows a bottom sheet listing the companies in the array, and the continue button passes the
     * adapter's selected entry to processCompanyDetails.
     */
    private void showConsultantViewDialog(final JSONArray clientArray) {

        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.consult_view_layout_one);
        // viewItems is a field, so it is cleared before each fill; otherwise a second login would
        // list the earlier companies again.
        viewItems.clear();
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerview);
        CardView dialogButton = (CardView) dialog.findViewById(R.id.continue_button_dummy);
        dialogButton.setCardBackgroundColor(ThemeSettings.getColorPrimary(LoginActivity.this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        for (int i = 0; i < clientArray.length(); i++) {

            // Every entry needs logoimage, companyname, role, themecolormain and username as
            // strings; an entry missing one of these is printed and left out of the list.
            try {
                JSONObject clientDetails = clientArray.getJSONObject(i);
                ViewItem viewItem = new ViewItem();
                viewItem.setImage(clientDetails.getString("logoimage"));
                viewItem.setApp_name(clientDetails.getString("companyname"));
                viewItem.setUserRole(clientDetails.getString("role"));

                viewItem.setThemecolor(clientDetails.getString("themecolormain"));
                viewItem.setUsername(clientDetails.getString("username"));


                viewItems.add(viewItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        consultViewAdapter = new ConsultViewAdapter(viewItems, getApplicationContext());
        recyclerView.setAdapter(consultViewAdapter);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An adapter position of -1 means no row is selected, so the user is asked to pick
                // one instead.
                if (consultViewAdapter.getPosition() != -1) {
                    try {
                        processCompanyDetails(clientArray.getJSONObject(consultViewAdapter.getPosition()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.showError(LoginActivity.this, "Please select to proceed");
                }

            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The dialog cannot be dismissed by touching outside it or by pressing back, so the user
        // must choose a company to continue.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The attributes are copied, changed to full width, content height and bottom gravity with
        // a slide-up animation, and applied after show() so they take effect on the shown window.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        layoutParams.windowAnimations = R.style.DialogAnimationFromBottom1;
        dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * Applies a chosen company entry to the session, and first settles the app-lock state;
     * getString throws JSONException when role or userid is missing, which the callers treat as a
     * failed login.
     */
    private void processCompanyDetails(final JSONObject companyDetails) throws JSONException {

        companyDetails.getString("role");
        String userId = companyDetails.getString("userid");

        // When the app is locked and a different user signs in, the dialog decides: yes unlocks
        // and returns to the existing session without reading the new entry, and no wipes local
        // data and the two message flags before logging the new user in through processLogin.
        if (SessionManager.isAppLocked()) {
            if (!userId.equalsIgnoreCase(SessionManager.getUserId())) {
                genericProgressHud.dismissProgress();
                LockStatusConfirmationDialog dialog = new LockStatusConfirmationDialog(this, new YesNoListener() {
                    @Override
                    public void onYesClick() {
                        SessionManager.setAppLocked(false);
                        SessionManager.logIn();
                        goHome();
                    }

                    @Override
                    public void onNoClick() {
                        try {
                            SessionManager.wipeData(LoginActivity.this);
                            LocalPreferenceManager.storeIntoSharedPreferenceBool("silentPushMessage", false);
                            LocalPreferenceManager.storeIntoSharedPreferenceBool("newMessageFromAdmin", false);
                            processLogin(companyDetails);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialog.showDialog();
            }
            else {
                SessionManager.setAppLocked(false);
                SessionManager.logIn();
                goHome();
            }
        }
        else {
            processLogin(companyDetails);
        }
    }

    /**
     * Copies the entry's fields into SessionManager and then starts the logo, theme and currency
     * chain through goToHome; it also runs after the lock dialog, where the HUD may already be
     * dismissed, so it is shown again if needed.
     */
    private void processLogin(JSONObject companyDetails) throws JSONException {

        if (!genericProgressHud.isShowing()) {
            genericProgressHud.showProgress();
        }

        SessionManager.setAppLocked(false);

        String role = companyDetails.getString("role");
        String userId = companyDetails.getString("userid");

        SessionManager.setCompanyId(companyDetails.getString("companyid"));
        // In an admin client login the returned role is not stored, so the session keeps the role
        // it already holds.
        if (!isAdminClientLogin) {
            SessionManager.setUserRole(role);
        }

        // A consultant's userid is stored as the admin id and leaves the stored user id alone; for
        // other roles the user id is replaced.
        if (role.equalsIgnoreCase("consultant")) {
            SessionManager.setAdminId(companyDetails.getString("userid"));
        }
        else {
            // The client counts as different when no user id is stored, or when a non-empty stored
            // id differs from the new one: stored "42" and new "57" gives true, stored "42" and
            // new "42" gives false, and an empty stored id gives false.
            isDifferentClient = (SessionManager.getUserId() == null) ||
                    ((SessionManager.getUserId() != null && !SessionManager.getUserId().isEmpty()) && !userId.equalsIgnoreCase(SessionManager.getUserId()));
            SessionManager.setUserId(userId);
        }

        // A consultant's typed email and password are kept trimmed in the session;
        // processAdminClientLogin sends them later when the consultant opens a client.
        if (role.equalsIgnoreCase("consultant")) {
            SessionManager.setAdminEmail(email.getText().toString().trim());
            SessionManager.setAdminPassword(password.getText().toString().trim());
        }

        SessionManager.setAPIKey(companyDetails.getString("apikey"));

        SessionManager.setEmergencyContact(companyDetails.getString("emergencycontact"));
        SessionManager.setUserName(companyDetails.getString("username"));
        SessionManager.setCompanyName(companyDetails.getString("companyname"));
        SessionManager.setStartingHour(companyDetails.getString("ophours_start"));
        SessionManager.setEndingHour(companyDetails.getString("ophours_end"));
        SessionManager.setUserEmail(companyDetails.getString("email"));

        SessionManager.logIn();
        SessionManager.setTutorialRequirement();

        LocalPreferenceManager.storeIntoSharedPreferenceBool("isMessageFirstTime", true);

        logoServerPath = "https://travel-portal.example/api/" + companyDetails.getString("logoimagev2");

        // Push tags are sent only for a direct login: consultants are tagged with their admin id
        // and role, and every other role is tagged as client with its user id.
        if (!isAdminClientLogin) {
            OneSignal.sendTag("userid", (role.equalsIgnoreCase("consultant") ? SessionManager.getAdminId() : SessionManager.getUserId()));
            OneSignal.sendTag("companyid", SessionManager.getCompanyId());
            OneSignal.sendTag("role", (!role.equalsIgnoreCase("consultant") ? "client" : role));
            OneSignal.getTags(tags ->
            {
                System.out.println("SplashScreenActivity.ok tag" + tags.toString());
            });

        }

        goToHome(logoServerPath);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the slideshow starts here only
        // when storage access is already granted; otherwise it starts from
        // onRequestPermissionsResult after the grant.
        if (checkPermissionProvided(getResources().getString(R.string.storage))) {
            setLoginImage();
        }
    }

    /**
     * From Android M onward, both read and write storage must be granted; if either is denied this
     * returns false and shows a dialog whose accept button asks for both permissions and whose
     * decline button closes the app.
     */
    private boolean checkPermissionProvided(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck1 == PackageManager.PERMISSION_DENIED || permissionCheck2 == PackageManager.PERMISSION_DENIED) {
                PermissionDialog permissionDialog = new PermissionDialog(this, permission, new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                        if (permission.equalsIgnoreCase(LoginActivity.this.getResources().getString(R.string.storage))) {
                            ActivityCompat.requestPermissions(LoginActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    ActivityBase.REQUEST_STORAGE);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        closeApplication();
                    }
                });
                permissionDialog.showDialog();
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case ActivityBase.REQUEST_STORAGE:
                // Any refused storage permission closes the app, because the login images are read
                // from storage.
                if (!verifyPermissions(grantResults)) {
                    closeApplication();
                } else {
                    setLoginImage();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean verifyPermissions(int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // refused.
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops the slideshow and hands over to ClosingActivity with CLEAR_TOP, which clears
     * activities above an existing ClosingActivity instance, then finishes this screen.
     */
    private void closeApplication() {
        isMovedOn=true;
        Intent intent = new Intent(LoginActivity.this, ClosingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Downloads the company logo off the main thread and then, on the main thread, loads the theme
     * and fetches currencies, so routing waits until all three steps are done.
     */
    private void goToHome(String logoServerPath) {

        AsyncTask<String, Void, Void> asyncTask = new AsyncTask<String, Void, Void>() {

            private String logoLocalPath;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (!genericProgressHud.isShowing()) {
                    genericProgressHud.showProgress();
                }
            }

            @Override
            protected Void doInBackground(String... objects) {

                try {
                    // The two execute arguments arrive in order: the server URL first and the
                    // local file name <companyId>_logo.png second.
                    String logoServerPath = objects[0];
                    String logoFileName = objects[1];

                    ImageUtils.checkForSdCardFolder();
                    logoLocalPath = ImageUtils.BASE_PATH + logoFileName;

                    System.out.println("LOGO SERVER PATH: " + logoServerPath);
                    System.out.println("LOGO LOCAL PATH: " + logoLocalPath);

                    File logoImgFile = new File(logoLocalPath);
                    URL logoImgUrl = new URL(logoServerPath);
                    try (InputStream inputStream = logoImgUrl.openStream()) {
                        // The logo is written as PNG, for which the quality argument of 100 has no
                        // effect; any failure, including a stream that does not decode, is printed
                        // and skips storing the local path.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (!logoImgFile.exists()) {
                            logoImgFile.createNewFile();
                        }
                        try (FileOutputStream os = new FileOutputStream(logoImgFile)) {
                            boolean canCompressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                            if (!canCompressed) {
                                System.out.println("logo image file could not be saved");
                            }
                        }
                    }
                    SessionManager.setLogoImagePath(logoLocalPath);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs even when the download failed, so a missing logo does not stop the login.
                ThemeSettings.initThemeSettings(LoginActivity.this, new ThemeLoadedListener() {
                    @Override
                    public void onThemeLoaded() {
                        fetchCurrencyDetails();
                    }
                });
            }
        };
        asyncTask.execute(logoServerPath, SessionManager.getCompanyId() + "_logo.png");
    }

    private void fetchCurrencyDetails() {

        CurrencyFragment.getDataFromAPI(LoginActivity.this, new CurrencyFetchedListner() {
            @Override
            public void onComplete() {

                genericProgressHud.dismissProgress();

                // An admin client login always asks for a sync; a direct login asks only when
                // processLogin found a different client.
                if (isAdminClientLogin) {
                    SessionManager.setSyncNeeded(true);
                }
                else {
                    if (isDifferentClient) {
                        SessionManager.setSyncNeeded(true);
                    }
                }

                SessionManager.setIsDifferentClient(isDifferentClient);
                // Routing uses the role stored in the session: app users and admin client logins
                // sync before going home, consultants open the client list, and any other role is
                // refused and logged out, with the form shown again.
                if (SessionManager.getUserRole().equalsIgnoreCase("appuser") || isAdminClientLogin) {
                    syncTripAndDownloadImages();
                }
                else if (SessionManager.getUserRole().equalsIgnoreCase("consultant")) {
                    isMovedOn=true;
                    Intent i = new Intent(LoginActivity.this, ClientListActivity.class);
                    i.putExtra("needSync", true);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    finish();
                }
                else {
                    ToastHelper.showError(LoginActivity.this, "You don't have permission to access the app");
                    SessionManager.logOut(LoginActivity.this);
                    // The logout also cleared the tutorial flag that onCreate set for this screen.
                    SessionManager.setTutorialShown();
                    isMovedOn=false;
                    loginContainer.setVisibility(View.VISIBLE);
                    loginDummy.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs the login sync through a SyncManager kept in a field, and only when it completes marks
     * the countdown as needed, flags an admin client login, and goes home.
     */
    private void syncTripAndDownloadImages()
    {
        syncManager=new SyncManager(LoginActivity.this, true);
        if (!genericProgressHud.isShowing()) {
            genericProgressHud.showProgress();
        }

        syncManager.loginSync(new SyncManager.LoginSyncListener()
        {
            @Override
            public void onLoginSyncCompleted()
            {

                if(genericProgressHud.isShowing())
                    genericProgressHud.dismissProgress();
                isMovedOn=true;
                SessionManager.setCountDownNeeded(true);
                if(isAdminClientLogin)
                    SessionManager.setAdminClientLoggedIn(true);
                goHome();

            }
        });
    }
    /**
     * Opens HomeActivity with needSync and needCountDown set and tells it whether this was an
     * admin client login; this screen finishes so back does not return to it.
     */
    private void goHome() {
        if (genericProgressHud.isShowing()) {
            genericProgressHud.dismissProgress();
        }
        Intent i = new Intent(this, HomeActivity.class);
        i.putExtra("needSync", true);
        i.putExtra("needCountDown", true);
        i.putExtra("isAdminLogin", isAdminClientLogin);
        startActivity(i);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the shared queue halts its dispatchers, so queued password requests are no
        // longer processed after the activity is gone.
        if (requestQueue != null)
            requestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        // Stops the slideshow before finishing, and uses the right-slide animations, which mirror
        // the left slide used when moving forward.
        isMovedOn=true;
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
