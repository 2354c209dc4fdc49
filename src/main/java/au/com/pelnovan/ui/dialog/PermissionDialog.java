/*
 * Shows a non-cancelable dialog explaining why a permission is needed and passes the user's answer
 * to a PermissionListener. The message is picked by matching the given label against the app's own
 * label strings. The dialog does not request the permission itself; that is left to the listener.
 */
package au.com.pelnovan.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.PermissionListener;

/**
 * Explains why a permission is needed before the system asks for it.
 */
public class PermissionDialog {

    private final Context context;
    private final String permission;
    private final PermissionListener listener;

    /**
     * @param permission The label of the permission: R.string.storage, camera, call or location.
     */
    public PermissionDialog(Context context, String permission, PermissionListener listener) {
        this.context = context;
        this.permission = permission;
        this.listener = listener;
    }

    public void showDialog() {
        // Not cancelable, so exactly one of the listener's two methods is called.
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_title)
                .setMessage(getReason())
                .setPositiveButton(R.string.permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Means only that the user agreed to go on; the system permission has not
                        // been asked for yet.
                        listener.onPermissionGranted();
                    }
                })
                .setNegativeButton(R.string.permission_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPermissionDenied();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The explanation for the permission's label, or a general one for an unknown label.
     */
    private String getReason() {
        // Matched against the current locale's label strings, ignoring case, so the caller must
        // pass a label taken from these same resources.
        if (permission.equalsIgnoreCase(context.getString(R.string.storage))) {
            return context.getString(R.string.permission_reason_storage);
        } else if (permission.equalsIgnoreCase(context.getString(R.string.camera))) {
            return context.getString(R.string.permission_reason_camera);
        } else if (permission.equalsIgnoreCase(context.getString(R.string.call))) {
            return context.getString(R.string.permission_reason_call);
        } else if (permission.equalsIgnoreCase(context.getString(R.string.location))) {
            return context.getString(R.string.permission_reason_location);
        }
        // Any other label falls through to here and is put into the general message, so an unknown
        // label is still named to the user.
        return context.getString(R.string.permission_reason_other, permission);
    }
}
