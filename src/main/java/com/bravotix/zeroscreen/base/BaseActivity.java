/*
 * Gives every screen that extends it a shared setup. It wraps the base context for ViewPump and
 * applies a theme unless the subclass opted out. It locks portrait orientation on devices that are
 * not folding screens. It closes the screen when a home broadcast arrives or the navigation mode
 * setting changes. Folding state is tracked across configuration changes so orientation is only
 * re-requested when that state flips. The receiver and observer are registered in onCreate and
 * released in onDestroy. Toolbar helpers wire a support toolbar's title, back icon and back
 * navigation.
 */
package com.bravotix.zeroscreen.base;

import com.bravotix.zeroscreen.util.ServerAddress;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.main.HostProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;

import app.launcher.util.AppHelper;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.SystemBarUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseActivity extends AppCompatActivity {
    public static final String NAVIGATION_MODE = "navigation_mode";
    private static final String TAG = "BaseActivity";
    /**
     * Read only once, in onCreate. A subclass must call enableThemeStyle before calling
     * super.onCreate for AppHelper.applyTheme to be skipped.
     */
    private boolean mUseThemeStyle = false;
    private Toolbar mToolbar;
    private Configuration mOldConfig;
    private boolean mNewsDetail = false;

    /**
     * These hold the folding state seen at the last check, and whether the latest
     * checkFoldingScreenState saw it differ. Both are reset by resetFoldingScreenState in onCreate
     * and after each configuration change.
     */
    protected boolean mLastFSStateOpen = false;
    protected boolean isFoldingScreenStateChanged = false;

    private BroadcastReceiver mCustomBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The exit screen report is sent for any broadcast received while the news-detail flag
            // is set, before the action is checked.
            if(mNewsDetail){
                ZSDataReportAnalytics.setCurrentScreen(BaseActivity.this,"NewsDetailExit",null);
            }
            String action = intent.getAction();
            // Only the home action closes the screen. If the proxy or its host is missing, hiding
            // the overlay is skipped, but the activity still finishes.
            if (action != null && action.equals("transsion.zeroscreen.broadcast.home")) {
                ZeroScreenProxy mZeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
                if (mZeroScreenManager != null) {
                    HostProxy hostImpl = mZeroScreenManager.getHostProxyImpl();
                    if (hostImpl != null) {
                        hostImpl.hideOverlayFromActivity();
                    }
                }
                finish();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in view inflation for every screen
        // built on this class.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation and theme are set before super.onCreate so they are in place when the window
        // is first created.
        setOrientation();
        if (!mUseThemeStyle) {
            AppHelper.applyTheme(this);
        }
        super.onCreate(savedInstanceState);
        ServerAddress.apply(this);
        // Records the starting folding state, so the first configuration change has something to
        // compare against.
        resetFoldingScreenState();
        IntentFilter filter = new IntentFilter("transsion.zeroscreen.broadcast.home");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mCustomBroadcastReceiver, filter);
        registerNavigationObserver();
        mOldConfig = new Configuration(getResources().getConfiguration());
    }

    protected void enableThemeStyle() {
        mUseThemeStyle = true;
    }

    /**
     * Must be called after the layout is set, because it looks up the toolbar view. Without a
     * toolbar, only the home-as-up flag can still reach an action bar supplied by the theme; no
     * title or back icon is set.
     */
    protected void initToolbar(@StringRes int title) {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        setDisplayHomeAsUpEnabled(true);
        setToolbarBackpress();
        setActionBarColor();
        String titleText = getResources().getString(title);
        setToolbarTitle(titleText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterNavigationObserver();
        unregisterReceiver(mCustomBroadcastReceiver);
        mCustomBroadcastReceiver = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZLog.d(TAG, "onConfigurationChanged newConfig = " + newConfig);
        // updateOrientation must run before resetFoldingScreenState. The reset overwrites the last
        // state and clears the changed flag that updateOrientation relies on.
        updateOrientation();
        resetFoldingScreenState();
    }

    protected void resetFoldingScreenState() {
        mLastFSStateOpen = FoldableScreenUtils.isFoldingScreen(this);
        isFoldingScreenStateChanged = false;
    }

    protected void checkFoldingScreenState() {
        // Each call compares against the state stored by the previous call, then stores the new
        // one. So a second call with no change in between sets the flag back to false.
        boolean fsState = FoldableScreenUtils.isFoldingScreen(this);
        if (mLastFSStateOpen != fsState) {
            isFoldingScreenStateChanged = true;
        } else {
            isFoldingScreenStateChanged = false;
        }
        mLastFSStateOpen = fsState;
    }

    protected void setActionBarColor() {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.os_ic_back));
        }
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int color) {
        // color is a color resource id, not an ARGB value, because it is resolved through
        // ContextCompat.getColor.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
    }

    protected void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(showHomeAsUp);
            // The home icon is always hidden, leaving only the up arrow.
            ab.setDisplayShowHomeEnabled(false);
        }
    }

    public void setToolbarTitle(String title) {
        if (mToolbar != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setToolbarBackpress() {
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's back arrow behaves like the system back key.
                    onBackPressed();
                }
            });
        }
    }

    protected void setOrientation() {
        // Portrait is locked only when the device is not a folding screen; folding screens may
        // rotate freely.
        if (!FoldableScreenUtils.isFoldingScreen(getApplicationContext())) {//非折叠屏锁定竖屏
            ZLog.d(TAG, "setOrientation setRequestedOrientation PORTRAIT");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Returns true only when the folding state flipped and the requested orientation is not
     * already the target. Example: last state false, now true, requested PORTRAIT, so UNSPECIFIED
     * is requested and the method returns true. If nothing flipped, it returns false without
     * touching orientation.
     */
    protected boolean updateOrientation() {
        checkFoldingScreenState();
        int currOrientation = getRequestedOrientation();

        if (isFoldingScreenStateChanged) {
            if (FoldableScreenUtils.isFoldingScreen(this)) {
                if (currOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    return true;
                }
            } else {//不是折叠屏而且是横屏，则设置竖屏
                if (currOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
                }
            }

        }

        return false;
    }

    private void registerNavigationObserver(){
        Uri uri = Settings.Secure.getUriFor(NAVIGATION_MODE);
        ContentResolver cr = getContentResolver();
        if (cr != null){
            // With notifyForDescendants false, only this exact setting triggers the observer. Its
            // main-looper handler delivers onChange on the UI thread.
            cr.registerContentObserver(uri, false, mSystemUINavModeObserver);
        }
    }

    private  void unregisterNavigationObserver(){
        ContentResolver cr = getContentResolver();
        if (cr != null){
            cr.unregisterContentObserver(mSystemUINavModeObserver);
        }
    }
    //observer to monitor navigation bar change
    private final ContentObserver mSystemUINavModeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            ZLog.d(TAG,"NavigationMode onChange");
            // Any change to the navigation mode setting closes the screen.
            finish();
        }
    };

    public void setNavigationBarColor() {
        // Changes nothing unless SystemBarUtils reports light bar support.
        if (SystemBarUtils.supportsLightBars()) {
            SystemBarUtils.setNavigationBarDarkMode(this, true);
        }
    }

    private void setNavigationBarWithStatusBarColor(){
        if (SystemBarUtils.supportsLightBars()){
            getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.zs_navigation_bg));
            SystemBarUtils.setNavigationBarDarkMode(this, true);
        }
    }


    /**
     * Marks this screen as a news detail, so the home receiver sends the exit screen report.
     */
    protected void setNewDetail(boolean isNewsDetail){
        this.mNewsDetail = isNewsDetail;
    }
}
