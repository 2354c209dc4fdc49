/*
 * Subclass of the AppCompat Toolbar that adds nothing to it.
 */
package au.com.pelnovan.ui.androidelements;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * AppCompat toolbar type kept by ActivityBase.
 */
public class CustomToolbar extends Toolbar {

    public CustomToolbar(Context context) {
        super(context);
    }

    /**
     * This constructor lets the toolbar be inflated from an XML layout.
     */
    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
