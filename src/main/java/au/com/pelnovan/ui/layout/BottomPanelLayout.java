package au.com.pelnovan.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.pelnovan.interfaces.BottomMenuItemClickListener;
import au.com.pelnovan.utils.BottomMenuItem;

import java.util.ArrayList;

/**
 * Row of bottom menu tabs, one per BottomMenuItem. A tapped tab becomes the selected one.
 */
public class BottomPanelLayout extends LinearLayout {
    private boolean initiated = false;
    private BottomMenuItemClickListener listener;

    public BottomPanelLayout(Context context) {
        this(context, null);
    }

    public BottomPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * True once menu items have been set.
     */
    public boolean isInitiated() {
        return initiated;
    }

    /**
     * Replaces the tabs with one tab per item.
     */
    public void setMenuItems(ArrayList<BottomMenuItem> menuItems) {
        removeAllViews();
        for (int i = 0; i < menuItems.size(); i++) {
            BottomMenuItem item = menuItems.get(i);
            TextView tab = new TextView(getContext());
            tab.setText(item.getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        initiated = true;
    }

    public void setListener(BottomMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void selectFirstItem() {
        selectItem(0);
    }

    private void selectItem(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
