package au.com.pelnovan.utils;

import android.content.Context;

/**
 * Display set-up, called at start. Nothing it could record is read yet.
 */
public class DisplayManager {

    public DisplayManager(Context context) {
        initDisplayManager(context);
    }

    public static void initDisplayManager(Context context) {
    }
}
