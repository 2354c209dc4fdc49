package au.com.pelnovan.ui.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.ToastListener;

/**
 * Shows error and success messages as toasts.
 */
public class ToastHelper {

    /**
     * How long Toast.LENGTH_LONG stays on screen, in milliseconds.
     */
    private static final long LONG_DURATION = 3500;

    /**
     * How long Toast.LENGTH_SHORT stays on screen, in milliseconds.
     */
    private static final long SHORT_DURATION = 2000;

    public static void showError(Context context, String message) {
        showError(context, message, null);
    }

    /**
     * Shows the error; the listener hears toastShown() at once and toastDismissed() when the toast
     * has gone.
     *
     * @param message The text; null shows the common error text.
     */
    public static void showError(Context context, String message, final ToastListener listener) {
        if (message == null || message.trim().isEmpty()) {
            message = context.getString(R.string.common_error);
        }
        show(context, message, Toast.LENGTH_LONG, LONG_DURATION, listener);
    }

    /**
     * @param message The text; null shows a plain "Done".
     */
    public static void showSuccess(Context context, String message) {
        if (message == null || message.trim().isEmpty()) {
            message = context.getString(R.string.login_toast_success_default);
        }
        show(context, message, Toast.LENGTH_SHORT, SHORT_DURATION, null);
    }

    private static void show(Context context, String message, int length, long duration, final ToastListener listener) {
        Toast.makeText(context.getApplicationContext(), message, length).show();
        if (listener != null) {
            listener.toastShown();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.toastDismissed();
                }
            }, duration);
        }
    }
}
