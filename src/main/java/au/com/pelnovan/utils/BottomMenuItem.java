package au.com.pelnovan.utils;

/**
 * One entry of the bottom panel: an icon and a title.
 */
public class BottomMenuItem {
    private final int icon;
    private final String title;

    public BottomMenuItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
