package au.com.pelnovan.fragments;

/**
 * The "Online Check-in" page; it shows its title only.
 */
public class WebCheckInFragment extends TitleFragment {

    @Override
    protected String getTitle() {
        return "Online Check-in";
    }
}
