/*
 * Points the shared information page at the disclaimer: it supplies the stored text to show, the
 * page type number and the capitalised header for AboutFragment.
 */
package au.com.pelnovan.fragments;

import au.com.pelnovan.constants.InformationText;

/**
 * Shows the Disclaimer text (page type 4).
 */
public class DisclaimerFragment extends AboutFragment {

    @Override
    protected InformationText.InfoText getInfoTextType() {
        return InformationText.InfoText.DISCLAIMER;
    }

    @Override
    protected int getPageType() {
        return 4;
    }

    @Override
    protected String getHeaderText() {
        // The header is returned already in capitals, so it is shown as written here.
        return "DISCLAIMER";
    }
}
