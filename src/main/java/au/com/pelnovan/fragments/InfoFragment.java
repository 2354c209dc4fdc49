/*
 * Shows a list of info rows for a trip. Clicking a row replaces the detail area with that row's
 * fragment: through TabFragmentBase's detail tab on tablets, or through FragmentBase's back-stack
 * replace on phones. Fragment instances are created on first use and kept in fields. The selected
 * row stays highlighted, and touch events give rows a pressed colour. onResume restores the scroll
 * position and sets up the host toolbar, whose reload button syncs this trip. onActivityCreated
 * must run before any click, because it sets the activity, the parent and the trip id that every
 * handler uses.
 */
package au.com.pelnovan.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.TripDetailsActivity;
import au.com.pelnovan.interfaces.MyFragmentLifeCycle;
import au.com.pelnovan.interfaces.SyncListener;
import au.com.pelnovan.session.LogoutManager;
import au.com.pelnovan.sync.SyncManager;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.ui.roboto.RobotoTextView;

public class InfoFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, MyFragmentLifeCycle, SyncListener {
    /**
     * These are created on first click and reused on later clicks. The diary is the exception: it
     * gets a new instance each time.
     */
    public Fragment usefulLinkFragment;
    public Fragment webCheckInFragment;
    public Fragment tripCheckListFragment;
    public Fragment diaryFragment;
    public Fragment aboutFragment;
    public Fragment termsUsageFragment;
    public Fragment disclaimerFragment;
    public Fragment privacyPolicyFragment;
    private View view;
    private TripDetailsActivity baseActivity;
    private RobotoTextView tripCheckList, webCheckIn, diary, useFulLinks, about, disclaimers, termsUsage, privacyPolicy, logout;
    private LinearLayout baseLinearLayout;
    /**
     * The row currently shown as selected. It is compared against clicks to skip reopening, and
     * against touch cancels to keep the highlight.
     */
    private View currentView = null;
    private String parentFragmentTag;
    private ScrollView parentScrollView;
    /**
     * Updated by scroll drags and by every row click. onResume restores it.
     */
    private int scrollY = 0;
    private SyncManager syncManager;
    private GenericProgressHud genericProgressHud;
    private String tripId;
    private TabFragmentBase tabFragmentBase;
    private FragmentBase fragmentBase;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.info_view, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a TripDetailsActivity; this cast and every later call on baseActivity
        // depend on it.
        baseActivity = (TripDetailsActivity) getActivity();
        if (baseActivity.isTablet()) {
            tabFragmentBase = (TabFragmentBase) getParentFragment();
            // Index 4 is passed to the tab parent to get the tag for this fragment's detail area.
            // Only the tablet path sets parentFragmentTag.
            parentFragmentTag = tabFragmentBase.getParentFragmentTag(4);
            tripId = tabFragmentBase.getTripId();
        } else {
            fragmentBase = (FragmentBase) getParentFragment();
            tripId = fragmentBase.getTripId();
        }
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Restores the position saved by the touch listener or the last row click. The try
            // keeps a failed restore or toolbar update from crashing onResume.
            parentScrollView.setScrollY(scrollY);
            onResumeFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        genericProgressHud = new GenericProgressHud(baseActivity);
        tripCheckList = (RobotoTextView) view.findViewById(R.id.trip_check_list);
        webCheckIn = (RobotoTextView) view.findViewById(R.id.webcheckin);
        diary = (RobotoTextView) view.findViewById(R.id.diary);
        useFulLinks = (RobotoTextView) view.findViewById(R.id.useful_links);
        about = (RobotoTextView) view.findViewById(R.id.about);
        disclaimers = (RobotoTextView) view.findViewById(R.id.disclaimers);
        termsUsage = (RobotoTextView) view.findViewById(R.id.terms_of_usage);
        privacyPolicy = (RobotoTextView) view.findViewById(R.id.privacy_policy);
        logout = (RobotoTextView) view.findViewById(R.id.logout);
        baseLinearLayout = (LinearLayout) view.findViewById(R.id.base_linear_lauout);
        parentScrollView = (ScrollView) view.findViewById(R.id.parent_scroll_view);
        loadAboutText();
        tripCheckList.setOnClickListener(this);
        webCheckIn.setOnClickListener(this);
        diary.setOnClickListener(this);
        useFulLinks.setOnClickListener(this);
        about.setOnClickListener(this);
        disclaimers.setOnClickListener(this);
        termsUsage.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        logout.setOnClickListener(this);

