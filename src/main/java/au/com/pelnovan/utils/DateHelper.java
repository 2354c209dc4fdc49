package au.com.pelnovan.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.TimeZone;

/**
 * Joda-Time helpers for the server's dates and the company's working hours.
 */
public class DateHelper {

    private static final DateTimeFormatter SERVER_DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter HOUR_FORMAT = DateTimeFormat.forPattern("HH:mm:ss");
    private static final DateTimeFormatter TIME_ONLY_FORMAT = DateTimeFormat.forPattern("h:mm a");

    /**
     * Sets Joda-Time's default zone to the device's current zone.
     */
    public static void initDateHelper() {
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }

    /**
     * Parses a server date such as "2024-05-01 13:45:00" in the default zone.
     */
    public static DateTime formatServerDate(String date) {
        return SERVER_DATE_FORMAT.parseDateTime(date);
    }

    /**
     * Returns today, in the default zone, at the time of an hour string such as "09:00:00".
     * Returns null for a null or empty string.
     */
    public static DateTime getFormattedTime(String hour) {
        if (hour == null || hour.isEmpty()) {
            return null;
        }
        LocalTime time = HOUR_FORMAT.parseLocalTime(hour);
        return time.toDateTimeToday();
    }

    /**
     * Whether now lies between start (inclusive) and end (exclusive). False if either bound is null.
     */
    public static boolean isInBetweenTime(DateTime start, DateTime end) {
        if (start == null || end == null) {
            return false;
        }
        DateTime now = DateTime.now();
        return !now.isBefore(start) && now.isBefore(end);
    }

    /**
     * Formats the time of day, for example "9:00 AM".
     */
    public static String getFormattedTimeOnly(DateTime dateTime) {
        return TIME_ONLY_FORMAT.print(dateTime);
    }
}
