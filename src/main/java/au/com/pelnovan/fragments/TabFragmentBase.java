package au.com.pelnovan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.MyFragmentLifeCycle;

/**
 * Tablet host of a trip's Info tab: the Info list on the left and the chosen page in the detail
 * pane on the right. The trip id comes in the "tripid" argument.
 */
public class TabFragmentBase extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panes = new LinearLayout(inflater.getContext());
        panes.setOrientation(LinearLayout.HORIZONTAL);
        panes.addView(createPane(R.id.tab_list_pane), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        panes.addView(createPane(R.id.tab_detail_pane), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        return panes;
    }

    private FrameLayout createPane(int id) {
        FrameLayout pane = new FrameLayout(getContext());
        pane.setId(id);
        return pane;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null)
            getChildFragmentManager().beginTransaction().replace(R.id.tab_list_pane, new InfoFragment()).commit();
    }

    public String getTripId() {
        return getArguments() == null ? null : getArguments().getString("tripid");
    }

    /**
     * Tag of the detail fragments shown for the given tab.
     */
    public String getParentFragmentTag(int tab) {
        return "tab_" + tab;
    }

    /**
     * Shows fragment in the detail pane, replacing the page shown there.
     */
    public void replaceFragmentForDetailTab(Fragment fragment, String tag) {
        getChildFragmentManager().beginTransaction().replace(R.id.tab_detail_pane, fragment, tag).commit();
    }

    /**
     * Takes the page out of the detail pane; once that is done, the Info list, which stays resumed
     * beside it, sets its toolbar again. Returns false when the pane is empty.
     */
    public boolean popDetailFragment() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        Fragment page = fragmentManager.findFragmentById(R.id.tab_detail_pane);
        if (page == null)
            return false;
        fragmentManager.beginTransaction().remove(page).runOnCommit(new Runnable() {
            @Override
            public void run() {
                ((MyFragmentLifeCycle) fragmentManager.findFragmentById(R.id.tab_list_pane)).onResumeFragment();
            }
        }).commit();
        return true;
    }
}
