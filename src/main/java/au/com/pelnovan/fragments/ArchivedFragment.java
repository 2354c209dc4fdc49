package au.com.pelnovan.fragments;

/**
 * The "Archived Trips" page; it shows its title only.
 */
public class ArchivedFragment extends TitleFragment {

    @Override
    protected String getTitle() {
        return "Archived Trips";
    }
}
