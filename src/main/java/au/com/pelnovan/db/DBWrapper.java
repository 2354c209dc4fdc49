package au.com.pelnovan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import au.com.pelnovan.constants.InformationText;
import au.com.pelnovan.interfaces.NotificationLocalListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static access to the app's SQLite database: information texts, trips and notifications.
 * Every database call is synchronized on the class, so any thread may use it. After destroy the
 * next call reopens the database with the last context given to init.
 */
public class DBWrapper {

    private static final String DATABASE_NAME = "smarttrips.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_INFO = "information_text";
    private static final String TABLE_TRIPS = "trips";
    private static final String TABLE_NOTIFICATIONS = "notifications";
    private static final String[] TRIP_KEYS = {"tripid", "tripname", "destination", "startdate", "enddate"};

    private static Context appContext;
    private static DatabaseHelper helper;
    private static NotificationLocalListener notificationLocalListener;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_INFO + " (type TEXT PRIMARY KEY, html TEXT, companyid TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_TRIPS + " (tripid TEXT PRIMARY KEY, tripname TEXT,"
                    + " destination TEXT, startdate TEXT, enddate TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " title TEXT, message TEXT, time INTEGER, isread INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Opens the database. Calling it again with the same application keeps the open database.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper != null && app == appContext) {
            return;
        }
        destroy();
        appContext = app;
        helper = new DatabaseHelper(app);
    }

    public static synchronized boolean isInitiated() {
        return helper != null;
    }

    /**
     * Closes the database.
     */
    public static synchronized void destroy() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (appContext == null) {
                throw new IllegalStateException("DBWrapper.init has not been called");
            }
            helper = new DatabaseHelper(appContext);
        }
        return helper.getWritableDatabase();
    }

    /**
     * Empties every table.
     */
    public static synchronized void flushDatabase() {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_INFO, null, null);
            db.delete(TABLE_TRIPS, null, null);
            db.delete(TABLE_NOTIFICATIONS, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // region information texts

    public static synchronized boolean isLocalDataExists(InformationText.InfoText type) {
        return DatabaseUtils.queryNumEntries(getDatabase(), TABLE_INFO, "type = ?", new String[]{type.name()}) > 0;
    }

    /**
     * Returns the stored html for the type, or null if none is stored.
     */
    public static synchronized String getInformationText(InformationText.InfoText type) {
        try (Cursor c = getDatabase().query(TABLE_INFO, new String[]{"html"}, "type = ?",
                new String[]{type.name()}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Stores the html for the type, replacing any earlier text of that type.
     */
    public static synchronized void storeInformationText(Context context, InformationText.InfoText type, String html, String companyId) {
        if (helper == null) {
            init(context);
        }
        ContentValues values = new ContentValues();
        values.put("type", type.name());
        values.put("html", html);
        values.put("companyid", companyId);
        getDatabase().insertWithOnConflict(TABLE_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // endregion

    // region trips

    /**
     * Replaces all stored trips with these.
     */
    public static synchronized void storeTrips(JSONArray trips) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_TRIPS, null, null);
            for (int i = 0; i < trips.length(); i++) {
                JSONObject trip = trips.optJSONObject(i);
                if (trip != null) {
                    storeTrip(trip);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts the trip, or replaces the stored one with the same tripid. A missing key is stored
     * as an empty string.
     */
    public static synchronized void storeTrip(JSONObject trip) {
        ContentValues values = new ContentValues();
        for (String key : TRIP_KEYS) {
            values.put(key, trip.optString(key));
        }
        getDatabase().insertWithOnConflict(TABLE_TRIPS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * All stored trips, ordered by start date.
     */
    public static synchronized ArrayList<JSONObject> getTrips() {
        ArrayList<JSONObject> trips = new ArrayList<>();
        try (Cursor c = getDatabase().query(TABLE_TRIPS, TRIP_KEYS, null, null, null, null, "startdate, tripid")) {
            while (c.moveToNext()) {
                trips.add(readTrip(c));
            }
        }
        return trips;
    }

    private static JSONObject readTrip(Cursor c) {
        Map<String, Object> trip = new LinkedHashMap<>();
        for (int i = 0; i < TRIP_KEYS.length; i++) {
            trip.put(TRIP_KEYS[i], c.isNull(i) ? "" : c.getString(i));
        }
        return new JSONObject(trip);
    }

    // endregion

    // region notifications

    public static synchronized void setNotificationLocalListener(NotificationLocalListener listener) {
        notificationLocalListener = listener;
    }

    /**
     * Number of unread notifications.
     */
    public static synchronized int getNotificationCount() {
        return (int) DatabaseUtils.queryNumEntries(getDatabase(), TABLE_NOTIFICATIONS, "isread = 0");
    }

    /**
     * Stores an unread notification and tells the listener.
     *
     * @param time Arrival time in milliseconds.
     */
    public static void storeNotification(String title, String message, long time) {
        synchronized (DBWrapper.class) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("message", message);
            values.put("time", time);
            values.put("isread", 0);
            getDatabase().insert(TABLE_NOTIFICATIONS, null, values);
        }
        notifyListener();
    }

    /**
     * All notifications, newest first, each with "title", "message" and "time".
     */
    public static synchronized ArrayList<JSONObject> getNotifications() {
        ArrayList<JSONObject> notifications = new ArrayList<>();
        try (Cursor c = getDatabase().query(TABLE_NOTIFICATIONS, new String[]{"title", "message", "time"},
                null, null, null, null, "time DESC, id DESC")) {
            while (c.moveToNext()) {
                Map<String, Object> notification = new LinkedHashMap<>();
                notification.put("title", c.isNull(0) ? "" : c.getString(0));
                notification.put("message", c.isNull(1) ? "" : c.getString(1));
                notification.put("time", c.getLong(2));
                notifications.add(new JSONObject(notification));
            }
        }
        return notifications;
    }

    /**
     * Marks every notification read and tells the listener.
     */
    public static void markNotificationsRead() {
        synchronized (DBWrapper.class) {
            ContentValues values = new ContentValues();
            values.put("isread", 1);
            getDatabase().update(TABLE_NOTIFICATIONS, values, "isread = 0", null);
        }
        notifyListener();
    }

    /**
     * Called outside the lock, so a listener may read the database from any thread.
     */
    private static void notifyListener() {
        NotificationLocalListener listener;
        synchronized (DBWrapper.class) {
            listener = notificationLocalListener;
        }
        if (listener != null) {
            listener.notificationChanged();
        }
    }

    // endregion
}
