/*
 * On each touch-down the layout checks whether the activity's focused view is an EditText and
 * whether the touch lies outside that field, and if so has CommonHelper hide the keyboard.
 */
package au.com.pelnovan.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import au.com.pelnovan.utils.CommonHelper;

/**
 * A RelativeLayout that hides the soft keyboard when it is touched outside the focused text field.
 * It only watches touches; they still reach its children.
 */
public class HideKeyboardRelativeLayout extends RelativeLayout {

    public HideKeyboardRelativeLayout(Context context) {
        super(context);
    }

    public HideKeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HideKeyboardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, so moves and lifts never trigger the hide
        // again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Activity activity = CommonHelper.findActivity(getContext());
            // A context that wraps no activity gives null here, and then nothing is hidden.
            View focused = activity == null ? null : activity.getCurrentFocus();
            if (focused instanceof EditText) {
                Rect rect = new Rect();
                focused.getGlobalVisibleRect(rect);
                // The field's visible rectangle is compared with the raw touch point, so a tap
                // inside the field keeps the keyboard open.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    CommonHelper.hideSoftKeyboard(activity);
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
