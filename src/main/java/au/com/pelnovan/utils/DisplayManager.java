package au.com.pelnovan.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Records the screen's size and density.
 */
public class DisplayManager {
    private static int screenWidth;
    private static int screenHeight;
    private static float density;

    public DisplayManager(Context context) {
        initDisplayManager(context);
    }

    /**
     * Reads the screen's width and height in pixels and its density.
     */
    public static void initDisplayManager(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