        // Rows get both a touch listener, for the pressed colour, and a click listener, for
        // navigation.
        tripCheckList.setOnTouchListener(this);
        webCheckIn.setOnTouchListener(this);
        diary.setOnTouchListener(this);
        useFulLinks.setOnTouchListener(this);
        about.setOnTouchListener(this);
        disclaimers.setOnTouchListener(this);
        termsUsage.setOnTouchListener(this);
        privacyPolicy.setOnTouchListener(this);
        logout.setOnTouchListener(this);
        parentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Remember the scroll position so it can be restored on resume
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Only ACTION_MOVE records the position here; a row click records where a fling
                    // ended. Returning false leaves the scrolling itself to the ScrollView.
                    scrollY = parentScrollView.getScrollY();
                }
                return false;
            }
        });
    }

    private void loadAboutText() {
        about.setText("About Example Trips");
    }

    @Override
    public void onClick(View v) {
        // Where a fling ended, for onResume when this list comes back.
        scrollY = parentScrollView.getScrollY();
        // The activity sees every click first, including repeat clicks that are ignored below.
        baseActivity.onClick(v);
        // A second click on the selected row does nothing. Web check-in and useful links are
        // exempt, so they are replaced again each time.
        if (currentView == v && v != webCheckIn && v != useFulLinks)
            return;
        if (v == tripCheckList) {
            // On a phone the replacement is added to the back stack (the true argument). On a
            // tablet it goes into the detail tab named by parentFragmentTag.
            if (tripCheckListFragment == null)
                tripCheckListFragment = new TripCheckListFragment();
            if (baseActivity.isTablet()) {

                tabFragmentBase.replaceFragmentForDetailTab(tripCheckListFragment, parentFragmentTag);
            } else {
                fragmentBase.replaceFragment(tripCheckListFragment, true);
            }
            resetBackgroundColors(v);

        } else if (v == about) {
            if (aboutFragment == null)
                aboutFragment = new AboutFragment();
            if (baseActivity.isTablet()) {

                tabFragmentBase.replaceFragmentForDetailTab(aboutFragment, parentFragmentTag);
            } else {
                fragmentBase.replaceFragment(aboutFragment, true);
            }

            resetBackgroundColors(v);

        } else if (v == webCheckIn) {
            if (webCheckInFragment == null)
                webCheckInFragment = new WebCheckInFragment();
            if (baseActivity.isTablet()) {

                tabFragmentBase.replaceFragmentForDetailTab(webCheckInFragment, parentFragmentTag);
            } else {
                fragmentBase.replaceFragment(webCheckInFragment, true);
            }
            resetBackgroundColors(v);
        } else if (v == useFulLinks) {
            if (usefulLinkFragment == null)
                usefulLinkFragment = new UsefulLinksFragment();
            if (baseActivity.isTablet()) {

                tabFragmentBase.replaceFragmentForDetailTab(usefulLinkFragment, parentFragmentTag);
            } else {
                fragmentBase.replaceFragment(usefulLinkFragment, true);
            }
            resetBackgroundColors(v);
        } else if (v == disclaimers) {
            if (disclaimerFragment == null)
                disclaimerFragment = new DisclaimerFragment();
            if (baseActivity.isTablet()) {

                tabFragmentBase.replaceFragmentForDetailTab(disclaimerFragment, parentFragmentTag);
            } else {
                fragmentBase.replaceFragment(disclaimerFragment, true);
            }

            resetBackgroundColors(v);

        } else if (v == termsUsage) {
            if (termsUsageFragment == null)
                termsUsageFragment = new TermsOfUsageFragment();
            if (baseActivity.isTablet()) {

                tabFragmentBase.replaceFragmentForDetailTab(termsUsageFragment, parentFragmentTag);
            } else {
                fragmentBase.replaceFragment(termsUsageFragment, true);
            }

            resetBackgroundColors(v);

        } else if (v == privacyPolicy) {
            if (privacyPolicyFragment == null)
                privacyPolicyFragment = new PrivacyPolicyFragment();
            if (baseActivity.isTablet()) {

                tabFragmentBase.replaceFragmentForDetailTab(privacyPolicyFragment, parentFragmentTag);
            } else {
                fragmentBase.replaceFragment(privacyPolicyFragment, true);
            }
            resetBackgroundColors(v);
        } else if (v == logout) {
            // Logout does not change currentView. It only undoes the pressed colour left by
            // onTouch before logging out.
            logout.setBackgroundColor(baseActivity.getResources().getColor(android.R.color.white));
            LogoutManager logoutManager = new LogoutManager(baseActivity);
            logoutManager.logoutUser();
        } else if (v == diary) {
            // The diary always gets a fresh fragment, so it is also replaced on a repeat click of
            // the selected diary row.
            diaryFragment = new DiaryFragment();
            resetBackgroundColors(v);
            if (baseActivity.isTablet()) {

                tabFragmentBase.replaceFragmentForDetailTab(diaryFragment, parentFragmentTag);
            } else {
                fragmentBase.replaceFragment(diaryFragment, true);
            }
        } else if (v == baseActivity.toolbarReload) {
            baseActivity.goToHome();
        }
    }

    /**
     * Records v as selected and recolours the layout's children. For example, after clicking
     * about, the about row gets onTouchColor and the other rows turn white.
     */
    private void resetBackgroundColors(View v) {
        currentView = v;
        int count = baseLinearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = baseLinearLayout.getChildAt(i);
            // Dividers keep their own colour.
            if (child.getId() == R.id.divider_line) {
            } else if (child == v) {
                child.setBackgroundColor(getResources().getColor(R.color.onTouchColor));
            } else {
                child.setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN shows the pressed colour. CANCEL, for example when a scroll takes over, removes it
        // unless the row is the selected one. UP is not handled, so the click handler sets the
        // final colours.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(baseActivity.getResources().getColor(R.color.onTouchColor));
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (v != currentView) {
                v.setBackgroundColor(baseActivity.getResources().getColor(android.R.color.white));
            }
        }
        // Returning false lets the view's own click handling continue, so onClick still fires.
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Points the shared toolbar at this screen: home icon to go home, reload icon to sync this
     * trip.
     */
    private void updateToolbar() {
        baseActivity.setHeaderText("INFO");
        baseActivity.setNavigationVisibility(true);
        baseActivity.hideDateStrip();
        baseActivity.setNavigationIcon(R.drawable.home);
        baseActivity.changeNotificationVisibility(true);
        baseActivity.changeMenuIconVisibility(true);
        baseActivity.changeMenuIcon(R.drawable.reload);
        baseActivity.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncDocuments();
            }
        });
        baseActivity.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goToHome();
            }
        });
    }

    /**
     * The SyncManager is created once and reused. Its listener is set again on every sync before
     * syncing the current trip, with true as the second argument.
     */
    private void syncDocuments() {
        if (syncManager == null) {
            syncManager = new SyncManager(baseActivity);
        }
        syncManager.setSyncListener(this);
        syncManager.syncSingleTrip(tripId, true);
    }

    @Override
    public void onResumeFragment() {
        // Runs from onResume and whenever the host calls this lifecycle hook, so the toolbar is
        // set up again each time this tab becomes current.
        updateToolbar();
    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void syncCompleted() {
    }
}
