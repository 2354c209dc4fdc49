/*
 * Builds all toolbar views in code when constructed: one horizontal row holds fixed-size icons at
 * both ends and a weighted centre slot where the logo and header text take turns. The theme
 * methods recolour the background, both texts and five icons with one foreground colour, while the
 * logo and red unread dot keep their own colours. Other methods swap logo and header, toggle
 * single items or attach click listeners, and getters hand out views for callers to change
 * directly.
 */
package au.com.pelnovan.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.pelnovan.R;
import au.com.pelnovan.theme.ThemeSettings;

/**
 * The app's toolbar, built in code. From start to end: navigation button, home icon, logo or
 * header text, text menu, email tab, reload/menu button and notification bell with its unread
 * indicator. At first the navigation button, logo and bell are visible, the rest hidden.
 */
public class ThemedToolbar extends FrameLayout {
    private ImageView toolbarNav;
    private ImageView toolbarHome;
    private ImageView toolbarLogo;
    private TextView headerText;
    private TextView textMenu;
    private ImageView toolbarTabEmail;
    /**
     * Clicks on this icon go to the listener given to setToolbarMenuClickListener.
     */
    private ImageView toolbarReload;
    /**
     * The bell's container takes the clicks, so icon and dot share one tap target.
     */
    private FrameLayout toolbarNotification;
    private ImageView notificationIcon;
    /**
     * No method in this class shows the dot; callers reach it through getToolbarUnreadIndicator.
     */
    private View unreadIndicator;

    public ThemedToolbar(Context context) {
        this(context, null);
    }

