package au.com.pelnovan.interfaces;

import au.com.pelnovan.listitem.SideMenuItem;

/**
 * Told when an entry of the side menu is tapped.
 */
public interface SideMenuClickListener {
    void onSideMenuItemClicked(SideMenuItem item);
}
