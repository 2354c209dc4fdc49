package au.com.pelnovan.interfaces;

/**
 * Told when a toast appears and when it goes away.
 */
public interface ToastListener {

    void toastDismissed();

    void toastShown();
}
