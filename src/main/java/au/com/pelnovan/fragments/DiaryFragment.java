package au.com.pelnovan.fragments;

/**
 * The "Diary" page; it shows its title only.
 */
public class DiaryFragment extends TitleFragment {

    @Override
    protected String getTitle() {
        return "Diary";
    }
}
