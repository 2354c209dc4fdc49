/*
 * Provides the shared shell for the app's screens. onCreate loads one base layout holding a themed
 * toolbar, a fragment container, a bottom panel and a side drawer, then exposes methods that
 * subclasses and fragments call to change them. The drawer list is built once from a master list
 * and copied, whole or filtered, into the adapter's list depending on whether a trip is open.
 * onResume drives the recurring work: it marks the app as in the foreground, hooks a layout
 * listener that infers the soft keyboard from a height gap, refreshes the unread indicator from
 * the database off the main thread, and asks the weather manager for data that returns through
 * onSuccess or onError. A permission chain walks storage, camera, call and location, where each
 * grant leads to the next and any refusal closes the app.
 */
package au.com.pelnovan.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.BuildConfig;
import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.adapter.SideMenuAdapter;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.fragments.AboutFragment;
import au.com.pelnovan.fragments.ArchivedFragment;
import au.com.pelnovan.fragments.DiaryFragment;
import au.com.pelnovan.fragments.HomeFragment;
import au.com.pelnovan.fragments.PrivacyPolicyFragment;
import au.com.pelnovan.fragments.TermsOfUsageFragment;
import au.com.pelnovan.fragments.TripCheckListFragment;
import au.com.pelnovan.fragments.UsefulLinksFragment;
import au.com.pelnovan.fragments.WebCheckInFragment;
import au.com.pelnovan.interfaces.BottomMenuItemClickListener;
import au.com.pelnovan.interfaces.NotificationLocalListener;
import au.com.pelnovan.interfaces.OnKeyboardListener;
import au.com.pelnovan.interfaces.PermissionListener;
import au.com.pelnovan.interfaces.SideMenuClickListener;
import au.com.pelnovan.listitem.SideMenuItem;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.sync.SyncManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.androidelements.CustomToolbar;
import au.com.pelnovan.ui.dialog.PermissionDialog;
import au.com.pelnovan.ui.layout.BottomPanelLayout;
import au.com.pelnovan.ui.layout.ThemedToolbar;
import au.com.pelnovan.ui.roboto.RobotoEditText;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.ui.slidingmenu.SlidingMenu;
import au.com.pelnovan.utils.BottomMenuItem;
import au.com.pelnovan.utils.CommonHelper;
import au.com.pelnovan.utils.DisplayManager;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.utils.WeatherManager;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * Base class for the activities of this app. It manages the side drawer, the toolbar, the bottom panel,
 * keyboard events, permission requests and the weather display. Child activities can override
 * {@link #onMenuIconClick} to get the event of menu icon click; by default it does nothing.
 *
 */

public class ActivityBase extends AppCompatActivity implements View.OnClickListener, NotificationLocalListener
        , DrawerLayout.DrawerListener, SideMenuClickListener, WeatherManager.WeatherListener{

    private static final String TAG = "ActivityBase";
    // region |****************************** Constants ********************************|
    public static final int REQUEST_CAMERA = 1;
    /**
     * Request codes passed to ActivityCompat.requestPermissions; onRequestPermissionsResult uses
     * them to tell which step of the permission chain answered, so they must stay distinct from
     * each other and from codes that imageUtils handles.
     */
    public static final int REQUEST_LOCATION = 4;
    public static final int REQUEST_STORAGE = 2;
    public static final int REQUEST_CALL = 3;
    // endregion

    // region |******************************* Properties *******************************|
    protected FrameLayout container;
    protected FrameLayout toolbarContainer;
    protected CustomToolbar baseToolbar;
    /**
     * Never assigned in the code shown; the toolbar's own navigation button is reached through
     * toolbar.getToolbarNav() instead.
     */
    public ImageButton toolabarNav;
    public Resources resources;
    public ImageUtils imageUtils;
    private boolean isTablet;
    private OnKeyboardListener keyboardListener;
    public BottomPanelLayout bottomPanel;
    public HomeFragment homeFragment;
    public String tripId;

    protected FrameLayout toolbarNotification;
    protected RobotoTextView notificationCount;
    protected ImageView toolbarNotificationIcon;

    //buttons in tabview toolbar
    protected LinearLayout tabGuide;
    protected LinearLayout tabDocs;
    protected LinearLayout tabDiary;
    protected LinearLayout tabMessage;
    protected LinearLayout tabInfo;

    protected FrameLayout tabBarContainer;
    protected RobotoEditText headerSearchBar;
    protected RobotoTextView headerText;
    protected RobotoTextView headerTextTrans;
    protected ImageView toolbarLogo;
    protected Toolbar toolbarTrans;
    public ImageButton toolBarNavTrans;
    public ImageButton toolBarEmailShare;

    /**
     * Guards attachKeyboardListeners so repeated onResume calls register the global layout
     * listener only once, and tells detachKeyboardListener whether there is anything to remove.
     */
    private boolean keyboardListenersAttached;
    /**
     * Root view that the keyboard listener measures; it is looked up in attachKeyboardListeners,
     * so it stays null until the first onResume.
     */
    private ViewGroup rootLayout;

    //side menu/slide menu related propeties
    public ThemedToolbar toolbar;
    public ImageButton toolbarReload;
    /**
     * Routes the toolbar menu button to onMenuIconClick, which does nothing here, so subclasses
     * get the click by overriding that hook rather than by replacing the listener.
     */
    public View.OnClickListener menuOnClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onMenuIconClick();
        }
    };

    // endregion

    // region |****************************** App Methods *******************************|
    private SyncManager syncManager;
    /**
     * Master list of every drawer entry, filled once in initiateSideMenu. The adapter never sees
     * it directly.
     */
    public ArrayList<SideMenuItem> sideMenuItems = new ArrayList<>();
    /**
     * List actually bound to the side menu adapter. It stays empty until updateSideMenu copies
     * entries from sideMenuItems into it, so the drawer shows nothing before that call.
     */
    public ArrayList<SideMenuItem> items = new ArrayList<>();
    /**
     * Default toolbar navigation action: toggles the drawer anchored at the start edge, closing it
     * with animation if open and opening it otherwise.
     */
    public View.OnClickListener defaultNavigationClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mainDrawer.isDrawerOpen(Gravity.START))
                closeDrawer();
            else
                openDrawer();
        }
    };

    DrawerLayout mainDrawer;
    private SlidingMenu slidingMenu;

    RecyclerView sideMenuRecycler;
    protected SideMenuAdapter menuAdapter;
    private ImageView sideMenuImage;
    private RobotoTextView app_version;
    FrameLayout menuContainer;
    /**
     * Selects which drawer entries updateSideMenu shows; false hides the trip-only entries.
     */
    boolean insideTrip = false;
    private DisplayManager displayManager;
    /**
     * Both flags are set to true on every onResume; the permission chain sets isPermissionAsked
     * back to false when location, the last step, is granted.
     */
    private boolean isPermissionAsked = false;
    private boolean isPermissionProvided = false;
    /**
     * Created lazily in onCreate and told to report to this activity, whose onSuccess and onError
     * fill the weather views in the drawer.
     */
    private WeatherManager weatherManager;
    private LinearLayout weatherBox;
    private RobotoTextView weatherLoc;
    private RobotoTextView weatherCond;
    private RobotoTextView weatherTemp;
    ImageView weatherIcon;

    /**
     * Runtime permission checks only apply from API 23 (Marshmallow) up; below that
     * checkPermissionProvided treats everything as granted.
     */
    public static boolean checkIfAndroidM(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    //listen to keyboard events
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener(){

                @Override
                public void onGlobalLayout() {
                    // The gap between the window's root height and this layout's height grows when
                    // the soft keyboard shrinks the layout. For example, a root of 1920 px and a
                    // layout of 1200 px give 720, which is at least 400, so the keyboard counts as
                    // shown; a gap of 100 from bars alone counts as hidden.
                    int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                    if (heightDiff >= 400){
                        // Fires on every layout pass, not just on changes, so listeners can
                        // receive the same shown or hidden event many times in a row.
                        onShowKeyboard();
                    }else {
                        onHideKeyboard();
                    }
                }
    };

    //method for showing keyboard, child activities can override here
    protected void onShowKeyboard(){

        // With no listener set, keyboard events are dropped here unless a subclass overrides this
        // method.
        if(keyboardListener != null){
            keyboardListener.keyboardShown();
        }

    }

    //method for hiding keyboard, child activities can override here
    protected void onHideKeyboard(){

        if(keyboardListener != null){
            keyboardListener.keyboardHidden();
        }

    }

    /**
     * Sets keyboard event listener
     * @param keyboardListener
     */
    public void setKeyboardListener(OnKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    private int notiCount = 0;
    // ActivityBase instances created and not yet destroyed; they share the static database.
    private static int liveActivities = 0;
    // endregion

    // region |****************************** Lifecycle Methods ************************|
    public SyncManager getSyncManager(){
        // Lazily creates the manager on first use; onCreate usually creates it first, so later
        // calls return the same instance.
        if(syncManager == null){
            syncManager = new SyncManager(this);
        }
        return syncManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources must be cached before reading the tablet flag, and the flag must be read
        // before setOrientation, because setOrientation branches on isTablet().
        resources = getResources();
        isTablet = resources.getBoolean(R.bool.isTablet);
        setOrientation();

        // The null checks keep instances that a subclass may have assigned before calling
        // super.onCreate.
        if(imageUtils == null)
            imageUtils = new ImageUtils(this);

        if(syncManager == null)
            syncManager = new SyncManager(this);

        if(displayManager == null)
            displayManager = new DisplayManager(this);

        //loading base layout
        setContentView(R.layout.activity_base);
        initViews();

        // The database wrapper is static and shared by every instance, so only the first activity
        // created in the process initialises it.
        if(!DBWrapper.isInitiated())
            DBWrapper.init(this);

        // Each new instance replaces the database's notification listener, so change callbacks
        // reach the most recently created activity.
        DBWrapper.setNotificationLocalListener(this);
        liveActivities++;

        //listening to app event
        MainApplication.getInstance().setActivityBase(this);

        //colour the status bar with the theme's primary colour
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent flag must be cleared and the system-bar flag set, or
            // setStatusBarColor has no effect on API 21 and above.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeSettings.getColorPrimary(this));
        }

        //initiate weather
        if(weatherManager == null)
            weatherManager = new WeatherManager(this);

        weatherManager.setListener(this);
    }

    /**
     * Sets fragment as side menu
     * @param fragment
     */
    public void setSlidingMenuFragment(Fragment fragment){

        // A null fragment fails fast here instead of inside the fragment transaction.
        if(fragment == null)
            throw new IllegalStateException("side menu fragment can not be empty");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replace removes any earlier menu fragment from the frame, and commit schedules the
        // change instead of applying it immediately.
        transaction.replace(R.id.menu_frame, fragment);
        transaction.commit();
    }

    /**
     * displays side menu
     */
    public void showSideMenu(){
        slidingMenu.showMenu();
    }

    /**
     * hides side menu
     */
    public void hideSideMenu(){
        slidingMenu.showContent();
    }

    /**
     * toggles side menu
     */
    public void toggleSideMenu(){
        slidingMenu.toggle();
    }

    /**
     * if side menu is visible, it will return true, otherwise false
     * @return
     */
    public boolean isShowingSideMenu(){
        return slidingMenu.isMenuShowing();
    }

    /**
     * Checks device is tablet or phone
     * @return true if device is a tablet, false if it is a phone
     */
    public boolean isTablet()
    {
        return isTablet;
    }

    private void initViews(){

        // The casts assume the view ids in activity_base have these types; a mismatch throws
        // ClassCastException at startup.
        container = (FrameLayout) findViewById(R.id.fragment_container);
        toolbar = (ThemedToolbar) findViewById(R.id.toolbar_container);
        mainDrawer = (DrawerLayout) findViewById(R.id.main_drawer);
        sideMenuRecycler = (RecyclerView) findViewById(R.id.side_menu_recycler);
        menuContainer = (FrameLayout) findViewById(R.id.menu_container);
        bottomPanel = (BottomPanelLayout) findViewById(R.id.bottom_panel);
        sideMenuImage = (ImageView) findViewById(R.id.side_menu_logo);
        app_version = (RobotoTextView) findViewById(R.id.app_version);
        // Wraps the drawer and its menu container so the show, hide and toggle methods act on the
        // same panel that openDrawer and closeDrawer use.
        slidingMenu = new SlidingMenu(mainDrawer, menuContainer);

        toolbar.setNavigationClickListener(defaultNavigationClickListener);
        toolbar.setToolbarMenuClickListener(menuOnClickListener);
        toolbar.setToolbarNotificationClickListener(this);

        weatherLoc = (RobotoTextView) findViewById(R.id.weather_loc);
        weatherBox = (LinearLayout) findViewById(R.id.weather_section);
        weatherCond = (RobotoTextView) findViewById(R.id.weather_cond);
        weatherTemp = (RobotoTextView) findViewById(R.id.weather_temp);
        weatherIcon = (ImageView) findViewById(R.id.weather_icon);

        // Starts with the drawer shut and no animation; registering this class as drawer listener
        // lets it hide the soft keyboard whenever the drawer opens or closes.
        closeDrawer(false);
        mainDrawer.addDrawerListener(this);

        toolbar.prepareLightTheme();
        toolbar.showLogo();
        initiateSideMenu();
    }

    /*
Method to initiate side menu
*/
    private void initiateSideMenu(){
        setSideMenuLogo();

        if(homeFragment == null)
            homeFragment = new HomeFragment();

        // Order here is the order shown in the drawer. Entries with a null fragment (Maps, Google
        // Translator, Logout) carry no screen, and the item with icon 0 and an empty name sits as
        // a blank row between the others and Logout.
        sideMenuItems.add(new SideMenuItem(R.drawable.ic_icon_home, "Home", homeFragment));
        sideMenuItems.add(new SideMenuItem(R.drawable.ic_icon_triplist, "Trip Check List", new TripCheckListFragment()));
        sideMenuItems.add(new SideMenuItem(R.drawable.ic_online_checkin, "Online Check-in", new WebCheckInFragment()));
        sideMenuItems.add(new SideMenuItem(R.drawable.ic_icon_archieved, "Archived Trips", new ArchivedFragment()));
        sideMenuItems.add(new SideMenuItem(R.drawable.ic_icon_diary, "Diary", new DiaryFragment()));
        sideMenuItems.add(new SideMenuItem(R.drawable.ic_icon_hyperlink, "Useful Links", new UsefulLinksFragment()));
        sideMenuItems.add(new SideMenuItem(R.drawable.ic_icon_maps, "Maps", null));
        sideMenuItems.add(new SideMenuItem(R.drawable.ic_icon_about, "About Tripfolio", new AboutFragment()));
        sideMenuItems.add(new SideMenuItem(R.drawable.ic_icon_terms, "Terms of Service", new TermsOfUsageFragment()));
        sideMenuItems.add(new SideMenuItem(R.drawable.ic_icon_privacy, "Privacy Policy", new PrivacyPolicyFragment()));
        sideMenuItems.add(new SideMenuItem(R.drawable.ic_icon_translator, "Google Translator", null));
        sideMenuItems.add(new SideMenuItem(0, "", null));
        sideMenuItems.add(new SideMenuItem(R.drawable.ic_icon_logout, "Logout", null));

        // The adapter is bound to items, not sideMenuItems, so filtering happens by rewriting
        // items and notifying the adapter.
        menuAdapter = new SideMenuAdapter(this, items);
        sideMenuRecycler.setLayoutManager(new LinearLayoutManager(this));
        sideMenuRecycler.setAdapter(menuAdapter);
    }


    /*
    Load side menu logo into the imageview
    */
    private void setSideMenuLogo(){
        try {
            // Any failure in reading the stored path or building the file URI drops to the catch
            // block, which falls back to a bundled drawable named in the build configuration.
            String logoImgPath = SessionManager.getSideMenuLogoPath();

            System.out.println("ActivityBase: " + logoImgPath );
            String logoImgUri = Uri.fromFile(new File(logoImgPath)).toString();

            // The image loader takes a file URI string, so the stored path is wrapped as a File
            // and converted first.
            MainApplication.getInstance().getImageLoader().displayImage(logoImgUri, sideMenuImage);
            app_version.setText("v" + BuildConfig.VERSION_NAME);

        }catch (Exception ex){
            // getIdentifier returns 0 when no drawable has that name.
            int logoId = resources.getIdentifier(BuildConfig.SIDE_MENU_LOGO, "drawable", getPackageName());
            sideMenuImage.setImageResource(logoId);
        }
    }

    // region |*********************** Bottom Menu Management Methods **********************|

    /**
     * Returns true is bottom menu is already initiated
     * @return boolean
     */
    public boolean isBottomMenuInitiated(){
        return bottomPanel.isInitiated();
    }

    /**
     * Sets data to bottom panel menu
     * @param menuItems
     */
    public void setBottomMenus(ArrayList<BottomMenuItem> menuItems)
    {
        bottomPanel.setMenuItems(menuItems);
    }

    /**
     * Adds listener to bottom item click
     * @param listener
     */
    public void setBottomItemClickListner(BottomMenuItemClickListener listener)
    {
        bottomPanel.setListener(listener);
    }

    /**
     * Changes visibility of bottom panel
     * @param visible
     */
    public void setBottomPanelVisibility(boolean visible)
    {
        // GONE also frees the panel's space in the layout, unlike INVISIBLE.
        if(visible)
        {
            bottomPanel.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Selects first item in the bottom panel
     */
    public void selectFirstBottomTab()
    {
        bottomPanel.selectFirstItem();
    }
    // endregion


    public HomeFragment getHomeFragment(){
        return homeFragment;
    }

    public void setNotificationCount() {

        // The database count runs on a new thread because subscribeOn puts the create block there,
        // and observeOn brings onComplete back to the main thread so the toolbar view can be
        // changed safely.
        Completable countCompletable = Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@NonNull CompletableEmitter emitter) throws Exception {
                // The count passes between the two threads through this field rather than through
                // the Completable itself.
                notiCount = DBWrapper.getNotificationCount();
                emitter.onComplete();
            }
        });

        CompletableObserver observer = new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                // Only zero versus non-zero matters: for example, a count of 3 just shows the
                // unread dot, without the number.
                if(notiCount == 0)
                    toolbar.getToolbarUnreadIndicator().setVisibility(View.GONE);
                else {
                       toolbar.getToolbarUnreadIndicator().setVisibility(View.VISIBLE);
                    }
            }

            // A failed count is ignored, leaving the indicator as it was.
            @Override
            public void onError(Throwable e) {
            }
        };

        countCompletable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(observer);
    }

    public ImageButton getToolabarNav()
    {
        return toolabarNav;
    }

    public void hideToolBar()
    {
        toolbar.setVisibility(View.GONE);
    }

    public void hideToolBar(boolean invisible)
    {
        // true keeps the toolbar's space in the layout (INVISIBLE); false collapses it (GONE),
        // like the no-argument overload.
        toolbar.setVisibility(invisible? View.INVISIBLE: View.GONE);
    }

    public void showToolBar()
    {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void showToolbarLogo(){
        // Shows the logo view, then loads the stored logo into it, falling back to a bundled
        // drawable on any error.
        toolbar.showLogo();
        loadImageToToolbarLogo();
    }


    /*
    Load toolbar logo into the imageview
    */
    private void loadImageToToolbarLogo(){
        try {
            String logoImgPath = SessionManager.getLogoImagePath();

            System.out.println("ActivityBase: " + logoImgPath );
            String logoImgUri = Uri.fromFile(new File(logoImgPath)).toString();

            MainApplication.getInstance().getImageLoader().displayImage(logoImgUri, toolbar.getToolbarLogo());

        }catch (Exception ex){
            int logoId = resources.getIdentifier(BuildConfig.LOGO_IMAGE_NAME, "drawable", getPackageName());
            toolbar.getToolbarLogo().setImageResource(logoId);
        }
    }

    public void hideToolbarLogo(){
        toolbarLogo.setVisibility(View.GONE);
        headerText.setVisibility(View.VISIBLE);
    }

    public void hideBar()
    {
        hideToolBar();
    }

    public void inflateContainer(View view)
    {
        // Clears the container first so it only ever holds the single view just passed in.
        container.removeAllViews();
        container.addView(view);
    }


    public void setToolbarHomeVisibility(boolean visiblity){
        if(visiblity){
            toolbar.showHomeIcon();
        }else {
            toolbar.hideHomeIcon();
        }
    }

    public void setToolbarHomeClickListener(View.OnClickListener clickListener){
        toolbar.setToolbarHomeClickListener(clickListener);
    }
    // endregion

    // region |********************** Application Lifecycle Methods ********************|
    @Override
    protected void onPause() {
        super.onPause();
        // The foreground flag in shared preferences is written on every pause and resume, so it
        // reflects whichever activity is in front at the moment.
        setAppInBackground();
    }

    private void setAppInBackground()
    {
        LocalPreferenceManager.storeIntoSharedPreferenceBool("appInForeGround", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order matters for subclasses: updateLocation and onPermissionRequestCompleted are
        // empty hooks called on each resume, and the weather update is started last, with its
        // result coming back later through onSuccess or onError.
        setAppInForeground();
        attachKeyboardListeners();
        setNotificationCount();
        updateLocation();
        isPermissionAsked = true;
        isPermissionProvided = true;
        onPermissionRequestCompleted();
        weatherManager.updateWeather();
    }

    public void setInsideTrip(boolean inside){
        insideTrip = inside;
    }

    public void updateSideMenu(){
        // Call after setInsideTrip, since the choice of list depends on that flag.
        if(insideTrip)
            showFullList();
        else
            showCustomList();

    }

    private void showCustomList(){
        // Clearing before the refill stops entries from piling up when this runs on every screen
        // change.
        items.clear();

        for(SideMenuItem item: sideMenuItems){
            // The match is by display name, ignoring case, so renaming an entry in
            // initiateSideMenu changes whether it is hidden. Of the 13 entries, this drops Home,
            // Trip Check List and Diary, leaving 10.
            if(item.getName().equalsIgnoreCase("Diary") || item.getName().equalsIgnoreCase("Trip Check List")
                    || item.getName().equalsIgnoreCase("Home") )
                continue;

            items.add(item);
        }

        menuAdapter.notifyDataSetChanged();
    }

    private void showFullList(){
        items.clear();
        items.addAll(sideMenuItems);

        menuAdapter.notifyDataSetChanged();
    }

    private void checkPermissionProvided(String PERMISSION){

        String name = "";

        // Maps the label to its platform permission by comparing it with string resources; a label
        // that matches none leaves name empty.
        if(PERMISSION.equalsIgnoreCase(resources.getString(R.string.storage))){
            name = Manifest.permission.READ_EXTERNAL_STORAGE;
        }else if(PERMISSION.equalsIgnoreCase(resources.getString(R.string.call))){
            name = Manifest.permission.CALL_PHONE;
        }else if(PERMISSION.equalsIgnoreCase(resources.getString(R.string.camera))) {
            name = Manifest.permission.CAMERA;
        }else if(PERMISSION.equalsIgnoreCase(resources.getString(R.string.location))) {
            name = Manifest.permission.ACCESS_FINE_LOCATION;
        }

        if(checkIfAndroidM()) {
            if (ContextCompat.checkSelfPermission(ActivityBase.this,
                    name) == PackageManager.PERMISSION_DENIED) {

                // Shows the app's own explanation dialog before the system prompt; agreeing
                // triggers the system request for the matching request code, while declining
                // closes the app.
                final PermissionDialog dialog = new PermissionDialog(ActivityBase.this, PERMISSION, new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        if (PERMISSION.equalsIgnoreCase(ActivityBase.this.resources.getString(R.string.storage))) {
                            // Storage asks for read and write together under one code, and
                            // location asks for coarse and fine together, so verifyPermissions
                            // needs every result in the batch granted.
                            ActivityCompat.requestPermissions(ActivityBase.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_STORAGE);
                        } else if (PERMISSION.equalsIgnoreCase(ActivityBase.this.resources.getString(R.string.camera))) {
                            ActivityCompat.requestPermissions(ActivityBase.this,
                                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                        } else if (PERMISSION.equalsIgnoreCase(ActivityBase.this.resources.getString(R.string.call))) {
                            ActivityCompat.requestPermissions(ActivityBase.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
                        } else if (PERMISSION.equalsIgnoreCase(ActivityBase.this.resources.getString(R.string.location))) {
                            ActivityCompat.requestPermissions(ActivityBase.this,
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION},
                                     REQUEST_LOCATION);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        closeApplication();
                    }
                });
                dialog.showDialog();
            }else {
                // If this permission is already held, the chain moves straight to the next one in
                // the order storage, camera, call, location, without a dialog.
                if (PERMISSION.equalsIgnoreCase(resources.getString(R.string.storage))) {
                    checkPermissionProvided(resources.getString(R.string.camera));
                } else if (PERMISSION.equalsIgnoreCase(resources.getString(R.string.camera))) {
                    checkPermissionProvided(resources.getString(R.string.call));
                } else if (PERMISSION.equalsIgnoreCase(resources.getString(R.string.call))) {
                    checkPermissionProvided(resources.getString(R.string.location));
                } else if (PERMISSION.equalsIgnoreCase(resources.getString(R.string.location))) {
                    // This is last permission to ask
                    isPermissionAsked = false;
                    isPermissionProvided = true;
                }
            }
        }else {
            isPermissionProvided = true;
        }
    }

    public boolean isPermissionProvided(){

        if(!isPermissionProvided) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return true;
            }
        }
        return true;
    }

    private void closeApplication(){
        // CLEAR_TOP clears any activities above an existing ClosingActivity in the task; finish
        // then removes this activity as well.
        Intent intent = new Intent(this, ClosingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Hook for subclasses, called on each resume and after the location grant ends the chain.
     */
    protected void onPermissionRequestCompleted(){

    }

    public void updateLocation(){

    }

    private void setAppInForeground()
    {
        LocalPreferenceManager.storeIntoSharedPreferenceBool("appInForeGround", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard listener is removed before the database bookkeeping so no layout callback
        // reaches a destroyed activity.
        detachKeyboardListener();
        // DBWrapper.destroy is static, so it affects every activity: only the last one alive closes
        // the database.
        if (--liveActivities == 0)
            DBWrapper.destroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    public void attachKeyboardListeners(){

        try
        {
            // The try block catches a missing root view, for example a layout without
            // activity_root_view, and only prints the error, leaving the listener unattached.
            if(keyboardListenersAttached)
                return;

            rootLayout = (ViewGroup)findViewById(R.id.activity_root_view);
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardListenersAttached = true;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }


    public void detachKeyboardListener(){

        try {
            // Only removes after a successful attach, because rootLayout is null until then.
            if (keyboardListenersAttached) {
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
                keyboardListenersAttached = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    // endregion

    // region |******************************* Implementation Methods ******************|
    @Override
    public void onClick(View v) {
        // The toolbar notification button reports here because initViews passed this activity as
        // its click listener; setNotificationClickListener replaces that routing.
        if(v == toolbar.getToolbarNotification())
            showNotification();
    }

    private void showNotification(){
        Intent intent =  new Intent(this, NotificationActivity.class);
        startActivity(intent);
        // Must follow startActivity immediately to replace the default transition for this launch.
        overridePendingTransition(R.anim.slide_left_in, R.anim.fade_out);
    }

    public void changeNotificationVisibility(boolean visible)
    {
        if(visible)
        {
            toolbar.getToolbarNotification().setVisibility(View.VISIBLE);
        }
        else
        {
                toolbar.getToolbarNotification().setVisibility(View.GONE);
        }
    }

    /**
     * Sets title bar text
     * @param text
     */
    public void setHeaderText(String text)
    {
        toolbar.setHeaderText(text);
    }

    /**
     * Sets title bar text from string resource xml file
     * @param text
     */
    public void setHeaderText(int text)
    {
        toolbar.setHeaderText(text);
    }

    /**
     * Changes visibility of title text
     * @param visible
     */
    public void changeHeaderTextVisibility(boolean visible)
    {
        if(visible)
        {
            headerText.setVisibility(View.VISIBLE);
        }
        else
        {
            headerText.setVisibility(View.GONE);

        }
    }

    /**
     * Shows the menu icon; the given icon is not applied
     * @param menuIcon
     */
    public void changeMenuIcon(int menuIcon) {
        // Only shows the reload button; menuIcon never reaches any view.
        changeMenuIconVisibility(true);
    }


    public void noMenuIcon(){
        changeNotificationVisibility(false);
        // Hides both the notification button and the reload button together; showMenuIcon restores
        // both.
        toolbar.getToolbarReload().setVisibility(View.GONE);
    }

    public void showMenuIcon(){
        changeNotificationVisibility(true);
        toolbar.getToolbarReload().setVisibility(View.VISIBLE);
    }


    /**
     * Changes visibility of menu icon
     * @param visible
     */
    public void changeMenuIconVisibility(boolean visible)
    {
        if(!visible)
        {
            if(toolbar.getToolbarReload().getVisibility() == View.VISIBLE)
            {
                toolbar.getToolbarReload().setVisibility(View.GONE);
            }
        }
        else
        {
            // Treats INVISIBLE and GONE alike, so any hidden state becomes VISIBLE; the checks
            // skip setting a value the view already has.
            if(toolbar.getToolbarReload().getVisibility() == View.INVISIBLE
                    || toolbar.getToolbarReload().getVisibility() == View.GONE)
            {
                toolbar.getToolbarReload().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Changes visibility of navigation icon
     * @param visible
     */
    public void setNavigationVisibility(boolean visible)
    {
        if(visible)
        {
            toolbar.getToolbarNav().setVisibility(View.VISIBLE);
        }
        else
        {
            toolbar.getToolbarNav().setVisibility(View.GONE);
        }
    }

    /**
     * Sets navigation icon
     * @param iconDrawable
     */
    public void setNavigationIcon(int iconDrawable)
    {
        // Only a GONE button is made visible first; an INVISIBLE one gets the new icon but stays
        // hidden.
        if(toolbar.getToolbarNav().getVisibility() == View.GONE)
        {
            setNavigationVisibility(true);
        }
        toolbar.getToolbarNav().setImageResource(iconDrawable);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){

        // Image utilities get the first chance at the result; when they claim the request code,
        // the permission chain below is skipped.
        if(imageUtils.onRequestPermissionsResult(requestCode,permissions,grantResults))
            return;

        // Each grant advances the chain (storage, then camera, then call, then location); any
        // refusal in the batch closes the app.
        if(requestCode ==  REQUEST_STORAGE){
            if(verifyPermissions(grantResults)){
                checkPermissionProvided(resources.getString(R.string.camera));
            }else {
                closeApplication();
            }
        }else if(requestCode == REQUEST_CAMERA) {
            if(verifyPermissions(grantResults)){
                checkPermissionProvided(resources.getString(R.string.call));
            }else {
                closeApplication();
            }
        }else if(requestCode == REQUEST_CALL) {
            if(verifyPermissions(grantResults)){
                checkPermissionProvided(resources.getString(R.string.location));
            }else {
                closeApplication();
            }
        }else if(requestCode == REQUEST_LOCATION) {
            if(verifyPermissions(grantResults)){
                // Location is the last step, so here the chain ends and subclasses are told
                // through onPermissionRequestCompleted.
                isPermissionAsked = false;
                isPermissionProvided = true;
                onPermissionRequestCompleted();
            }else {
                closeApplication();
            }
        }

        else{
            // Codes not recognised here go to the superclass so fragments and library code can
            // still receive their results.
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);}
    }


    public void setNavigationClickListener(View.OnClickListener onClickListener)
    {
        // A null listener is ignored, so the drawer toggle or the last listener set stays in
        // place.
        if(onClickListener != null)
        {
            toolbar.setNavigationClickListener(onClickListener);
        }
    }

    /**
     * Locks the orientation: landscape on a tablet, portrait on a phone.
     */
    protected void setOrientation(){
        // Tablets are locked to landscape and phones to portrait, so rotation never recreates the
        // activity in the other orientation.
        if(isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    //Verify if permissions asked are granted
    public boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            // An empty array can arrive when the permission request is interrupted; it counts as
            // not granted, so the chain closes the app instead of moving on.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // For example, results of {GRANTED, DENIED} for the two storage permissions return
            // false at the second entry.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    // endregion


    //Notifcation Operation
    /**
     * Sets callback for toolbar menu click
     * @param clickListener onClickListener
     */
        public void setMenuClickListener(View.OnClickListener clickListener){
            // Replaces the default listener that calls onMenuIconClick, so that hook no longer
            // fires after this call.
            toolbar.setToolbarMenuClickListener(clickListener);
        }

    /**
     * Sets callback for notification menu click
     * @param clickListener onClickListener
     */
    public void setNotificationClickListener(View.OnClickListener clickListener){
            toolbar.setToolbarNotificationClickListener(clickListener);
        }

    //Text menu methods
    public void showTextMenu() {
        toolbar.showTextMenu();
    }

    public void hideTextMenu() {
        toolbar.hideTextMenu();
    }

    public void setTextMenuClickListener(View.OnClickListener onClickListener) {
        toolbar.setTextMenuClickListener(onClickListener);
    }

    @Override
    public void notificationChanged() {
        // The database may report changes from any thread, so the refresh is posted to the UI
        // thread; setNotificationCount still moves the query itself to a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setNotificationCount();
            }
        });
    }

    public void changeEmailShareVisibility(boolean value) {
        if(value){
            toolBarEmailShare.setVisibility(View.VISIBLE);
        }
        else{
            toolBarEmailShare.setVisibility(View.GONE);
        }
    }

    public void setEmailClickListener(View.OnClickListener onClickListener) {
        toolBarEmailShare.setOnClickListener(onClickListener);
    }

    // region |************************** Sliding Menu Methods ***********************|

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Opening or closing the drawer dismisses the soft keyboard so it does not stay over the
        // menu or the restored content.
        CommonHelper.hideSoftKeyboard(this);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        CommonHelper.hideSoftKeyboard(this);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onSideMenuItemClicked(SideMenuItem menuItem){
        // Only closes the drawer here; subclasses that override this handle the item itself.
        closeDrawer();
    }

    protected void openDrawer(){
        // Opens by the menu container view rather than by edge, with animation.
        mainDrawer.openDrawer(menuContainer, true);
    }

    protected void closeDrawer(){
        closeDrawer(true);
    }

    protected void closeDrawer(boolean animate){
        mainDrawer.closeDrawer(menuContainer, animate);
    }

    protected void onMenuIconClick(){

    }

    public void preparePrimaryThemeToolbar(){
        // The toolbar is made visible before the theme is applied, so calling a theme method also
        // undoes an earlier hideToolBar.
        checkToolbarVisibility();
        toolbar.preparePrimaryTheme();
    }

    private void checkToolbarVisibility() {
        if (toolbar.getVisibility() != View.VISIBLE) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void prepareTransparentTheme(){
        checkToolbarVisibility();
        toolbar.prepareTransparentTheme();
    }

    public void prepareLightThemeToolbar(){
        checkToolbarVisibility();
        toolbar.prepareLightTheme();
        toolbar.showLogo();
    }

    public void setTripId(String trpId) {
        tripId = trpId;
    }

    public void lockDrawer(boolean status) {
        if(status){
            // LOCKED_CLOSED keeps the drawer shut and blocks swipe-open; UNLOCKED restores normal
            // gestures.
            mainDrawer.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }else{
            mainDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

    }

    public void changeHomeIconVisibility(boolean status){
        if(!status){
            toolbar.hideHomeIcon();
        }else{
            toolbar.showHomeIcon();
        }
    }

    public void setToolbarTabEmailVisibility(boolean visibility){
        // Phones always hide the tab email button whatever value is passed; only tablets honour
        // the argument.
        if(isTablet){
            toolbar.setToolbarTabEmailVisibility(visibility);
        }else {
            toolbar.setToolbarTabEmailVisibility(false);
        }
    }

    public void setToolbarTabEmailClickListener(View.OnClickListener onClickListener){
        toolbar.setToolbarTabEmailClickListener(onClickListener);
    }

    @Override
    public void onSuccess() {
        // Called by the weather manager after a successful fetch; the true flag tells it to fill
        // and show the drawer's weather views.
        weatherManager.updateWeatherWithView(true, weatherBox, weatherIcon, weatherLoc, weatherCond, weatherTemp);
    }

    @Override
    public void onError() {
        weatherManager.updateWeatherWithView(false, weatherBox, weatherIcon, weatherLoc, weatherCond, weatherTemp);
        // After a failed fetch the weather box is hidden explicitly, so no stale or empty values
        // stay on screen.
        weatherBox.setVisibility(View.GONE);
    }
    // endregion
}
