package au.com.pelnovan.interfaces;

/**
 * Told when ThemeSettings has applied a theme.
 */
public interface ThemeLoadedListener {

    void onThemeLoaded();
}
