package au.com.pelnovan;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.au.smarttrips.angastravel";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.5";
    public static final String LOGIN_BG_IMAGE = "my_trip_bg";
    public static final String LOGO_IMAGE_NAME = "angas_logo";
    public static final String SIDE_MENU_LOGO = "angas_logo";
    public static final String TEXT_COLOR_PRIMARY = "#585757";
    public static final String TEXT_COLOR_SECONDARY = "#696969";
    public static final String COMPANY_ID = "45";
    public static final String THEME_COLOR_PRIMARY = "#12ab51";
    public static final String BUTTON_COLOR = "#12ab51";
    public static final String THEME_COLOR_SECONDARY = "#0a2547";
    public static final String SPLASH_FILE_NAME = "splash_angas";
    public static final int RATING_THRESHOLD = 5;
    public static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    public static final String REVIEW_URL = "market://details?id=com.mapswithme.maps.pro";
    public static final String SUPPORT_MAIL = "android@maps.me";
    public static final String ABOUT_URL = "https://www.travel-company.example/";
    public static final String ABOUT_TEXT = "About Example Travel Docs";
    public static final String HELP_SCREEN_PREFIX = "angas";
    public static final String COMPANY_LOGO_IMAGE = "angas_logo";
}
