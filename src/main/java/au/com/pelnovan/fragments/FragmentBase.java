package au.com.pelnovan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.pelnovan.R;

/**
 * Phone host of a trip's Info tab. Its child container starts with InfoFragment, and the pages
 * opened from it go on the child back stack. The trip id comes in the "tripid" argument.
 */
public class FragmentBase extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout childContainer = new FrameLayout(inflater.getContext());
        childContainer.setId(R.id.fragment_base_container);
        return childContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null)
            replaceFragment(new InfoFragment(), false);
    }

    public String getTripId() {
        return getArguments() == null ? null : getArguments().getString("tripid");
    }

    /**
     * Shows fragment in the child container, on the child back stack when addToBackStack is true.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_base_container, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Pops the child back stack. Returns false when it is empty.
     */
    public boolean popChildFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() == 0)
            return false;
        fragmentManager.popBackStack();
        return true;
    }
}
