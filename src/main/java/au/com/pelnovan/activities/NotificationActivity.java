/*
 * Builds a list screen in code from the notifications stored by DBWrapper, in the newest-first
 * order that query returns. Each row shows the title, then the message followed by its date and
 * time. An empty view with the no-notifications text covers the case where none are stored. After
 * the list is built, every notification is marked read and the session's unread count and
 * new-arrival flag are reset, so opening this screen clears them.
 */
package au.com.pelnovan.activities;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import au.com.pelnovan.R;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.session.SessionManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the stored notifications, newest first, and marks them all read on opening.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the database if nothing has initialised it yet. Without this, getNotifications
        // throws when no context was ever given to DBWrapper.
        if (!DBWrapper.isInitiated())
            DBWrapper.init(this);
        // Both formats follow the device locale and its 12/24-hour setting. Each row shows the
        // medium date and then the time.
        final java.text.DateFormat timeFormat = DateFormat.getMediumDateFormat(this);
        final java.text.DateFormat hourFormat = DateFormat.getTimeFormat(this);
        ArrayList<JSONObject> notifications = DBWrapper.getNotifications();

        FrameLayout root = new FrameLayout(this);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(R.string.no_notifications);
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        // ArrayAdapter would fill text1 with the JSON's toString, so getView overwrites both lines
        // after calling super.
        list.setAdapter(new ArrayAdapter<JSONObject>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, notifications) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                JSONObject notification = getItem(position);
                // A missing "time" gives 0, which is shown as the epoch start.
                Date time = new Date(notification.optLong("time"));
                ((TextView) row.findViewById(android.R.id.text1)).setText(notification.optString("title"));
                ((TextView) row.findViewById(android.R.id.text2)).setText(notification.optString("message")
                        + "\n" + timeFormat.format(time) + " " + hourFormat.format(time));
                return row;
            }
        });
        setContentView(root);

        // The read flags are cleared only after the list was loaded above. DBWrapper also tells
        // its notification listener about the change.
        DBWrapper.markNotificationsRead();
        SessionManager.resetNotificationCount();
        SessionManager.setNewNotificationArrived(false);
    }
}
