package au.com.pelnovan.ui.roboto;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's font: the system sans-serif, which is Roboto on Android.
 */
public class Roboto {

    /**
     * @param style a Typeface style, e.g. Typeface.NORMAL or Typeface.BOLD
     */
    public static Typeface getRoboto(Context context, int style) {
        return Typeface.create("sans-serif", style);
    }
}
