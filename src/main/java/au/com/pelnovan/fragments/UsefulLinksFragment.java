package au.com.pelnovan.fragments;

/**
 * The "Useful Links" page; it shows its title only.
 */
public class UsefulLinksFragment extends TitleFragment {

    @Override
    protected String getTitle() {
        return "Useful Links";
    }
}
