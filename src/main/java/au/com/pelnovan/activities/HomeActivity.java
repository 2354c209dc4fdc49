package au.com.pelnovan.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.listitem.SideMenuItem;
import au.com.pelnovan.session.LogoutManager;
import au.com.pelnovan.session.SessionManager;

/**
 * The screen after login: the trip list, with the side menu as built outside a trip. A side-menu
 * entry with a fragment is shown on the back stack, which popFragment pops.
 */
public class HomeActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("needSync"))
            SessionManager.setSyncNeeded(intent.getBooleanExtra("needSync", false));
        if (intent.hasExtra("needCountDown"))
            SessionManager.setCountDownNeeded(intent.getBooleanExtra("needCountDown", false));

        setInsideTrip(false);
        updateSideMenu();
        // After a re-creation the fragment manager restores the shown fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, getHomeFragment())
                    .commit();
        }
        showToolbarLogo();
    }

    @Override
    public void onSideMenuItemClicked(SideMenuItem menuItem) {
        super.onSideMenuItemClicked(menuItem);
        if (!runMenuAction(this, menuItem) && menuItem.getFragment() != null) {
            showFragment(menuItem.getFragment());
        }
    }

    /**
     * Runs the side-menu entries that have no fragment, the same on every screen: "Logout" logs
     * out, "Maps" and "Google Translator" open those apps. Returns false for any other entry.
     */
    static boolean runMenuAction(ActivityBase activity, SideMenuItem menuItem) {
        String name = menuItem.getName();
        if (name.equalsIgnoreCase("Logout")) {
            new LogoutManager(activity).logoutUser();
        } else if (name.equalsIgnoreCase("Maps")) {
            openView(activity, "geo:0,0");
        } else if (name.equalsIgnoreCase("Google Translator")) {
            openView(activity, "https://translate.google.com");
        } else {
            return false;
        }
        return true;
    }

    private static void openView(ActivityBase activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showFragment(Fragment fragment) {
        // A fragment already on screen is left as it is.
        if (fragment.isAdded())
            return;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Pops the top fragment and restores what AboutFragment's onStart changed: bottom panel,
     * drawer lock, light toolbar with the logo, menu navigation icon and the bell.
     */
    public void popFragment() {
        getSupportFragmentManager().popBackStack();
        setBottomPanelVisibility(true);
        lockDrawer(false);
        prepareLightThemeToolbar();
        showToolbarLogo();
        setNavigationIcon(R.drawable.ic_nav_menu);
        setNavigationClickListener(defaultNavigationClickListener);
        changeNotificationVisibility(true);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            popFragment();
        else
            super.onBackPressed();
    }
}
