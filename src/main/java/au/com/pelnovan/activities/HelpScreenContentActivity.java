/*
 * Shows the Terms of Service or the Privacy Policy fragment, picked by the "section" extra, with
 * the drawer locked and no bottom panel. Every close slides out to the right.
 */
package au.com.pelnovan.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.fragments.PrivacyPolicyFragment;
import au.com.pelnovan.fragments.TermsOfUsageFragment;

/**
 * Shows the Terms of Service or the Privacy Policy page, chosen by the "section" extra, from the
 * onboarding and login screens.
 */
public class HelpScreenContentActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockDrawer(true);
        setBottomPanelVisibility(false);

        // Only these two exact strings are accepted. Any other or missing value finishes the
        // activity at once and shows nothing.
        String section = getIntent().getStringExtra("section");
        Fragment fragment;
        if ("Terms of Service".equals(section)) {
            fragment = new TermsOfUsageFragment();
        } else if ("Privacy Policy".equals(section)) {
            fragment = new PrivacyPolicyFragment();
        } else {
            finish();
            return;
        }
        // On re-creation the fragment manager restores the fragment itself, so the fragment is
        // only placed on first creation.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish, so every way the screen closes, the early finish above
        // included, uses the right-slide animation.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
