package au.com.pelnovan.listitem;

import androidx.fragment.app.Fragment;

/**
 * One entry of the side menu. An entry with icon 0 and an empty name is a divider; an entry
 * without a fragment is handled by name in the host activity.
 */
public class SideMenuItem {
    private final int icon;
    private final String name;
    private final Fragment fragment;

    public SideMenuItem(int icon, String name, Fragment fragment) {
        this.icon = icon;
        this.name = name;
        this.fragment = fragment;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
