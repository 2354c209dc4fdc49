/*
 * Robolectric tests of the onboarding pager and the help content screens it links to. Each test
 * builds HelpScreenActivity through onboarding() and drives it with click(), which idles the main
 * looper so that the work a click posts has run before any assertion. Content screens are launched
 * from an intent whose "section" extra picks the fragment. Their WebView text is read from the
 * shadow's last loadDataWithBaseURL call, and TestSupport.waitFor polls until background fetches
 * land. Every test starts the stub server and clears theme data, and each one ends by destroying
 * the database wrapper.
 */
package au.com.pelnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import au.com.pelnovan.activities.HelpScreenActivity;
import au.com.pelnovan.activities.HelpScreenContentActivity;
import au.com.pelnovan.activities.LoginActivity;
import au.com.pelnovan.constants.InformationText.InfoText;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.fragments.PrivacyPolicyFragment;
import au.com.pelnovan.fragments.TermsOfUsageFragment;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void setUp() {
        TestSupport.startStub();
        ThemeSettings.wipeData();
    }

    @After
    public void tearDown() {
        DBWrapper.destroy();
        ThemeSettings.wipeData();
    }

    private static HelpScreenActivity onboarding() {
        return Robolectric.buildActivity(HelpScreenActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the queued tasks, so a page change or a started activity is visible to the
        // assertions that follow.
        shadowOf(a.getMainLooper()).idle();
    }

    private static void assertOpensLogin(Activity a) {
        // getNextStartedActivity takes the next started intent off the shadow, so each call checks
        // a different start.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Page must be 0 to 5 or the arrays throw. For page 2, the pager is at index 2 and shows t3
     * and f3. The previous button is visible, the next button reads NEXT, and only dot 2 uses the
     * selected drawable.
     */
    private static void assertPage(HelpScreenActivity a, int page) {
        int[] headers = {R.string.t1, R.string.t2, R.string.t3, R.string.t4, R.string.t5, R.string.t6};
        int[] footers = {R.string.f1, R.string.f2, R.string.f3, R.string.f4, R.string.f5, R.string.f6};
        assertEquals(page, ((ViewPager) a.findViewById(R.id.image_view_pager)).getCurrentItem());
        assertEquals(a.getString(headers[page]), text(a, R.id.header_text));
        assertEquals(a.getString(footers[page]), text(a, R.id.footer_text));
        assertEquals(page == 0 ? View.INVISIBLE : View.VISIBLE, a.findViewById(R.id.previous_button).getVisibility());
        assertEquals(page == 5 ? "LOGIN" : "NEXT", text(a, R.id.next_button));
        LinearLayout dots = a.findViewById(R.id.viewpager_bottom);
        assertEquals(6, dots.getChildCount());
        for (int i = 0; i < 6; i++) {
            // The resource id the drawable was created from is how a dot's selected or unselected
            // state is told apart.
            int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals(i == page ? R.drawable.view_pager_indicator_selected : R.drawable.view_pager_indicator_unselect, dot);
        }
    }

    private static HelpScreenContentActivity content(String section) throws Exception {
        // A full onboarding activity is set up here only to serve as the intent's context.
        Intent intent = new Intent(onboarding(), HelpScreenContentActivity.class).putExtra("section", section);
        return (HelpScreenContentActivity) TestSupport.launch(intent);
    }

    private static Fragment page(HelpScreenContentActivity a) {
        // The fragment's class shows which section the "section" extra chose.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static WebView web(HelpScreenContentActivity a) {
        return page(a).getView().findViewById(R.id.main_text_view);
    }

    private static String shown(HelpScreenContentActivity a) {
        // Null until something is loaded; the waitFor conditions and the failed-fetch test rely on
        // that.
        return shadowOf(web(a)).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web(a)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * This is the success state; the failed-fetch test checks the reverse, with the WebView gone
     * and reload shown.
     */
    private static void assertTextShown(HelpScreenContentActivity a) {
        assertEquals(View.VISIBLE, web(a).getVisibility());
        assertEquals(View.GONE, page(a).getView().findViewById(R.id.reload).getVisibility());
    }

    @Test
    public void sixPagesWithTextsAndDotsNextPreviousAndLoginOnLastPage() {
        HelpScreenActivity a = onboarding();
        assertEquals(6, ((ViewPager) a.findViewById(R.id.image_view_pager)).getAdapter().getCount());
        assertPage(a, 0);
        click(a, R.id.next_button);
        assertPage(a, 1);
        click(a, R.id.previous_button);
        assertPage(a, 0);
        // After returning to page 0, this steps forward through pages 1 to 5. The null check below
        // shows that no NEXT press before the last page leaves the screen.
        for (int page = 1; page < 6; page++) {
            click(a, R.id.next_button);
            assertPage(a, page);
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a, R.id.next_button);
        assertOpensLogin(a);
    }

    @Test
    public void skipAndContinueToLoginOpenLogin() {
        // Each button gets a fresh activity, because the first click finishes it.
        for (int id : new int[] {R.id.skip_button, R.id.continue_to_login}) {
            HelpScreenActivity a = onboarding();
            click(a, id);
            assertOpensLogin(a);
        }
    }

    @Test
    public void privacyLinkOpensItsSectionWithBuiltInTextWithoutSession() throws Exception {
        HelpScreenActivity a = onboarding();
        click(a, R.id.privacy_policy);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(HelpScreenContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Privacy Policy", intent.getStringExtra("section"));
        HelpScreenContentActivity c = (HelpScreenContentActivity) TestSupport.launch(intent);
        assertEquals(PrivacyPolicyFragment.class, page(c).getClass());
        // No session is set here, so the expected heading comes from text built into the app, not
        // from the stub.
        TestSupport.waitFor(() -> shown(c) != null);
        assertTrue(shown(c).startsWith("<h1><strong>Privacy Policy</strong></h1>"));
        assertTextShown(c);
    }

    @Test
    public void withSessionServerTextIsShownCachedAndServedFromCache() throws Exception {
        // Company 45 is the one the stub holds information texts for; the terms screen is expected
        // to show its entry keyed "2".
        SessionManager.setCompanyId("45");
        String html = TestSupport.stubInformationText("2");
        HelpScreenContentActivity c = content("Terms of Service");
        assertEquals(TermsOfUsageFragment.class, page(c).getClass());
        TestSupport.waitFor(() -> html.equals(shown(c)));
        assertTextShown(c);
        assertEquals(html, DBWrapper.getInformationText(InfoText.TERMS_OF_USAGE));

        // Fetching fails for company 999 (see the next test), so getting the same HTML here shows
        // it came from the cache stored above.
        SessionManager.setCompanyId("999");
        HelpScreenContentActivity cached = content("Terms of Service");
        TestSupport.waitFor(() -> shown(cached) != null);
        assertEquals(html, shown(cached));
        assertTextShown(cached);
    }

    @Test
    public void failedFetchShowsReloadWhichRetriesAndBackArrowFinishes() throws Exception {
        // With company 999 the fetch fails, so reload appears and nothing is loaded into the
        // WebView.
        SessionManager.setCompanyId("999");
        HelpScreenContentActivity c = content("Privacy Policy");
        View reload = page(c).getView().findViewById(R.id.reload);
        TestSupport.waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, web(c).getVisibility());
        assertNull(shown(c));

        // Switching to company 45 before the click lets the retry succeed; privacy text is the
        // stub entry keyed "3".
        SessionManager.setCompanyId("45");
        reload.performClick();
        String html = TestSupport.stubInformationText("3");
        TestSupport.waitFor(() -> html.equals(shown(c)));
        assertTextShown(c);

        c.toolbar.getToolbarNav().performClick();
        assertTrue(c.isFinishing());
    }
}
