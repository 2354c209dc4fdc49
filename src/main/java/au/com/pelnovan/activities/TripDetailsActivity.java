package au.com.pelnovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import au.com.pelnovan.R;
import au.com.pelnovan.fragments.FragmentBase;
import au.com.pelnovan.fragments.TabFragmentBase;
import au.com.pelnovan.listitem.SideMenuItem;
import au.com.pelnovan.ui.roboto.RobotoTextView;

/**
 * Shows one trip, given by the "tripid" extra: its Info tab inside FragmentBase on a phone or
 * TabFragmentBase on a tablet, with a date strip above it that the Info tab hides.
 */
public class TripDetailsActivity extends ActivityBase {
    private RobotoTextView dateStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTripId(getIntent().getStringExtra("tripid"));
        setInsideTrip(true);
        updateSideMenu();
        initDateStrip();
        if (savedInstanceState == null) {
            Fragment tabHost = isTablet() ? new TabFragmentBase() : new FragmentBase();
            Bundle arguments = new Bundle();
            arguments.putString("tripid", tripId);
            tabHost.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, tabHost).commit();
        }
    }

    /**
     * Adds the date strip above the fragment container.
     */
    private void initDateStrip() {
        dateStrip = new RobotoTextView(this);
        ViewGroup parent = (ViewGroup) container.getParent();
        parent.addView(dateStrip, parent.indexOfChild(container));
    }

    public void hideDateStrip() {
        dateStrip.setVisibility(View.GONE);
    }

    /**
     * Returns to the home screen already in the task and closes this trip.
     */
    public void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        finish();
    }

    @Override
    public void onSideMenuItemClicked(SideMenuItem menuItem) {
        super.onSideMenuItemClicked(menuItem);
        Fragment fragment = menuItem.getFragment();
        if (menuItem.getName().equalsIgnoreCase("Home")) {
            goToHome();
        } else if (!HomeActivity.runMenuAction(this, menuItem) && fragment != null && !fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Pops the page shown over the trip first, then the Info tab's own page (the phone's child back
     * stack, or the tablet's detail pane), and restores what AboutFragment's onStart changed;
     * InfoFragment then sets its toolbar again.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment shown = fragmentManager.findFragmentById(R.id.fragment_container);
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else if (!(shown instanceof FragmentBase && ((FragmentBase) shown).popChildFragment())
                && !(shown instanceof TabFragmentBase && ((TabFragmentBase) shown).popDetailFragment())) {
            super.onBackPressed();
            return;
        }
        lockDrawer(false);
        setBottomPanelVisibility(true);
        prepareLightThemeToolbar();
    }
}
