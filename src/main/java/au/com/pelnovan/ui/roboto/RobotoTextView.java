/*
 * Each constructor swaps in the Roboto family after the superclass has applied any XML attributes.
 */
package au.com.pelnovan.ui.roboto;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in Roboto, keeping the style (bold, italic) set in XML.
 */
public class RobotoTextView extends AppCompatTextView {

    public RobotoTextView(Context context) {
        super(context);
        applyRoboto(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRoboto(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRoboto(context);
    }

    private void applyRoboto(Context context) {
        // By now the typeface already carries the XML text style; a null typeface counts as
        // NORMAL.
        Typeface typeface = getTypeface();
        // Only the style is kept; the family always comes from Roboto.getRoboto.
        setTypeface(Roboto.getRoboto(context, typeface == null ? Typeface.NORMAL : typeface.getStyle()));
    }
}
