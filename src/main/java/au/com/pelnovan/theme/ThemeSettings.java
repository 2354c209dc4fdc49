/*
 * Holds the app's theme colours in static fields and hands them out by integer code. Colours come
 * from build-time defaults, from values saved in shared preferences, or from a per-company theme
 * fetched over HTTP. Every path that loads colours goes through the five-argument init, which
 * parses the hex strings, saves them on a first run and derives the fixed and shaded colours. A
 * preference flag decides whether saved colours replace the ones passed in. The getters that take
 * a Context call init again while their field is still 0, so they work before any explicit setup.
 */
package au.com.pelnovan.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import au.com.pelnovan.BuildConfig;
import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.ThemeLoadedListener;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.utils.DateHelper;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.loopj.android.http.RequestParams;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class ThemeSettings {
	/**
	 * getColor and getTextColor share these numbers but read them differently: 0 means
	 * MAIN_TEXT_COLOR to getTextColor but COLOR_PRIMARY to getColor, and 1 means SUB_TEXT_COLOR or
	 * COLOR_PRIMARY_DARK.
	 */
	public static final int MAIN_TEXT_COLOR=0;
	public static final int SUB_TEXT_COLOR=1;
	public static final int TRANSPARENT=2;
	public static final int WHITE=3;
	private static final int BLACK=4;
	private static final int RED=5;
	private static final int COLOR_PRIMARY_LIGHTER = 6;
	private static final int COLOR_PRIMARY_DARKER = 7;
	private static final int COLOR_BUTTON = 8;
	private static final int GRAY = 9;
	private static final int LINK = 10;
	private static final int GREEN = 11;
	private static final int TEXT_PRIMARY = 12;
	private static final int DOCUMENT_DIVIDER_COLOR = 13;
	public final static int COLOR_PRIMARY = 0;
	private final static int COLOR_PRIMARY_DARK = 1;
	/**
	 * Message bubble colours are fixed here and are never changed by init.
	 */
	private static int messageUserBgColor=Color.rgb(240, 240, 240);
	private static int messageUserTxColor=Color.rgb(85, 85, 85);
	private static int messageAdminBgColor=Color.rgb(220, 220, 220);
	private static int colorPrimary;
	private static int colorPrimaryDark;
	private static int colorMainText;
	private static int colorSecondaryText;
	private static int colorTransparent;
	private static int colorWhite;
	private static int colorBlack;
	private static int colorRed;
	private static int colorLightPrimary;
	private static int colorDarkPrimary;
	private static int colorButtonColor;
	private static int colorGray;
	private static int colorDocumentDivider;
	/**
	 * Server timestamp of the last applied remote theme, kept only in memory; a fetched theme is
	 * applied only when it is newer than this.
	 */
	private static DateTime updatedOn;
	/**
	 * Stores the website_url from the theme response.
	 */
	private static final String KEY_ABOUT_US_INITIATED = "key_about_us_initiated";
	private static final String KEY_COLOR_BUTTON = "key_color_button";
	private static final String KEY_COLOR_TEXT_SECONDARY = "key_color_text_secondary";
	private static final String KEY_COLOR_TEXT = "key_color_text";
	private static final String KEY_COLOR_SECONDARY = "key_color_secondary";
	/**
	 * Becomes true only once a fetched, non-default theme has been saved; while it is false, each
	 * call to initThemeSettings with a company id fetches again.
	 */
	private static final String KEY_COLOR_INITIATED = "key_color_initiated";
	private static final String KEY_COLOR_PRIMARY = "key_color_primary";

	/**
	 * Passes isDefault true, so the build colours are saved but the initiated flag stays false.
	 */
	private static void initDefaultThemeSettings(Context context){
		init(context, BuildConfig.THEME_COLOR_PRIMARY, BuildConfig.THEME_COLOR_SECONDARY, BuildConfig.TEXT_COLOR_PRIMARY, BuildConfig.TEXT_COLOR_SECONDARY,BuildConfig.BUTTON_COLOR, true);
	}

	/**
	 * When the flag is set, the five string arguments are replaced by the saved ones, so callers
	 * may pass nulls. Color.parseColor throws on a malformed string, leaving the fields parsed so
	 * far updated and nothing saved.
	 */
	public static void init(Context context, String color_primary, String color_primary_dark, String color_main_txt, String color_secondary_txt,String color_button, boolean isDefault){
		boolean initiated = LocalPreferenceManager.getPreferenceValBool(KEY_COLOR_INITIATED);
		if(initiated){
			color_primary = LocalPreferenceManager.getPreferenceVal(KEY_COLOR_PRIMARY);
			color_primary_dark = LocalPreferenceManager.getPreferenceVal(KEY_COLOR_SECONDARY);
			color_main_txt = LocalPreferenceManager.getPreferenceVal(KEY_COLOR_TEXT);
			color_secondary_txt = LocalPreferenceManager.getPreferenceVal(KEY_COLOR_TEXT_SECONDARY);
			color_button = LocalPreferenceManager.getPreferenceVal(KEY_COLOR_BUTTON);
		}

		Resources resources = context.getResources();
		colorPrimary = Color.parseColor(color_primary);
		colorPrimaryDark = Color.parseColor(color_primary_dark);
		colorMainText = Color.parseColor(color_main_txt);
		colorSecondaryText = Color.parseColor(color_secondary_txt);
		colorButtonColor = Color.parseColor(color_button);
		// Saving happens only while the flag is unset, and the flag becomes !isDefault, so saved
		// defaults don't block a later remote theme, while a saved remote theme overrides whatever
		// later calls pass in.
		if(! initiated){
			LocalPreferenceManager.storeIntoSharedPreference(KEY_COLOR_PRIMARY, color_primary);
			LocalPreferenceManager.storeIntoSharedPreference(KEY_COLOR_SECONDARY, color_primary_dark);
			LocalPreferenceManager.storeIntoSharedPreference(KEY_COLOR_TEXT, color_main_txt);
			LocalPreferenceManager.storeIntoSharedPreference(KEY_COLOR_TEXT_SECONDARY, color_secondary_txt);
			LocalPreferenceManager.storeIntoSharedPreference(KEY_COLOR_BUTTON, color_button);
			LocalPreferenceManager.storeIntoSharedPreferenceBool(KEY_COLOR_INITIATED, ! isDefault);
		}
		colorTransparent = resources.getColor(android.R.color.transparent);
		colorWhite = resources.getColor(android.R.color.white);
		colorBlack = Color.BLACK;
		colorRed = resources.getColor(android.R.color.holo_red_dark);
		colorGray = resources.getColor(R.color.message_header_time_bg);
		colorDocumentDivider = resources.getColor(R.color.document_divider_color);
		// Both shades derive from colorPrimary, so they must run after it is parsed.
		colorLightPrimary = prepareLightColor(colorPrimary);
		colorDarkPrimary = prepareDarkColor(colorPrimary);
	}

	/**
	 * Restores saved colours if a remote theme was stored, otherwise falls back to the build
	 * defaults.
	 */
	public static void init(Context context){
		boolean initiated = LocalPreferenceManager.getPreferenceValBool(KEY_COLOR_INITIATED);
		if(initiated){
			init(context, null, null, null, null,null, false);
		}else{
			initDefaultThemeSettings(context);
		}
	}

	/**
	 * Every branch calls listener.onThemeLoaded, but on the network branch only once the response
	 * or failure arrives, so callers must wait for it before reading colours.
	 */
	public static void initThemeSettings(Context context, final ThemeLoadedListener listener){
		String comId = SessionManager.getCompanyId();
		if(comId == null){
			initDefaultThemeSettings(context);
			listener.onThemeLoaded();
		}else{
			boolean initiated = LocalPreferenceManager.getPreferenceValBool(KEY_COLOR_INITIATED);
			if(initiated){
				init(context);
				listener.onThemeLoaded();
			}else{
				RequestParams params = new RequestParams();
				params.put("companyid", comId);
				MyAsyncHttpClient.post(context, "https://travelapp.example/api/index.php/apiv2/api/fetchthemesettings", params, new ApiResponseListener() {
					@Override
					public void onApiStart() { }

					@Override
					public void onApiSuccess(JSONObject response) {
						try{
							JSONObject json = response.getJSONObject("result");
							System.out.println("ThemeSettings.onApiSuccess"+json);
							DateTime updateDate = DateHelper.formatServerDate(json.getString("updatedon"));
							// A response whose updatedon is not later than updatedOn is skipped,
							// but the listener is still notified; after wipeData, updatedOn is
							// null and the next response is always applied.
							if(updatedOn == null || updateDate.getMillis() > updatedOn.getMillis()){
								// The flag is false on this branch, so this call saves the fetched
								// colours and sets the flag, and later calls skip the fetch.
								init(context, json.getString("primaryColor"), json.getString("secondaryColor"), json.getString("primaryTextColor"), json.getString("secondaryTextColor"), json.getString("buttonColor"), false);
								LocalPreferenceManager.storeIntoSharedPreference(KEY_ABOUT_US_INITIATED, json.getString("website_url"));
								updatedOn = updateDate;
							}
							listener.onThemeLoaded();
						}catch(Exception e){
							e.printStackTrace();
							// A malformed theme is handled as a failed fetch.
							onApiFail(e.getMessage());
						}
					}

					@Override
					public void onApiFail(String errorMessage) {
						// If no theme has been applied yet in this process, fall back to build
						// defaults; otherwise keep the colours already loaded.
						if(updatedOn==null){
							initDefaultThemeSettings(context);
						}
						listener.onThemeLoaded();
					}
				});
			}
		}
	}

	/**
	 * Lowers each channel by 0.2 of full scale and clamps at 0: a channel of 255 becomes 0.8 × 255
	 * = 204, and a channel of 30 (about 0.12) becomes 0. Color.rgb makes the result opaque, so any
	 * alpha is dropped.
	 */
	private static int prepareDarkColor(int color){
		float red=Color.red(color)/255.0f;
		float green=Color.green(color)/255.0f;
		float blue=Color.blue(color)/255.0f;
		red=Math.max(red-0.2f, 0.0f);
		green=Math.max(green-0.2f, 0.0f);
		blue=Math.max(blue-0.2f, 0.0f);
		return Color.rgb((int)(red*255), (int)(green*255), (int)(blue*255));
	}

	/**
	 * Mirrors prepareDarkColor by adding 0.2 and clamping at 1: a channel of 0 becomes 51 and 255
	 * stays 255. The int cast truncates rather than rounds.
	 */
	private static int prepareLightColor(int color){
		float red=Color.red(color)/255.0f;
		float green=Color.green(color)/255.0f;
		float blue=Color.blue(color)/255.0f;
		red=Math.min(red+0.2f, 1.0f);
		green=Math.min(green+0.2f, 1.0f);
		blue=Math.min(blue+0.2f, 1.0f);
		return Color.rgb((int)(red*255), (int)(green*255), (int)(blue*255));
	}

	/**
	 * A value of 0 is taken to mean not loaded yet and triggers init first.
	 */
	public static int getColorPrimary(Context context){
		if(colorPrimary == 0){
			init(context);
		}
		return colorPrimary;
	}

	public static int getColorPrimaryDark(Context context){
		if(colorPrimaryDark == 0){
			init(context);
		}
		return colorPrimaryDark;
	}

	public static int getColorMainText(){
		return colorMainText;
	}

	public static int getColorSecondaryText(){
		return colorSecondaryText;
	}

	/**
	 * android.R.color.transparent resolves to 0, so a TRANSPARENT request re-runs init on every
	 * call.
	 */
	public static int getColor(Context context, int color){
		if(getColor(color) == 0){
			init(context);
		}
		return getColor(color);
	}

	/**
	 * Same 0-means-unloaded rule, but codes take their getTextColor meanings.
	 */
	public static int getTextColor(Context context, int color){
		if(getTextColor(color) == 0){
			init(context);
		}
		return getTextColor(color);
	}

	/**
	 * Codes without a case, such as LINK or TEXT_PRIMARY, fall through to colorPrimary.
	 */
	public static int getColor(int colorCode){
		int resultColor = 0;
		switch(colorCode){
			case 	COLOR_PRIMARY:
				resultColor = colorPrimary;break;
			case 	COLOR_PRIMARY_LIGHTER:
				resultColor = colorLightPrimary;break;
			case 	COLOR_PRIMARY_DARKER:
				resultColor = colorDarkPrimary;break;
			case 	COLOR_BUTTON:
				resultColor = colorButtonColor;break;
			case COLOR_PRIMARY_DARK:
				resultColor = colorPrimaryDark;break;
			case TRANSPARENT:
				resultColor = colorTransparent;break;
			case WHITE :
				resultColor = colorWhite;break;
			case BLACK:
				resultColor = colorBlack;break;
			case RED:
				resultColor = colorRed;break;
			case GRAY:
				resultColor = colorGray;break;
			case GREEN:
				// GREEN is parsed again on every call rather than cached.
				resultColor = Color.parseColor("#32ad64");break;
			case DOCUMENT_DIVIDER_COLOR:
				resultColor = colorDocumentDivider;break;
			default:resultColor = colorPrimary;
		}
		return resultColor;
	}

	/**
	 * Unmatched codes give the main text colour, TEXT_PRIMARY gives the theme primary, and LINK is
	 * always plain blue whatever the theme.
	 */
	private static int getTextColor(int colorCode){
		switch(colorCode){
			case 	MAIN_TEXT_COLOR:
				return colorMainText;
			case 	SUB_TEXT_COLOR:
				return colorSecondaryText;
			case WHITE :
				return colorWhite;
			case BLACK:
				return colorBlack;
			case RED:
				return colorRed;
			case TEXT_PRIMARY:
				return colorPrimary;
			case LINK:
				return Color.BLUE;
			default:
				return colorMainText;
		}
	}

	public static int getBlack(){
		return colorBlack;
	}

	public static int getButtonColor(Context context){
		if(colorButtonColor == 0){
			init(context);
		}
		return colorButtonColor;
	}

	/**
	 * Derived on each call from the current button colour, so it follows theme changes.
	 */
	public static int getDarkerButtonColor(Context context){
		if(colorButtonColor == 0){
			init(context);
		}
		return prepareDarkColor(colorButtonColor);
	}

	public static int getColorPrimaryLight(Context context){
		if(colorPrimary == 0){
			init(context);
		}
		// Recomputed on every call and written back to the shared field.
		colorLightPrimary = prepareLightColor(colorPrimary);
		return colorLightPrimary;
	}

	public static int getMessageUserBgColor(){
		return messageUserBgColor;
	}

	public static int getMessageUserTxColor(){
		return messageUserTxColor;
	}

	public static int getMessageAdminBgColor(){
		return messageAdminBgColor;
	}

	public static int getMessageAdminTxColor(){
		return Color.BLACK;
	}

	/**
	 * Clears only the in-memory timestamp; saved colours and the initiated flag remain, so
	 * initThemeSettings still uses saved colours if the flag is set.
	 */
	public static void wipeData(){
		updatedOn = null;
	}
}
