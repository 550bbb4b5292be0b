/*
 * Runs the main tabbed screen: a drawer holding a slider menu, a row of tab views, and a content
 * frame where each tab's fragment is added once under its tab name and is then shown or hidden. A
 * tab request comes from onCreate, onNewIntent or onResume and is stored in currentTabName.
 * selectCurrentTab then clicks the matching tab view, and onClick sets the status bar color and
 * calls switchTab to run the fragment transaction. When online fonts are supported, the font tab
 * takes a separate path: it starts an activity in the font package, binds to that package's
 * service, and after an OK result for request code 1111 passes the content frame's size and
 * position to the service instead of showing a fragment. FontManager callbacks decide whether the
 * font and discovery tabs are visible, and the lifecycle methods pause, resume, destroy and unbind
 * the font service.
 */
package com.transsion.theme;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeFragmentActivity;
import com.transsion.theme.common.CommonDialog;
import com.transsion.theme.common.SystemPropertiesUtil;
import com.transsion.theme.common.customview.ThemeTabView;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.discovery.ui.DiscoveryFragment;
import com.transsion.theme.font.FontManager;
import com.transsion.theme.font.config.FontPluginConfig;
import com.transsion.theme.font.util.FontPackageUtils;
import com.transsion.theme.font2.FontFragment;
import com.transsion.theme.slider.MenuHost;
import com.transsion.theme.slider.ThemeSliderMenu;
import com.transsion.theme.theme.view.ThemeAllFragment;
import com.transsion.theme.theme.view.WeeklyFragment;
import com.transsion.theme.videoshow.VideoShowUtils;
import com.transsion.theme.wallpaper.view.WallpaperAllFragment;

import app.analytics.ActivityCallback;
import app.analytics.AnalyticsPrivacy;
import font.theme.FontThemeService;
import app.launcher.util.ItelUtils;

/**
 * Acts as the click listener for all five tab views, as the MenuHost given to the slider menu, and
 * as a FontManager listener, so tab visibility and tab switching both run through this one object.
 */
