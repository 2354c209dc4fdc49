package au.com.pelnovan.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import au.com.pelnovan.interfaces.BottomMenuItemClickListener;
import au.com.pelnovan.utils.BottomMenuItem;

import java.util.ArrayList;

/**
 * The bottom panel. It shows no tabs: it only remembers that menu items were set.
 */
public class BottomPanelLayout extends LinearLayout {
    private boolean initiated = false;

    public BottomPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True once menu items have been set.
     */
    public boolean isInitiated() {
        return initiated;
    }

    public void setMenuItems(ArrayList<BottomMenuItem> menuItems) {
        initiated = true;
    }

    public void setListener(BottomMenuItemClickListener listener) {
    }

    public void selectFirstItem() {
    }
}