    /**
     * buildViews runs in the constructor, so every field is set before any other method can be
     * called.
     */
    public ThemedToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews();
    }

    private void buildViews() {
        Context context = getContext();
        // Every icon is a square of this size, with a quarter of it as padding on each side.
        int iconSize = getResources().getDimensionPixelSize(R.dimen.toolbar_icon_size);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        toolbarNav = addIcon(row, R.drawable.ic_nav_menu, iconSize);
        toolbarHome = addIcon(row, R.drawable.home, iconSize);
        toolbarHome.setVisibility(GONE);

        FrameLayout centre = new FrameLayout(context);
        // Width 0 with weight 1 lets the centre take all space the icons leave, pushing later
        // items to the end.
        row.addView(centre, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        toolbarLogo = new ImageView(context);
        toolbarLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Logo and header text fill the same frame; setHeaderText and showLogo keep just one of
        // them visible.
        centre.addView(toolbarLogo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setSingleLine(true);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        headerText.setVisibility(GONE);
        centre.addView(headerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        textMenu = new TextView(context);
        textMenu.setText(R.string.toolbar_text_menu);
        textMenu.setGravity(Gravity.CENTER);
        textMenu.setVisibility(GONE);
        // The height matches the icons but the width wraps the text, so the label is not squeezed
        // into an icon square.
        row.addView(textMenu, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, iconSize));
        toolbarTabEmail = addIcon(row, R.drawable.ic_tab_email, iconSize);
        toolbarTabEmail.setVisibility(GONE);
        toolbarReload = addIcon(row, R.drawable.reload, iconSize);
        toolbarReload.setVisibility(GONE);

        toolbarNotification = new FrameLayout(context);
        row.addView(toolbarNotification, new LinearLayout.LayoutParams(iconSize, iconSize));
        notificationIcon = new ImageView(context);
        int padding = iconSize / 4;
        notificationIcon.setPadding(padding, padding, padding, padding);
        notificationIcon.setImageResource(R.drawable.ic_notification_bell);
        toolbarNotification.addView(notificationIcon, new LayoutParams(iconSize, iconSize));
        unreadIndicator = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        unreadIndicator.setBackground(dot);
        unreadIndicator.setVisibility(GONE);
        // The dot's side is the icon padding. Example: a 48 px icon size gives 12 px padding, so
        // the bell image is 24 px, the dot 12 px, inset 6 px from the top and end.
        LayoutParams dotParams = new LayoutParams(padding, padding, Gravity.TOP | Gravity.END);
        dotParams.setMargins(0, padding / 2, padding / 2, 0);
        toolbarNotification.addView(unreadIndicator, dotParams);
    }

    /**
     * Icons are appended in call order, so the order of calls in buildViews fixes the order on
     * screen.
     */
    private ImageView addIcon(LinearLayout row, int drawable, int size) {
        ImageView icon = new ImageView(getContext());
        int padding = size / 4;
        icon.setPadding(padding, padding, padding, padding);
        icon.setImageResource(drawable);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
        return icon;
    }

    // region |***************************** Click listeners *****************************|
    public void setNavigationClickListener(OnClickListener listener) {
        toolbarNav.setOnClickListener(listener);
    }

    public void setToolbarMenuClickListener(OnClickListener listener) {
        // The menu listener is attached to the reload icon.
        toolbarReload.setOnClickListener(listener);
    }

    public void setToolbarNotificationClickListener(OnClickListener listener) {
        toolbarNotification.setOnClickListener(listener);
    }

    public void setToolbarHomeClickListener(OnClickListener listener) {
        toolbarHome.setOnClickListener(listener);
    }

    public void setTextMenuClickListener(OnClickListener listener) {
        textMenu.setOnClickListener(listener);
    }

    public void setToolbarTabEmailClickListener(OnClickListener listener) {
        toolbarTabEmail.setOnClickListener(listener);
    }
    // endregion

    /**
     * Shows the header text in place of the logo.
     */
    public void setHeaderText(String text) {
        headerText.setText(text);
        headerText.setVisibility(VISIBLE);
        toolbarLogo.setVisibility(GONE);
    }

    public void setHeaderText(int text) {
        // Resolves the string resource, then takes the String path, so the logo is hidden the same
        // way.
        setHeaderText(getResources().getString(text));
    }

    public void setToolbarTabEmailVisibility(boolean visible) {
        toolbarTabEmail.setVisibility(visible ? VISIBLE : GONE);
    }

    // region |********************************** Themes *********************************|
    public void prepareLightTheme() {
        applyTheme(Color.WHITE, ThemeSettings.getColorPrimary(getContext()));
    }

    public void preparePrimaryTheme() {
        applyTheme(ThemeSettings.getColorPrimary(getContext()), Color.WHITE);
    }

    public void prepareTransparentTheme() {
        applyTheme(Color.TRANSPARENT, Color.WHITE);
    }

    /**
     * The logo and the unread dot are left out, so they keep their own colours in every theme.
     */
    private void applyTheme(int background, int foreground) {
        setBackgroundColor(background);
        headerText.setTextColor(foreground);
        textMenu.setTextColor(foreground);
        ImageView[] icons = {toolbarNav, toolbarHome, toolbarTabEmail, toolbarReload, notificationIcon};
        for (ImageView icon : icons) {
            // A single-colour filter tints the whole drawable, replacing its own colours with the
            // foreground.
            icon.setColorFilter(foreground);
        }
    }
    // endregion

    /**
     * Shows the logo in place of the header text.
     */
    public void showLogo() {
        toolbarLogo.setVisibility(VISIBLE);
        headerText.setVisibility(GONE);
    }

    public void showHomeIcon() {
        toolbarHome.setVisibility(VISIBLE);
    }

    public void hideHomeIcon() {
        toolbarHome.setVisibility(GONE);
    }

    public void showTextMenu() {
        textMenu.setVisibility(VISIBLE);
    }

    public void hideTextMenu() {
        textMenu.setVisibility(GONE);
    }

    // region |********************************* Getters *********************************|
    public View getToolbarNotification() {
        // Returns the container that takes clicks, not the bell icon inside it.
        return toolbarNotification;
    }

    public View getToolbarReload() {
        return toolbarReload;
    }

    public ImageView getToolbarNav() {
        return toolbarNav;
    }

    public View getToolbarUnreadIndicator() {
        return unreadIndicator;
    }

    public ImageView getToolbarLogo() {
        return toolbarLogo;
    }
    // endregion
}
