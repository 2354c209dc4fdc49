/*
 * Holds five strings set one by one through setters. Only app_name and username have getters here;
 * image, userRole and themecolor are stored but cannot be read back through this class.
 */
package au.com.pelnovan.utils;

/**
 * One company record of a user, as a row of the consultant view list.
 */
public class ViewItem {

    private String image;
    private String app_name;
    private String userRole;
    private String themecolor;
    private String username;

    public void setImage(String image) {
        this.image = image;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setThemecolor(String themecolor) {
        this.themecolor = themecolor;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
