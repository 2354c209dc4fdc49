/*
 * Wraps a DrawerLayout and one of its drawer views, so every call opens, closes or checks just
 * that view, with animation.
 */
package au.com.pelnovan.ui.slidingmenu;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Slides a drawer's menu view in over the content, or back out.
 */
public class SlidingMenu {
    private final DrawerLayout drawer;
    private final View menu;

    public SlidingMenu(DrawerLayout drawer, View menu) {
        this.drawer = drawer;
        this.menu = menu;
    }

    public void showMenu() {
        drawer.openDrawer(menu, true);
    }

    public void showContent() {
        drawer.closeDrawer(menu, true);
    }

    public void toggle() {
        // The open state is read from the drawer each time, so no separate flag is kept here.
        if (isMenuShowing())
            showContent();
        else
            showMenu();
    }

    public boolean isMenuShowing() {
        return drawer.isDrawerOpen(menu);
    }
}
