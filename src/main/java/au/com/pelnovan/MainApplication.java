/*
 * Sets up process-wide state when the app starts and exposes it to the rest of the code through
 * the static getInstance(), which returns null until onCreate has run. onCreate configures
 * OneSignal push, then creates the location helper, the image loader and two private
 * SharedPreferences stores. When a push notification is opened, its "type" field is read and the
 * app is locked, unlocked or wiped through SessionManager. Any other type, or no type at all, only
 * marks that a new notification arrived.
 */
package au.com.pelnovan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.service.MyNotificationExtenderService;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocationHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class MainApplication extends MultiDexApplication {
	/**
	 * Assigned at the start of onCreate; static callers such as the notification handler reach the
	 * app through it.
	 */
	static MainApplication instance;
	ImageLoader imageLoader;
	private LocationHelper locationHelper;
	private ActivityBase activityBase;

	private static final String PREFERENCE_STORAGE = "SmartTrips";
	private static final String PREFERENCE_STORAGE_BASIC = "SmartTripsBasic";
	private SharedPreferences sharedPreferences;
	private SharedPreferences sharedPreferencesBasic;

	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	public SharedPreferences getSharedPreferencesBasic() {
		return sharedPreferencesBasic;
	}

  private FirebaseAnalytics mFirebaseAnalytics;

	public static MainApplication getInstance() {
		return instance;
	}

	public ActivityBase getActivityBase() {
		return activityBase;
	}

	public void setActivityBase(ActivityBase activityBase) {
		this.activityBase = activityBase;
	}

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;

    // Logs everything to logcat but shows no on-screen OneSignal alerts.
    OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

    // OneSignal Initialization
    OneSignal.setAppId(BuildConfig.ONESIGNAL_APP_ID);
    OneSignal.initWithContext(this);
    OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
    OneSignal.setNotificationOpenedHandler(new OnePushNotificationOpenedHandler());
    OneSignal.setNotificationWillShowInForegroundHandler(new MyNotificationExtenderService());
		// The permission prompt is only requested on API 30 (Android 11) and above, and its result
		// is only logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			OneSignal.promptForPushNotifications(true, accepted -> {
				Log.i("Notifications", "accepted: " + accepted);
			});
		}

		locationHelper = new LocationHelper(this);
		// Created eagerly here; getImageLoader rebuilds it if it is still null.
		imageLoader = ImageUtils.initImageLoader(this);


		// The two stores are separate files, so clearing one leaves the other intact.
		sharedPreferences = getSharedPreferences(PREFERENCE_STORAGE, MODE_PRIVATE);
		sharedPreferencesBasic = getSharedPreferences(PREFERENCE_STORAGE_BASIC, MODE_PRIVATE);
	}

  public LocationHelper getLocationHelper() {
    return locationHelper;
  }

  /**
   * This code for support multidex
   */
  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installs secondary dex files as soon as the base context is attached, before onCreate runs
    // any code that may live in them.
    MultiDex.install(this);
  }

  public ImageLoader getImageLoader() {
    // Lazy fallback, so callers get a loader even if this runs before onCreate has assigned the
    // field.
    if (imageLoader == null) {
      imageLoader = ImageUtils.initImageLoader(this);
    }
    return imageLoader;
  }

  public void setFirebaseScreen(Activity activity, String screenName, String className) {
	 FirebaseAnalytics.getInstance(this).setCurrentScreen(activity, screenName, className);
  }

  /**
   * Handles a tap on a push notification and turns its "type" field into an app command.
   */
  public class OnePushNotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
      JSONObject additionalData = result.getNotification().getAdditionalData();
      // Types are matched ignoring case, so "LockApp" locks the app. A missing payload, a missing
      // "type" key, an unknown type or an exception while reading it all fall back to flagging a
      // new notification.
      if (additionalData != null && additionalData.has("type")) {
        try {
          String type = additionalData.getString("type");
          if (type.equalsIgnoreCase("lockapp")) {
            // Goes through the static instance rather than the enclosing object, so it relies on
            // onCreate having set it.
            MainApplication.getInstance().lockApp();
          } else if (type.equalsIgnoreCase("unlockapp")) {
          	MainApplication.getInstance().unlockApp();
          } else if (type.equalsIgnoreCase("wipeapp")) {
            MainApplication.getInstance().wipeData();
          } else {
            SessionManager.setNewNotificationArrived(true);
          }
        } catch (Exception e) {
          SessionManager.setNewNotificationArrived(true);
          e.printStackTrace();
        }
      } else {
        SessionManager.setNewNotificationArrived(true);
      }
    }
  }

  public void lockApp() {
    // Records the locked flag before telling SessionManager to lock; unlockApp clears the flag in
    // the same order.
    SessionManager.setAppLocked(true);
    SessionManager.lockApp();
  }

  public void unlockApp() {
    SessionManager.setAppLocked(false);
    SessionManager.unlockApp();
  }

  public void wipeData() {
    // Passes the application as the context for the wipe.
    SessionManager.wipeData(this);

  }
}
