/*
 * Points the shared information page at the privacy policy: it supplies the stored text to show,
 * the page type number and the capitalised header for AboutFragment.
 */
package au.com.pelnovan.fragments;

import au.com.pelnovan.constants.InformationText;

/**
 * Shows the Privacy Policy text (page type 3).
 */
public class PrivacyPolicyFragment extends AboutFragment {

    @Override
    protected InformationText.InfoText getInfoTextType() {
        return InformationText.InfoText.PRIVACY_POLICY;
    }

    @Override
    protected int getPageType() {
        return 3;
    }

    @Override
    protected String getHeaderText() {
        return "PRIVACY POLICY";
    }
}
