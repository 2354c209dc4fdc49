/*
 * Points the shared information page at the terms of usage: it supplies the stored text to show,
 * the page type number and the capitalised header for AboutFragment.
 */
package au.com.pelnovan.fragments;

import au.com.pelnovan.constants.InformationText;

/**
 * Shows the Terms of Usage text (page type 2).
 */
public class TermsOfUsageFragment extends AboutFragment {

    @Override
    protected InformationText.InfoText getInfoTextType() {
        return InformationText.InfoText.TERMS_OF_USAGE;
    }

    @Override
    protected int getPageType() {
        return 2;
    }

    @Override
    protected String getHeaderText() {
        return "TERMS OF USAGE";
    }
}
