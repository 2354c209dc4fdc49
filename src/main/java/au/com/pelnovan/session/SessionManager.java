package au.com.pelnovan.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.activities.LoginActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.utils.DateHelper;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;

import com.onesignal.OneSignal;

import java.io.File;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Class is responsible for handling user session and user data using SharedPreference.
 *
 */
public class SessionManager {

	/**
	 * Boolean value to decide whether Debug mode is on.
	 */
	public static final boolean IS_DEBUG = false;

	/**
	 * Get current user's login user id.
	 */
	public static String getUserId() {
		return LocalPreferenceManager.getPreferenceVal("userid");
	}

	/**
	 * Store current user's login user id.
	 */
	public static void setUserId(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("userid", pValue);
	}

	/**
	 * Get current user's login user adminId.
	 */
	public static String getAdminId() {
		return LocalPreferenceManager.getPreferenceVal("adminid");
	}

	/**
	 * Store current user's login admin user adminId.
	 */
	public static void setAdminId(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("adminid", pValue);
	}

	/**
	 * Get current user's login admin user adminEmail.
	 */
	public static String getAdminEmail() {
		return LocalPreferenceManager.getPreferenceVal("adminemail");
	}

	/**
	 * Store current user's login admin user adminEmail.
	 */
	public static void setAdminEmail(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("adminemail", pValue);
	}

	/**
	 * Get current user's login admin user adminPassword.
	 */
	public static String getAdminPassword() {
		return LocalPreferenceManager.getPreferenceVal("adminpassword");
	}

	/**
	 * Store current user's login admin user adminPassword.
	 */
	public static void setAdminPassword(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("adminpassword", pValue);
	}

	/**
	 * Get current user's APIKey.
	 */
	public static String getAPIKey() {
		return LocalPreferenceManager.getPreferenceVal("apikey");
	}

	/**
	 * Store current user's APIKey.
	 */
	public static void setAPIKey(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("apikey", pValue);
	}

	/**
	 * Return boolean value to check user's login status.
	 */
	public static boolean isLoggedIn() {
		// This is false after lockApp as well as after logout, so it does not by itself show
		// whether user data is still stored.
		return LocalPreferenceManager.getPreferenceValBool("isloggedin");
	}

	/**
	 * Set user's login status.
	 */
	public static void logIn() {
		LocalPreferenceManager.storeIntoSharedPreferenceBool("isloggedin", true);
	}

	/**
	 * Store user role after login.
	 *
	 * @param pValue User role string will be set into preference.
	 */
	public static void setUserRole(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("role", pValue);
	}

	/**
	 * Get currently logged in user role name.
	 */
	public static String getUserRole() {
		return LocalPreferenceManager.getPreferenceVal("role");
	}

	/**
	 * Set app lock condition to preference.
	 *
	 * @param pValue boolean value will be set.
	 */
	public static void setAppLocked(boolean pValue) {
		// This flag is stored separately from isloggedin; lockApp and unlockApp do not change it.
		LocalPreferenceManager.storeIntoSharedPreferenceBool("is_app_lock", pValue);
	}

	/**
	 * Returns whether the application is locked.
	 */
	public static boolean isAppLocked() {
		return LocalPreferenceManager.getPreferenceValBool("is_app_lock");
	}

	/**
	 * Lock the application.
	 */
	public static void lockApp() {
		// Locking only drops the logged-in flag and keeps every other stored value. unlockApp or
		// logIn restores access without re-fetching user data.
		LocalPreferenceManager.storeIntoSharedPreferenceBool("isloggedin", false);
		boolean isAppInForeground = LocalPreferenceManager.getPreferenceValBool("appInForeGround");
		boolean isLoginScreenLoaded = LocalPreferenceManager.getPreferenceValBool("loginScreen");
		// The app redirects to login only when it is in the foreground and the login screen is not
		// already showing. This avoids stacking a second login screen or starting one from the
		// background.
		if (isAppInForeground && !isLoginScreenLoaded) {
			Intent intent = new Intent(MainApplication.getInstance().getActivityBase(), LoginActivity.class);
			// CLEAR_TOP with NEW_TASK, followed by finishAffinity, leaves the login screen as the
			// only remaining activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			MainApplication.getInstance().getActivityBase().startActivity(intent);
			MainApplication.getInstance().getActivityBase().finishAffinity();
		}
	}

