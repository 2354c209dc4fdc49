/*
 * Shows a yes/no dialog about unlocking the app for the user now signing in and passes the choice
 * to a YesNoListener. The dialog only reports the answer; acting on it is left to the listener.
 */
package au.com.pelnovan.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.YesNoListener;

/**
 * Asks, while the app is locked for another user, whether to unlock it for the user signing in.
 * No wipes the other user's stored data.
 */
public class LockStatusConfirmationDialog {

    private final Context context;
    private final YesNoListener listener;

    public LockStatusConfirmationDialog(Context context, YesNoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog() {
        // Not cancelable, so back or an outside tap cannot close it and the listener always hears
        // one of the two answers.
        new AlertDialog.Builder(context)
                .setTitle(R.string.lock_status_title)
                .setMessage(R.string.lock_status_message)
                .setPositiveButton(R.string.lock_status_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only reports the choice; any unlocking is done by the listener.
                        listener.onYesClick();
                    }
                })
                .setNegativeButton(R.string.lock_status_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only reports the choice; any wiping of stored data is done by the
                        // listener.
                        listener.onNoClick();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
