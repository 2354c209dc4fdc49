package au.com.pelnovan.interfaces;

/**
 * Told when the stored notifications change (a new one arrives or all are marked read).
 */
public interface NotificationLocalListener {
    void notificationChanged();
}
