package au.com.pelnovan.service;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.session.SessionManager;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

/**
 * Handles a push that arrives while the app is open: stores it as unread, raises the
 * new-notification flag and lets OneSignal show it.
 */
public class MyNotificationExtenderService implements OneSignal.OSNotificationWillShowInForegroundHandler {

    @Override
    public void notificationWillShowInForeground(OSNotificationReceivedEvent notificationReceivedEvent) {
        OSNotification notification = notificationReceivedEvent.getNotification();
        if (!DBWrapper.isInitiated()) {
            DBWrapper.init(MainApplication.getInstance());
        }
        // storeNotification tells the database's NotificationLocalListener.
        DBWrapper.storeNotification(notification.getTitle(), notification.getBody(), System.currentTimeMillis());
        SessionManager.setNewNotificationArrived(true);
        notificationReceivedEvent.complete(notification);
    }
}
