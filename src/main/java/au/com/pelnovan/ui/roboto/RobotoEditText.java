package au.com.pelnovan.ui.roboto;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText in Roboto, keeping the style (bold, italic) set in XML.
 */
public class RobotoEditText extends AppCompatEditText {

    public RobotoEditText(Context context) {
        super(context);
        applyRoboto(context);
    }

    public RobotoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRoboto(context);
    }

    public RobotoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRoboto(context);
    }

    private void applyRoboto(Context context) {
        Typeface typeface = getTypeface();
        setTypeface(Roboto.getRoboto(context, typeface == null ? Typeface.NORMAL : typeface.getStyle()));
    }
}