	/**
	 * Kill the app session.
	 *
	 * @param context Application context.
	 */
	public static void wipeData(Context context) {

		// The database wrapper is initialised with the given context before flushing. This lets
		// the wipe run even if nothing has opened the database yet.
		DBWrapper.init(context);
		DBWrapper.flushDatabase();

		// False means the stored logo is removed as well. Any "resource" directories under the
		// base path still survive the wipe.
		deleteExternalStorage(new File(ImageUtils.BASE_PATH), false);
		boolean isAppInForeground = LocalPreferenceManager.getPreferenceValBool("appInForeGround");
		boolean isLoginScreenLoaded = LocalPreferenceManager.getPreferenceValBool("loginScreen");
		// The foreground and login-screen flags are read before the preferences are cleared,
		// because clearing them first would make both read false and the redirect to login would
		// never happen.
		LocalPreferenceManager.clearPreferences();
		ThemeSettings.wipeData();
		if (isAppInForeground && !isLoginScreenLoaded) {
			Intent intent = new Intent(MainApplication.getInstance().getActivityBase(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			MainApplication.getInstance().getActivityBase().startActivity(intent);
			MainApplication.getInstance().getActivityBase().finishAffinity();
		}
	}

	/**
	 * Logout current user.
	 */
	public static void logOut(Context context, boolean pIsClosedFromMenu) {

		try {
			DBWrapper.init(context);
			DBWrapper.flushDatabase();
			// A false value means a full logout: the push tags are removed, preferences are
			// cleared and the user is sent to login. A true value only deletes local files and
			// keeps the session preferences.
			if (!pIsClosedFromMenu) {
				OneSignal.deleteTag("userid");
				OneSignal.deleteTag("companyid");
				LocalPreferenceManager.storeIntoSharedPreferenceBool("isloggedin", false);
				// As in wipeData, these flags must be read before clearPreferences below,
				// otherwise the redirect decision would always see false.
				boolean isAppInForeground = LocalPreferenceManager.getPreferenceValBool("appInForeGround");
				boolean isLoginScreenLoaded = LocalPreferenceManager.getPreferenceValBool("loginScreen");
				LocalPreferenceManager.clearPreferences();
				// The company id is stored again as null right after the clear, so the key holds
				// whatever the preference store keeps for a null value.
				setCompanyId(null);
				ThemeSettings.wipeData();
				if (isAppInForeground && !isLoginScreenLoaded) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					((Activity) context).finishAffinity();
					((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				}

				// Preferences were already cleared above, so the logo path is gone; passing false
				// deletes the logo along with everything else.
				deleteExternalStorage(new File(ImageUtils.BASE_PATH), false);
				deleteThumbCacheDirectory();
			} else {
				// The menu path keeps the company logo and does not clear preferences, so
				// getLogoImagePath still returns the stored path while the files are deleted.
				deleteExternalStorage(new File(ImageUtils.BASE_PATH), true);
				deleteThumbCacheDirectory();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void deleteThumbCacheDirectory() {

		File dir = new File(MainApplication.getInstance().getExternalFilesDir(null).getAbsolutePath());
		if (dir.exists() && dir.isDirectory()) {
			// Only the direct children are removed. A non-empty subdirectory is left in place, and
			// its delete returns false.
			for (File file : dir.listFiles()) {
				System.out.println(file.delete());
			}
		}
		// After the files are removed, the image loader's memory and disk caches are cleared too,
		// so images that were already loaded are not served again.
		MainApplication.getInstance().getImageLoader().clearMemoryCache();
		MainApplication.getInstance().getImageLoader().clearDiskCache();
	}

	/**
	 * Logout current user.
	 */
	public static void logOut(Context context) {
		// This overload always performs the full logout, never the menu-close variant.
		logOut(context, false);
	}

	/**
	 * Delete files stored in external storage, skipping "resource" directories.
	 *
	 * @param pKeepLogo When true, the stored company logo image is not deleted.
	 */
	private static void deleteExternalStorage(File directory, boolean pKeepLogo) {
		// Deletion is depth-first because File.delete only removes an empty directory. Children go
		// first so their parent can then be deleted.
		if (directory.isDirectory()) {

			for (File file : directory.listFiles()) {
				// A directory named "resource", in any letter case and at any depth, is skipped
				// with its whole contents. Its parent directories then stay non-empty, and their
				// delete calls return false.
				if (!(file.isDirectory() && file.getName().equalsIgnoreCase("resource"))) {
					deleteExternalStorage(file, pKeepLogo);
				}
			}
		}
		if (pKeepLogo) {
			// The comparison is case-insensitive and against File.toString. The stored logo path
			// must match that exact form, or the logo is deleted like any other file.
			if (!directory.toString().equalsIgnoreCase(getLogoImagePath())) {
				System.out.println(directory.delete());
			}
		} else {
			System.out.println(directory.delete());
		}
	}

	/**
	 * Get current company id.
	 */
	public static String getCompanyId() {
		return LocalPreferenceManager.getPreferenceVal("companyid");
	}

	/**
	 * Set currently login company id.
	 */
	public static void setCompanyId(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("companyid", pValue);
	}

	/**
	 * Set current company name.
	 *
	 * @param pValue Company name that needs to be set as company name.
	 */
	public static void setCompanyName(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("companyname", pValue);
	}

	/**
	 * Get currently set company name.
	 */
	public static String getCompanyName() {
		return LocalPreferenceManager.getPreferenceVal("companyname");
	}

	/**
	 * Set current user name.
	 *
	 * @param pValue User name value that will be set.
	 */
	public static void setUserName(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("username", pValue);
	}

	/**
	 * Get currently logged in user name.
	 */
	public static String getUserName() {
		return LocalPreferenceManager.getPreferenceVal("username");
	}

	/**
	 * Set company's emergency contact detail.
	 */
	public static void setEmergencyContact(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("emergencycontact", pValue);
	}

	/**
	 * Get company's emergency contact.
	 */
	public static String getEmergencyContact() {
		return LocalPreferenceManager.getPreferenceVal("emergencycontact");
	}

	/**
	 * Get notification count from preferences.
	 */
	public static int getNotificationCount() {
		return LocalPreferenceManager.getPreferenceValInt("notificationcount");
	}

	/**
	 * When user check the notification screen just clear the latest count
	 */
	public static void resetNotificationCount() {
		// The count is set to zero rather than removed, so getNotificationCount returns 0
		// afterwards.
		LocalPreferenceManager.storeIntoSharedPreferenceInt("notificationcount", 0);
	}


	/**
	 * Boolean value to check whether diary tutorial is shown.
	 */
	public static boolean isDiaryTutorialRequired() {
		// These tutorial flags use the Basic preference calls, unlike the session flags, and are
		// set back to true only through setTutorialRequirement.
		return LocalPreferenceManager.getPreferenceValBoolBasic("diary");
	}

	/**
	 * Invalidate Diary tutorial required flag.
	 */
	public static void invalidateDiaryTutorialRequired() {
		LocalPreferenceManager.storeIntoSharedPreferenceBoolBasic("diary", false);
	}

	/**
	 * Boolean value to check whether my documents tutorial is shown.
	 */
	public static boolean isDocumentTutorialRequired() {
		return LocalPreferenceManager.getPreferenceValBoolBasic("mydocuments");
	}

	/**
	 * Invalidate Document tutorial required flag.
	 */
	public static void invalidateDocumentTutorialRequired() {
		LocalPreferenceManager.storeIntoSharedPreferenceBoolBasic("mydocuments", false);
	}

	/**
	 * Set all the tutorial required flag.
	 */
	public static void setTutorialRequirement() {
		// The flags are reset only when all three of the diary, document and currency flags are
		// already false. If any one is still pending, nothing changes, including the two
		// add-tutorial flags.
		if (!isDiaryTutorialRequired() && !isDocumentTutorialRequired() && !isCurrencyTutorialRequired()) {
			LocalPreferenceManager.storeIntoSharedPreferenceBoolBasic("diary", true);
			LocalPreferenceManager.storeIntoSharedPreferenceBoolBasic("mydocuments", true);
			LocalPreferenceManager.storeIntoSharedPreferenceBoolBasic("is_currency_tutorial_required", true);
			LocalPreferenceManager.storeIntoSharedPreferenceBoolBasic("is_add_diary_tutorial", true);
			LocalPreferenceManager.storeIntoSharedPreferenceBoolBasic("is_add_my_document_tutorial", true);
		}
	}

	/**
	 * Get Current timestamp value from preferences.
	 *
	 */
	public static int getTimeStamp() {
		return LocalPreferenceManager.getPreferenceValInt("timestamp");
	}

	/**
	 * Set current timestamp value into preferences.
	 *
	 * @param pValue Timestamp value that will be set.
	 */
	public static void setTimeStamp(int pValue) {
		// The timestamp is kept as an int, so callers must fit it into the int range before
		// storing it.
		LocalPreferenceManager.storeIntoSharedPreferenceInt("timestamp", pValue);
	}

	/**
	 * Set starting working hour of the company.
	 *
	 * @param pValue Starting hour string value.
	 */
	public static void setStartingHour(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("starting_hour", pValue);
	}

	/**
	 * Set ending working hour of the company.
	 *
	 * @param pValue Ending hour string value.
	 */
	public static void setEndingHour(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("ending_hour", pValue);
	}

	/**
	 * Get currently configured starting working hour.
	 */
	private static DateTime getStartingHour() {
		return DateHelper.getFormattedTime(LocalPreferenceManager.getPreferenceVal("starting_hour"));
	}

	/**
	 * Get ending working hour of the company.
	 */
	private static DateTime getEndingHour() {
		return DateHelper.getFormattedTime(LocalPreferenceManager.getPreferenceVal("ending_hour"));
	}

	/**
	 * If the time is between starting hour and ending hour.
	 */
	public static boolean isInWorkingHour() {
		// Both bounds are parsed from the stored hour strings on every call, so changing a stored
		// hour affects the next call.
		return DateHelper.isInBetweenTime(getStartingHour(), getEndingHour());
	}

	/**
	 * Returns the company working hour in the default time zone.
	 */
	public static String getCompanyWorkingHour() {
		// Both times are converted to the device's default zone before formatting. The result
		// reads as "<start> to <end>" in local time.
		DateTime startTime = getStartingHour().toDateTime(DateTimeZone.getDefault());
		DateTime endTime = getEndingHour().toDateTime(DateTimeZone.getDefault());
		return DateHelper.getFormattedTimeOnly(startTime) + " to " + DateHelper.getFormattedTimeOnly(endTime);
	}

	/**
	 * Get tutorial shown status.
	 */
	public static boolean isTutorialShown() {
		return LocalPreferenceManager.getPreferenceValBool("help_screen_shown");
	}

	/**
	 * Invalidate tutorial shown value.
	 */
	public static void setTutorialShown() {
		LocalPreferenceManager.storeIntoSharedPreferenceBool("help_screen_shown", true);
	}

	/**
	 * Set path on where company logo will be stored.
	 *
	 * @param pValue Logo image path that will be set.
	 */
	public static void setLogoImagePath(String pValue) {
		// The key is shared with getSideMenuLogoPath and is compared against file paths when the
		// logo is kept during deletion.
		LocalPreferenceManager.storeIntoSharedPreference("logoimagev2", pValue);
	}

	/**
	 * Get path on where logo image is stored.
	 */
	public static String getLogoImagePath() {
		return LocalPreferenceManager.getPreferenceVal("logoimagev2");
	}

	/**
	 * Set last notification timestamp.
	 *
	 * @param pTimeStamp Timestamp that received in server will be received.
	 */
	public static void setNotificationTimeStamp(String pTimeStamp) {
		// Integer.parseInt throws NumberFormatException for a null or non-numeric string. It also
		// throws for a value outside the int range, for example "2147483648", so the caller must
		// pass a plain decimal int.
		LocalPreferenceManager.storeIntoSharedPreferenceInt("notification_timestamp", Integer.parseInt(pTimeStamp));
	}

	/**
	 * Get last notification timestamp value.
	 */
	public static int getNotificationTimeStamp() {
		return LocalPreferenceManager.getPreferenceValInt("notification_timestamp");
	}


	/**
	 * Return the id of the trip being visited last.
	 */
	public static String getLastUsedTripId() {
		return LocalPreferenceManager.getPreferenceVal("last_used_trip_id");
	}

	/**
	 * Set the trip id which is being visited by the user.
	 *
	 * @param pTripId Trip id which will be set.
	 */
	public static void setLastUsedTripId(String pTripId) {
		LocalPreferenceManager.storeIntoSharedPreference("last_used_trip_id", pTripId);
	}

	/**
	 * Returns weather in message screen or not.
	 */
	public static boolean isInMessageScreen() {
		return LocalPreferenceManager.getPreferenceValBool("is_message_screen");
	}

	/**
	 * Maintains if in message screen of not.
	 *
	 * @param pIsMessageScreen Condition to set code on it.
	 */
	public static void setMessageScreen(boolean pIsMessageScreen) {
		LocalPreferenceManager.storeIntoSharedPreferenceBool("is_message_screen", pIsMessageScreen);
	}

	/**
	 * Returns if new notification is arrived.
	 */
	public static boolean isNewNotificationArrived() {
		return LocalPreferenceManager.getPreferenceValBool("new_notification_came");
	}

	/**
	 * Sets boolean value to check whether new notification flag is arrived.
	 *
	 * @param pIsArrived Boolean value condition to check whether new notification is arrived.
	 */
	public static void setNewNotificationArrived(boolean pIsArrived) {
		LocalPreferenceManager.storeIntoSharedPreferenceBool("new_notification_came", pIsArrived);
	}

	/**
	 * Current selected base currency code from preferences, "AUD" if none is set.
	 */
	public static String getLastBaseCurrencyCode() {
		String baseCurrencyCode = LocalPreferenceManager.getPreferenceVal("base_currency_code");
		// A missing or empty stored code falls back to "AUD"; any other stored value is returned
		// unchanged.
		if (baseCurrencyCode == null || baseCurrencyCode.isEmpty()) {
			baseCurrencyCode = "AUD";
		}
		return baseCurrencyCode;
	}

	/**
	 * Store last used base currency code.
	 *
	 * @param pCurrencyCode Currency code that will be set into the preference.
	 */
	public static void setLastBaseCurrencyCode(String pCurrencyCode) {
		LocalPreferenceManager.storeIntoSharedPreference("base_currency_code", pCurrencyCode);
	}

	/**
	 * Get logo image path.
	 */
	public static String getSideMenuLogoPath() {
		// This reads the same key as getLogoImagePath, so the side menu always shows the same
		// stored path.
		return LocalPreferenceManager.getPreferenceVal("logoimagev2");
	}

	/**
	 * Returns whether sync is required of not.
	 */
	public static boolean isSyncNeeded() {
		return LocalPreferenceManager.getPreferenceValBool("sync_needed");
	}

	/**
	 * Set sync required flag.
	 *
	 * @param pNeedsSync Condition to check whether sync is required on not.
	 */
	public static void setSyncNeeded(boolean pNeedsSync) {
		LocalPreferenceManager.storeIntoSharedPreferenceBool("sync_needed", pNeedsSync);
	}

	/**
	 * Returns if the current state requires count down to be shown.
	 */
	public static boolean isCountDownNeeded() {
		return LocalPreferenceManager.getPreferenceValBool("countdownneeded");
	}

	/**
	 * Set if the current state requires count down to be shown.
	 *
	 * @param pIsNeeded Condition to check whether count down is required or not.
	 */
	public static void setCountDownNeeded(boolean pIsNeeded) {
		LocalPreferenceManager.storeIntoSharedPreferenceBool("countdownneeded", pIsNeeded);
	}

	/**
	 * Changes client if the client is different than existing.
	 *
	 * @param pIsDifferentClient Flag to check if client is different ot not.
	 */
	public static void setIsDifferentClient(boolean pIsDifferentClient) {
		LocalPreferenceManager.storeIntoSharedPreferenceBool("isDifferentClient", pIsDifferentClient);
	}

	/**
	 * Is Different client.
	 */
	public static boolean isDifferentClient() {
		return LocalPreferenceManager.getPreferenceValBool("isDifferentClient");
	}

	/**
	 * Unlock the security.
	 */
	public static void unlockApp() {
		// This sets the same flag as logIn; lockApp is the only method shown that clears it
		// without wiping data.
		LocalPreferenceManager.storeIntoSharedPreferenceBool("isloggedin", true);
	}

	/**
	 * Returns currently logged email into the session.
	 */
	public static String getUserEmail() {
		return LocalPreferenceManager.getPreferenceVal("user_email");
	}

	/**
	 * Sets currently logged email into the session.
	 *
	 * @param pValue Email string that will be set.
	 */
	public static void setUserEmail(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("user_email", pValue);
	}

	/**
	 * Gets last scroll position of the information.
	 */
	public static String getLastInfoPosition() {
		return LocalPreferenceManager.getPreferenceVal("info_position");
	}

	/**
	 * Sets last scroll position of the information.
	 *
	 * @param pPosition Padding position from the top.
	 */
	public static void setLastInfoPosition(String pPosition) {
		LocalPreferenceManager.storeIntoSharedPreference("info_position", pPosition);
	}

	/**
	 * Gets last information date.
	 */
	public static String getLastInfoDate() {
		return LocalPreferenceManager.getPreferenceVal("info_date");
	}

	/**
	 * Sets the last information get date.
	 *
	 * @param pDate Date query string.
	 */
	public static void setLastInfoDate(String pDate) {
		LocalPreferenceManager.storeIntoSharedPreference("info_date", pDate);
	}

	/**
	 * Gets current weather icon appearance.
	 */
	public static String getWeatherIcon() {
		return LocalPreferenceManager.getPreferenceVal("weather_icon");
	}

	/**
	 * Maintains latest weather icon appearance icon.
	 *
	 * @param pValue icon that will be set.
	 */
	public static void setWeatherIcon(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("weather_icon", pValue);
	}

	/**
	 * Gets weather location.
	 */
	public static String getWeatherLocation() {
		return LocalPreferenceManager.getPreferenceVal("weather_location");
	}

	/**
	 * Sets currently last info location into session.
	 *
	 * @param pValue Weather location.
	 */
	public static void setWeatherLocation(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("weather_location", pValue);
	}

	/**
	 * Returns currently set weather condition.
	 */
	public static String getWeatherCondition() {
		return LocalPreferenceManager.getPreferenceVal("weather_condition");
	}

	/**
	 * Set weather condition.
	 *
	 * @param pValue Weather condition string.
	 */
	public static void setWeatherCondition(String pValue) {
		LocalPreferenceManager.storeIntoSharedPreference("weather_condition", pValue);
	}

	/**
	 * Gets currently updated weather temperature.
	 */
	public static int getWeatherTemperature() {
		return LocalPreferenceManager.getPreferenceValInt("weather_temp");
	}

	/**
	 * Set latest temperature value into preference.
	 *
	 * @param pValue integer value that canbe set.
	 */
	public static void setWeatherTemperature(int pValue) {
		LocalPreferenceManager.storeIntoSharedPreferenceInt("weather_temp", pValue);
	}

	/**
	 * Returns if currency tutorial required.
	 */
	public static boolean isCurrencyTutorialRequired() {
		return LocalPreferenceManager.getPreferenceValBoolBasic("is_currency_tutorial_required");
	}

	/**
	 * Set currency tutorial required false flag.
	 */
	public static void invalidateCurrencyTutorial() {
		LocalPreferenceManager.storeIntoSharedPreferenceBoolBasic("is_currency_tutorial_required", false);
	}

	/**
	 * Returns if diary add tutorial is required or not.
	 */
	public static boolean isDiaryAddTutorialRequired() {
		return LocalPreferenceManager.getPreferenceValBoolBasic("is_add_diary_tutorial");
	}

	/**
	 * Set diary add tutorial is not required any more.
	 */
	public static void invalidateDiaryAddTutorialRequired() {
		LocalPreferenceManager.storeIntoSharedPreferenceBoolBasic("is_add_diary_tutorial", false);
	}

	/**
	 * Returns if my document add tutorial is required or not.
	 */
	public static boolean isMyDocAddTutorialRequired() {
		return LocalPreferenceManager.getPreferenceValBoolBasic("is_add_my_document_tutorial");
	}

	/**
	 * Set my document add tutorial is not required any more.
	 */
	public static void invalidateMyDocAddTutorialRequired() {
		LocalPreferenceManager.storeIntoSharedPreferenceBoolBasic("is_add_my_document_tutorial", false);
	}

	/**
	 * Invalidate and set admin user logged in for current company.
	 *
	 * @param pIsAdminClientLoggedIn If admin user is logged in for a current company.
	 */
	public static void setAdminClientLoggedIn(boolean pIsAdminClientLoggedIn) {
		LocalPreferenceManager.storeIntoSharedPreferenceBool("AdminClientLoggedIn", pIsAdminClientLoggedIn);
	}

	/**
	 * Get value to check whether admin is logged in for current company.
	 */
	public static boolean getAdminClientLoggedIn() {
		return LocalPreferenceManager.getPreferenceValBool("AdminClientLoggedIn");
	}

	/**
	 * Returns the resource directory name which will holds resources.
	 */
	public static String getResourceImageDestinationPath() {
		// No separator is added, so BASE_PATH must end with one. For example, a base of "/a/"
		// gives "/a/resource", which is the directory name that deleteExternalStorage skips.
		return ImageUtils.BASE_PATH + "resource";
	}

	/**
	 * Return the name of the obb file that the application will use to recover the resources.
	 */
	public static String getObbFileName() {
		// This is a fixed name; it does not depend on the logged-in user or company.
		return "patch.1.com.au.smarttrips.angastravel.obb";
	}


}
