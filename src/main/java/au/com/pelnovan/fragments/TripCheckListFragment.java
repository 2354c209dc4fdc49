package au.com.pelnovan.fragments;

/**
 * The "Trip Check List" page; it shows its title only.
 */
public class TripCheckListFragment extends TitleFragment {

    @Override
    protected String getTitle() {
        return "Trip Check List";
    }
}