public class MainActivity extends BaseThemeFragmentActivity implements View.OnClickListener, MenuHost, FontManager.FontListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private ThemeSliderMenu sliderController;
    private View contentView;
    private int defaultStatusBarColor;
    private int weeklyStatusBarColor;
    private View tabGroup;
    private ThemeTabView weeklyTab;
    private ThemeTabView themeTab;

    private ThemeTabView wallpaperTab;

    private ThemeTabView fontTab;
    private ThemeTabView discoveryTab;

    /**
     * Holds the tab the screen should show: one of "weekly", "theme", "wallpaper", "font" or
     * "discovery". switchTab and the font path in onClick write it, and the status bar color
     * follows it.
     */
    private String currentTabName = "weekly";

    /**
     * Holds the tab whose content was last shown. It starts empty, so the first switchTab call
     * always runs instead of returning early.
     */
    private String displayedTabName = "";

    /**
     * Static, so it is shared by every instance: onCreate sets it and onDestroy clears it.
     */
    public static boolean isRunning = false;

    DrawerLayout drawerLayout;

    private FragmentManager fragmentManager;

    PermissionHelper permissionHelper;

    /**
     * Becomes true once initFontService has started the font package's service activity. It is
     * cleared whenever no service interface is held, so that activity is started again.
     */
    private boolean fontActivityStarted;

    /**
     * Holds the remote interface from onServiceConnected. It is null before the connection and
     * after a disconnect, so every use checks it or sits inside a try block.
     */
    private FontThemeService fontService;

    /**
     * Set when the font service drops. onClick then opens the online font list instead of calling
     * initFontService again.
     */
    private boolean fontServiceDisconnected;

    /**
     * Holds the return value of bindService, so it can be true while fontService is still null
     * because the connection has not arrived yet.
     */
    private boolean fontServiceBound;

    private MessageQueue.IdleHandler idleHandler;

    /**
     * Both flags stay false until onFontStateChanged runs. isFontSupported also becomes true
     * whenever online fonts are supported.
     */
    private boolean isFontSupported;
    private boolean isOnlineFontSupported;

    SharedPreferences sharedPreferences;

    private CommonDialog fontHelper;

    /**
     * onCreate sets this so the first onResume does not repeat the initFontService call that
     * onCreate already made. Later resumes clear it and call initFontService.
     */
    private boolean skipFontRebind;

    /**
     * Left waterfall edge size, applied as horizontal padding to both the tab group and the
     * content frame.
     */
    private int systemInset;

    /**
     * Returns the weekly color only while the weekly tab is current. For example, with
     * currentTabName "theme" it returns defaultStatusBarColor.
     */
    static int getStatusBarColorForTab(MainActivity activity) {
        if ("weekly".equals(activity.currentTabName)) {
            return activity.weeklyStatusBarColor;
        }
        return activity.defaultStatusBarColor;
    }

    /**
     * Runs when PermissionHelper reports the storage permission outcome. onCreate, onNewIntent and
     * onResume re-request the permission instead of selecting a tab while a request is in flight,
     * so the tab is selected here.
     */
    private PermissionHelper.StorageCallback storagePermissionCallback = new PermissionHelper.StorageCallback() {
        @Override
        public void doStoragePermission() {
            selectCurrentTab();
        }
    };

    private ServiceConnection fontServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            fontService = FontThemeService.Stub.asInterface(service);
            // The permission screen is opened only when the font tab is current and the layout
            // exists, because its result handler reads contentView's width and height.
            if (fontService != null && "font".equals(currentTabName) && contentView != null) {
                requestFontPermission();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            fontService = null;
            fontServiceDisconnected = true;
            if (DebugConfig.debugLogEnabled) {
                Log.d(TAG, "ServiceConnection onServiceDisconnected");
            }
            // If the user is still on the font tab when the service drops, the online font list is
            // opened instead, but only while this activity is alive.
            if (currentTabName.equals("font") && Utilities2.isActivityAlive(MainActivity.this)) {
                FontPackageUtils.startOnlineFontList(MainActivity.this);
            }
        }
    };

    /**
     * Opens the font permission screen by action with request code 1111. An OK result for that
     * code makes onActivityResult send layout params to fontService. A failure to start the
     * activity is caught and only logged.
     */
    private void requestFontPermission() {
        try {
            Intent intent = new Intent();
            intent.setAction("ACTION_TOPERMISSIONS_FONT");
            startActivityForResult(intent, 1111);
        } catch (Exception e) {
            if(DebugConfig.debugLogEnabled){
                Log.e("FontUtils", "refreshFontOnlineView error =" + e);
            }
        }
    }

    /**
     * Turns currentTabName into a click on the matching tab view, so the status bar color and
     * fragment work happen in onClick. An already selected tab or an unknown name does nothing.
     */
    private void selectCurrentTab() {
        switch (currentTabName) {
            case "weekly":
                if (!weeklyTab.isSelected()) {
                    weeklyTab.performClick();
                }
                break;
            case "theme":
                if (!themeTab.isSelected()) {
                    themeTab.performClick();
                }
                break;
            case "wallpaper":
                if (!wallpaperTab.isSelected()) {
                    wallpaperTab.performClick();
                }
                break;
            case "font":
                if (!fontTab.isSelected()) {
                    fontTab.performClick();
                }
                break;
            case "discovery":
                if (!discoveryTab.isSelected()) {
                    discoveryTab.performClick();
                }
                break;
             default:
                break;
        }
    }

    /**
     * Shows the fragment tagged with type, adding it first if the manager has none under that tag,
     * and hides every other fragment in the same transaction. A call for the tab already displayed
     * returns at once.
     */
    private void switchTab(final String type) {
        if (displayedTabName.equals(type)) {
            return;
        }
        // With online fonts, the font service's view is told to pause before another tab's content
        // takes the frame. The call is skipped unless the service is both bound and connected.
        if(isOnlineFontSupported){
            if(fontServiceBound && fontService != null){
                try {
                    fontService.onPause();
                } catch (Exception e) {
                    if (DebugConfig.debugLogEnabled){
                        Log.e(TAG, "tabSwitch error =" + e);
                    }
                }
            }

        }

        // Marks only the tab view whose name equals type as selected. The font tab's state is left
        // untouched when fonts are unsupported.
        weeklyTab.setOnSlected("weekly".equals(type));
        themeTab.setOnSlected("theme".equals(type));
        wallpaperTab.setOnSlected("wallpaper".equals(type));
        if(isFontSupported){
            fontTab.setOnSlected("font".equals(type));
        }
        discoveryTab.setOnSlected("discovery".equals(type));
        Fragment fragment = null;
        if (fragmentManager == null) {
            // The manager is fetched lazily, because onDestroy sets it back to null.
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        fragment = fragmentManager.findFragmentByTag(type);
        if (fragment == null) {
            if ("weekly".equals(type)) {
                fragment = new WeeklyFragment();
            } else if ("theme".equals(type)) {
                fragment = new ThemeAllFragment();
            } else if ("wallpaper".equals(type)) {
                fragment = new WallpaperAllFragment();
            }
            else if("font".equals(type)){
                fragment = new FontFragment();
            }
            else if ("discovery".equals(type)) {
                fragment = new DiscoveryFragment();
            }
            // The tab name doubles as the fragment tag, which is how findFragmentByTag finds the
            // same fragment on later switches.
            ft.add(R.id.main_content_fl, fragment, type);
        }
        //实现fragment的复用
        if (fragmentManager.getFragments() != null
                && fragmentManager.getFragments().size() != 0) {
            for (Fragment fm : fragmentManager.getFragments()) {
                // Hiding works by tag, so any attached fragment whose tag differs from type is
                // hidden, including the one just reused.
                if (fm != null && !type.equals(fm.getTag())) {
                    ft.hide(fm);
                }
            }
        }

        // Both names are updated before commit, so a second call for the same type returns early
        // even before the transaction runs.
        displayedTabName = type;
        currentTabName = type;
        ft.show(fragment);
        // commitAllowingStateLoss lets the switch run even after onSaveInstanceState, for example
        // when called from onNewIntent. Such a change may be missing if the activity is later
        // restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Closes the drawer without animation, unlike onBackPressed, which animates.
     */
    public void closeDrawer() {
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START, false);
        }
    }

    /**
     * Does nothing unless the font package is installed. It drops a binding that has no live
     * interface, starts the font package's service activity if that has not been done, then binds
     * if not bound or not connected. Trace from scratch: fontService is null, so the start flag is
     * cleared; the activity starts and the flag becomes true; bindService runs; onServiceConnected
     * later fills fontService.
     */
    public void initFontService() {
        final String tag = TAG;
        if (FontPackageUtils.hasFontPackage(this)) {
            if (DebugConfig.debugLogEnabled) {
                Log.d(tag, "initFontService mStartActivity =" + fontActivityStarted);
            }
             // With no live interface, any existing binding is treated as stale. It is unbound and
             // the start flag is cleared, so the activity is started again below.
             if (fontService == null) {
                 fontActivityStarted = false;
                 if (fontServiceBound) {
                     unbindService(fontServiceConnection);
                     fontServiceBound = false;
                 }
             }
             if (!fontActivityStarted) {
                 try {
                     Intent intent = new Intent("ACTION_TOSTARTSERVICE_FONT");
                     intent.setPackage(FontPluginConfig.fontPackageName);
                     startActivity(intent);
                     fontActivityStarted = true;
                 } catch (Exception e) {
                     // Leaving the flag false also skips the bind step below.
                     fontActivityStarted = false;
                     if(DebugConfig.debugLogEnabled){
                         Log.e(tag, "startServiceActivity error =" + e);
                     }
                 }
             }

            if (fontActivityStarted && (!fontServiceBound
                    || fontService == null)) {
                try {
                    Intent intent = new Intent("com.transsion.fantasyfont.showintheme");
                    intent.setPackage(FontPluginConfig.fontPackageName);
                    // Only bindService's return value sets the bound flag. fontService stays null
                    // until onServiceConnected arrives.
                    fontServiceBound = bindService(intent,
                            fontServiceConnection, BIND_AUTO_CREATE);
                } catch (Exception e) {
                    if(DebugConfig.debugLogEnabled){
                        Log.e(tag, "bindService error=" + e);
                    }
                }
            }
        }
    }

    /**
     * Makes the window's status bar transparent and has the drawer paint that area in the current
     * tab's color while it opens. onClick later sets the window color directly again.
     */
    public void openDrawer() {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            drawerLayout.setStatusBarBackgroundColor("weekly".equals(currentTabName) ?
                    weeklyStatusBarColor : defaultStatusBarColor);
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // For request code 1012, the OK result and its data are passed on to this activity's
            // caller and the activity closes.
            if (requestCode == 1012) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (requestCode == 1111) {
                final String tag = TAG;
                try {
                    final Window win = getWindow();
                    WindowManager.LayoutParams lp = win
                            .getAttributes();
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    // Copying the token ties the new params to this activity's window.
                    layoutParams.token = lp.token;
                    layoutParams.width = contentView.getWidth();
                    layoutParams.height = contentView.getHeight();
                    layoutParams.y = EnvironmentUtil.getStatusBarHeight();//相对父容器的y轴
                    fontService.applyLayoutParams(layoutParams);
                     if (DebugConfig.debugLogEnabled) {
                        Log.d(tag, "startFont end");
                     }
                } catch (Exception e) {
                    if (DebugConfig.debugLogEnabled){
                        Log.e(tag, "startFont error =" + e);
                    }
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer with animation first, and only otherwise falls through to the
        // default back handling.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets the status bar color for the tapped tab, clears ThemeUtils.cachedPath, then picks a tab
     * by view id. The font tab with online support skips switchTab and drives the font service
     * instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.menu_weekly == id) {
            getWindow().setStatusBarColor(weeklyStatusBarColor);
        } else {
            getWindow().setStatusBarColor(defaultStatusBarColor);
        }
        // Clearing the pending path means a tap takes priority over any path that onResume or
        // onNewIntent would otherwise apply.
        if (ThemeUtils.cachedPath != null) {
            ThemeUtils.cachedPath = null;
        }
        if (R.id.menu_weekly == id) {
            switchTab("weekly");
        } else if (R.id.menu_theme == id) {
            switchTab("theme");
            } else if (R.id.menu_wallpaper == id) {
            switchTab("wallpaper");
        }  else if(R.id.menu_font == id){
            if(isOnlineFontSupported){
                // a disabled font app blocks the online font tab
                boolean fontDisabled;
                try {
                    int sdk = android.os.Build.VERSION.SDK_INT;
                    PackageManager packageManager = getApplicationContext().getPackageManager();
                    String fontPackage = FontPackageUtils.getFontPackageName(this);
                    if (!TextUtils.isEmpty(fontPackage) && EnvironmentUtil.isPackageInstalled(this, fontPackage)) {
                        int state = packageManager.getApplicationEnabledSetting(fontPackage);
                        if (DebugConfig.debugLogEnabled) {
                            Log.d("FontUtils", "state =" + state);
                        }
                        // Only the default or enabled states count as usable. Any other state
                        // shows a toast and ends the tap there.
                        if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                                && state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            ThemeUtils.showToast(R.string.text_app_disabled);
                            fontDisabled = true;
                        } else {
                            fontDisabled = false;
                        }
                    } else {
                        fontDisabled = false;
                    }
                } catch (Exception e) {
                    if (DebugConfig.debugLogEnabled) {
                        Log.w("FontUtils", "isFontDisabled Error =" + e);
                    }
                    fontDisabled = false;
                }
                if(!fontDisabled){
                    if (!FontPackageUtils.hasFontPackage(this)) {
                        // The dialog is kept so onDestroy can dismiss it.
                        fontHelper = FontPackageUtils.buildGoToFontDialog(this);
                    } else {
                        if(DebugConfig.debugLogEnabled){
                            Log.d(TAG, "startFont start");
                        }
                        // Once bound, the font view lives in the service rather than a fragment.
                        // So the shown fragment is hidden and the tab state is set by hand instead
                        // of through switchTab.
                        if (fontServiceBound){
                            if (fragmentManager == null) {
                                fragmentManager = getSupportFragmentManager();
                            }
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            if (fragmentManager.getFragments() != null
                                    && fragmentManager.getFragments().size() != 0 && !TextUtils.isEmpty(displayedTabName)) {
                                Fragment fragment_show = fragmentManager.findFragmentByTag(displayedTabName);
                                if(fragment_show!=null){
                                    ft.hide(fragment_show);
                                }
                            }
                            ft.commitAllowingStateLoss();


                            // With displayedTabName set to "font", a later switchTab("font")
                            // returns early, while switching to any other tab still runs.
                            displayedTabName = "font";
                            currentTabName = "font";
                            weeklyTab.setOnSlected(false);
                            themeTab.setOnSlected(false);
                            wallpaperTab.setOnSlected(false);
                            if(isFontSupported) fontTab.setOnSlected(true);
                            discoveryTab.setOnSlected(false);
                            // When connected, opening the permission screen leads to
                            // onActivityResult sending the layout. When bound but not connected,
                            // the online list opens if the service dropped before; otherwise
                            // binding is retried.
                            if (fontService != null) {
                                requestFontPermission();
                            } else {
                                if (fontServiceDisconnected) {
                                    FontPackageUtils.startOnlineFontList(this);
                                } else {
                                    initFontService();
                                }
                            }
                        } else {
                            // Not bound yet, so this tap only starts the service activity and
                            // binds. The tab is not marked selected here.
                            initFontService();
                        }
                    }

                }
            }
            else {
               // Without online font support, the font tab is an ordinary FontFragment shown
               // through switchTab.
               switchTab("font");
            }
        } else if (R.id.menu_discovery == id) {
            switchTab("discovery");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean videoShowSupported = false;
        checkPermissionInBase = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_main_with_side);
        ItelUtils.applyWindowInsetsForRotation(this);
        final int sdk = android.os.Build.VERSION.SDK_INT;

        // OLED screens get the OLED background color on the window and a separate navigation bar
        // color.
        if(ItelUtils.isOledScreen()) {
            int color = getResources().getColor(R.color.th_oled_navigation_background_color);
            Window window = getWindow();
            if(null != window) {
                window.setBackgroundDrawableResource(R.color.os_background_oled_color);
                window.setNavigationBarColor(color);
            }
        }

        systemInset = ItelUtils.getWaterfallLeftEdgeSize(this);

        isRunning = true;

        // onCreate calls initFontService below, so the first onResume must not call it again.
        skipFontRebind = true;

        // read the system feature switches once per process
        if (!BuildFlags.initialized) {
            // The static flag is set first, so this block runs once per process and later
            // instances reuse the stored BuildFlags values.
            BuildFlags.initialized = true;
            SystemPropertiesUtil.getProperty("ro.os_switch_lockscreen_support").equals("1");
            boolean propsInitialized = BuildFlags.initialized;
            Utilities2.initCountryCode();
            // Video show needs the property to be "1", the caller package named below to be
            // installed and not disabled, and isVsEnabled to return true. The result is stored in
            // BuildFlags.offline.
            if ("1".equals(SystemPropertiesUtil.getPropertyOrDefault("ro.os.videoshow.support", "0"))) {
                Context context = ThemeManager.getAppContext();
                boolean callerUnavailable;
                if (EnvironmentUtil.isPackageInstalled(context, "com.sh.smart.caller")) {
                    boolean callerEnabled;
                    try {
                        int state = context.getApplicationContext().getPackageManager()
                                .getApplicationEnabledSetting("com.sh.smart.caller");
                        // Any of the three disabled states makes the package unavailable. A
                        // failure while reading the state counts the same way.
                        callerEnabled = state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
                    } catch (Exception e) {
                        callerEnabled = false;
                    }
                    callerUnavailable = !callerEnabled;
                } else {
                    callerUnavailable = true;
                }
                if (!callerUnavailable && com.transsion.theme.discovery.config.DiscoveryConfigHelper.isVsEnabled(ThemeManager.getAppContext())) {
                    videoShowSupported = true;
                }
            }
            BuildFlags.offline = videoShowSupported;
            // Like the video-show check, this reads a property with a default of "0", so a missing
            // property turns the feature off.
            BuildFlags.zkWallpaperSupported = "1"
                    .equals(SystemPropertiesUtil.getPropertyOrDefault("ro.os_zk_wallpaper_support", "0"));
        }

        ThemeManager.initThemeAsync(this);
        // 初始化menu
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView listView = (ListView) findViewById(R.id.slider_view);
        // The menu controller is released in onDestroy.
        sliderController = new ThemeSliderMenu(this, listView, this);

        drawerLayout.addDrawerListener(new MainDrawerListener(this));

        contentView = findViewById(R.id.main_content_fl);
        weeklyStatusBarColor = getResources().getColor(R.color.actionbar_bg_color);
        // On OLED screens the default status bar color matches the OLED window background.
        defaultStatusBarColor = ItelUtils.isOledScreen()? getResources().getColor(R.color.os_background_oled_color): getResources().getColor(R.color.theme_status_bar_color);

        tabGroup = findViewById(R.id.main_rg);
        weeklyTab = (ThemeTabView) findViewById(R.id.menu_weekly);
        weeklyTab.setOnClickListener(this);

        themeTab = (ThemeTabView) findViewById(R.id.menu_theme);
        themeTab.setOnClickListener(this);

        wallpaperTab = (ThemeTabView) findViewById(R.id.menu_wallpaper);
        wallpaperTab.setOnClickListener(this);

        fontTab = (ThemeTabView) findViewById(R.id.menu_font);
        fontTab.setOnClickListener(this);

        discoveryTab = (ThemeTabView) findViewById(R.id.menu_discovery);
        discoveryTab.setOnClickListener(this);

        // The listener is registered before checkFonts, so its outcome can reach
        // onFontStateChanged. It is removed in onDestroy.
        FontManager.getInstance().addFontListener(this);
        FontManager.getInstance().checkFonts();

        // Binding starts early, so the service may already be connected by the time the font tab
        // is tapped.
        if (FontPackageUtils.hasFontPackage(this)) {
            initFontService();
        }
        permissionHelper = new PermissionHelper();
        permissionHelper.setCallback(storagePermissionCallback);
        ItelUtils.applyHorizontalPadding(tabGroup, systemInset);
        ItelUtils.applyHorizontalPadding(contentView, systemInset);
        // A restored "font" or an empty name falls back to "weekly". Other saved names are
        // restored as they are.
        if(savedInstanceState != null){
            currentTabName = savedInstanceState.getString("TabName");
            if(TextUtils.isEmpty(currentTabName) || "font".equals(currentTabName)){
                currentTabName = "weekly";
            }
        } else {
            // On a fresh launch, the "current_tab_name" extra wins. Failing that, a pending
            // cachedPath that differs from the current tab is used once and then cleared.
            String tabName = getIntent().getStringExtra("current_tab_name");
            if(!TextUtils.isEmpty(tabName)){
                currentTabName = tabName;
            } else {
                if (!TextUtils.isEmpty(ThemeUtils.cachedPath) && !ThemeUtils.cachedPath.equals(currentTabName)) {
                    currentTabName = ThemeUtils.cachedPath;
                    ThemeUtils.cachedPath = null;
                }
            }
        }
        // The tab is selected before the storage permission is requested. When the permission
        // callback selects it again, nothing happens, because the tab view is already selected.
        selectCurrentTab();
        if(DebugConfig.debugLogEnabled){
            Log.d(TAG, new StringBuilder("onCreate mCurrentTabName=").append(currentTabName).append(" Theme version = ")
                    .append("3.4.04.06").toString());
        }
        permissionHelper.requestStoragePermission(this);
        // The idle handler is added to this thread's message queue and removed in onDestroy.
        idleHandler = new MainIdleHandler(this);
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    @Override
    protected void onDestroy() {
        final String tag = TAG;

        FontManager.getInstance().removeFontListener(this);

        // The service is told to destroy its view before being unbound. If unbindService throws,
        // for example because nothing is bound, the exception is caught, so the steps after it
        // still run.
        try {
            if (fontService != null) {
                fontService.onDestroy();
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                Log.e(tag, " onDestroy error=" + e);
            }
        }
        try {
            unbindService(fontServiceConnection);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled){
                Log.e(tag, " unbindService error=" + e);
            }
        }
        fontServiceBound = false;
        Utilities2.fixInputMethodManagerLeak(this);
        super.onDestroy();
        if (sliderController != null) {
            sliderController.release();
        }
        if(DebugConfig.debugLogEnabled){
            Log.d(tag, "onDestroy");
        }
        // Both static flags are reset, so other code reading them sees that this screen is gone.
        isRunning = false;

        FontPluginConfig.isActive = false;

        WeakCallbackHolder.getInstance().clearAll();

        if(idleHandler != null){
            Looper.myQueue().removeIdleHandler(idleHandler);
        }

        Glide.get(this).clearMemory();

        if (storagePermissionCallback != null) {
            storagePermissionCallback = null;
        }
        if (permissionHelper != null) {
            permissionHelper = null;
        }
        if (fragmentManager != null) {
            fragmentManager = null;
        }

        // The scan future is stopped only when video show was enabled during startup.
        if (BuildFlags.offline) {
            VideoShowUtils.stopScanFuture();
        }
        // Unregisters only when both a preferences instance and the listener are present.
        if(sharedPreferences != null && analyticsPreferenceListener != null){
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(analyticsPreferenceListener);
        }

        AnalyticsPrivacy.dismissPrivacyFragment(this);

        if (fontHelper != null) {
            fontHelper.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String tabName = intent.getStringExtra("current_tab_name");
        if (tabName != null) {
            currentTabName = tabName;
            if(permissionHelper.isRequesting()){
                permissionHelper.requestStoragePermission(this);
            }
            else{
                selectCurrentTab();
            }
        }
        else {
            if (!TextUtils.isEmpty(ThemeUtils.cachedPath) && !ThemeUtils.cachedPath.equals(currentTabName)) {
                currentTabName = ThemeUtils.cachedPath;
                ThemeUtils.cachedPath = null;
                if(permissionHelper.isRequesting()){
                    permissionHelper.requestStoragePermission(this);
                }
                else{
                    selectCurrentTab();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onPermissionResult(this, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returns early when the slider menu was never created, and otherwise refreshes its login
        // state.
        if (sliderController == null)
            return;

        sliderController.refreshLoginState();
    }

    @Override
    protected void onResume() {
        final String tag = TAG;
        super.onResume();
        if (DebugConfig.debugLogEnabled) {
            Log.d(tag, "onResume");
        }

        // The first resume after onCreate skips this call. Later resumes call initFontService
        // again in case the binding was lost while the activity was in the background.
        if (!skipFontRebind){
            initFontService();
        } else {
            skipFontRebind = false;
        }
        if(fontServiceBound && fontService != null){
            try {
                fontService.onResume();
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e(tag, "onResume error=" + e);
                }
            }
        }

        boolean forcedRefresh = false;
        // A pending path that differs from the current tab is used once and forces the tab to be
        // selected again below.
        if (!TextUtils.isEmpty(ThemeUtils.cachedPath) && !ThemeUtils.cachedPath.equals(currentTabName)) {
            currentTabName = ThemeUtils.cachedPath;
            ThemeUtils.cachedPath = null;
            forcedRefresh = true;
        }
        // A permission dialog shown earlier takes priority: the request is repeated and the flag
        // cleared, and the permission callback then selects the tab.
        if (permissionHelper.isDialogShown()) {
            permissionHelper.requestStoragePermission(this);
            permissionHelper.setDialogShown(false);
        } else if(forcedRefresh) {
            if(permissionHelper.isRequesting()){
                permissionHelper.requestStoragePermission(this);
            } else {
                selectCurrentTab();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under "TabName", which onCreate reads back when the activity is restored.
        outState.putString("TabName", currentTabName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onFontStateChanged(boolean systemFont, boolean onlineFont) {
        Log.d(TAG, "onFontSupport: systemSupport = " + systemFont +
                "   onLineSupport = " + onlineFont);
        // The discovery tab is hidden unless system fonts are supported with the font theme
        // available, or video show is on. This method only ever hides it.
        if(!(systemFont && FontPackageUtils.isFontThemeAvailable()) && !BuildFlags.offline){
            discoveryTab.setVisibility(View.GONE);
        }
          isFontSupported = systemFont && FontPluginConfig.systemFontEnabled;
          isOnlineFontSupported = onlineFont && FontPluginConfig.onlineFontEnabled;
          // Example: systemFont true, onlineFont true, systemFontEnabled false, onlineFontEnabled
          // true. isFontSupported is false at first, then true through online support, so the font
          // tab is shown.
          isFontSupported = isFontSupported || isOnlineFontSupported;
        if(isFontSupported){
            fontTab.setVisibility(View.VISIBLE);
        } else {
            fontTab.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the analytics privacy answers. Declining removes the privacy fragment and, on
     * Tiramisu, marks the check done; otherwise it closes the activity. Agreeing stores the
     * agreement first.
     */
    static class PrivacyActivityCallback extends ActivityCallback {

        PrivacyActivityCallback(MainIdleHandler idleHandler) {
        }

        @Override
        public void onDecline(Activity activity) {
            ThemeUtils.removePrivacyFragment(activity.getFragmentManager());
            if(ItelUtils.isAndroidTiramisu){
                AnalyticsPrivacy.markThemeAnalyticsChecked(activity);
            } else {
                activity.finish();
            }
        }

        @Override
        public void onCancel(Activity activity) {

        }

        @Override
        public void onAgree(Activity activity) {
            AnalyticsPrivacy.setAgreeStatus(activity, true);
            if(ItelUtils.isAndroidTiramisu){
                AnalyticsPrivacy.markThemeAnalyticsChecked(activity);
            }
            ThemeUtils.removePrivacyFragment(activity.getFragmentManager());
        }
    }

    /**
     * Reacts only to the analytics status key. It rereads that value from the
     * "analytics_preferences" file under the storage context and dismisses the privacy fragment
     * once it is true.
     */
    SharedPreferences.OnSharedPreferenceChangeListener analyticsPreferenceListener =  new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if("sp_key_analytics_status_0716".equals(key)){
                SharedPreferences sharedPreferences2 = ItelUtils.getStorageContext(MainActivity.this, "analytics_preferences")
                        .getSharedPreferences("analytics_preferences", MODE_PRIVATE);
                boolean analytics_status = sharedPreferences2.getBoolean("sp_key_analytics_status_0716", false);
                if(DebugConfig.debugLogEnabled){
                    Log.d(TAG, "onSharedPreferenceChanged report_for_self = " + analytics_status);
                }
                if(analytics_status) {
                    AnalyticsPrivacy.dismissPrivacyFragment(MainActivity.this);
                }
            }
        }
    };
}
