package au.com.pelnovan.ui.slidingmenu;

import android.view.View;

/**
 * Shows or hides a menu view in place of the content.
 */
public class SlidingMenu {
    private final View menu;

    public SlidingMenu(View menu) {
        this.menu = menu;
    }

    public void showMenu() {
        menu.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        menu.setVisibility(View.GONE);
    }

    public void toggle() {
        if (isMenuShowing())
            showContent();
        else
            showMenu();
    }

    public boolean isMenuShowing() {
        return menu.getVisibility() == View.VISIBLE;
    }
}
