package au.com.pelnovan.constants;

/**
 * The kinds of information text the app shows and caches.
 */
public class InformationText {

    /**
     * One value for each information page. The name is the key the text is cached under.
     */
    public enum InfoText {
        ABOUT,
        TERMS_OF_USAGE,
        PRIVACY_POLICY,
        DISCLAIMER
    }
}
