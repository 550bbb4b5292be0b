/*
 * Shows the launch splash, then hands off to the main screen. onCreate starts theme setup and,
 * when online, a remote-config fetch. It then shows either the configured splash image or a
 * default layout whose logo LoadIconTask loads off the main thread, and starts the cover animation
 * and the theme config request. SplashHandler handles numbered messages: 1 to 3 fetch a self ad
 * image of that type through loadAd, and 4 runs onTimerFinished, which asks for storage permission
 * and reaches navigateToMain once it is granted. onDestroy drops pending messages, image loads,
 * the animation listener, the icon task and the countdown.
 */
package com.transsion.theme;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ad.AdSlotHelper;
import com.transsion.theme.common.BaseThemeEmptyActivity;
import com.transsion.theme.common.XThemeMain;
import com.transsion.theme.common.customview.CountTimeView;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.ConfigManager;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.config.ConfigListener;
import com.transsion.theme.net.ThemeNetControlImp;
import com.transsion.theme.videoshow.DownloadStateCache;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.uiengine.theme.plugin.XThemeIconMatch;
import com.transsion.xaccounter.AccountProvider;
import app.util.CommonUtils;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseThemeEmptyActivity {

    /**
     * Set only after fetchConfig sends a network config request. While it is false, navigateToMain
     * calls fetchConfig once more, so an offline start gets a second try on the way out.
     */
    private boolean adRequested = false;
    boolean adShown = false;
    /**
     * Becomes true in loadAd once both the image URL and the jump link for the requested type are
     * non-empty.
     */
    boolean hasSelfAd = false;

    /**
     * Holds the activity through a weak reference, so queued messages do not keep a destroyed
     * splash in memory; each message is dropped unless the activity is still alive.
     */
    private static class SplashHandler extends Handler {
        private WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity a = null;
            if (activityRef != null) {
                a = activityRef.get();
            }
            if (!Utilities2.isActivityAlive(a)) {
                return;
            }
            // 1-3 request the self ad of that type, 4 ends the splash
            switch (msg.what) {
                case 1:
                    loadAd(a, 1);
                    break;
                case 2:
                    loadAd(a, 2);
                    break;
                case 3:
                    loadAd(a, 3);
                    break;
                case 4:
                    if (DebugConfig.debugLogEnabled) {
                        Log.d("SplashActivity", "handleMessage -- FINISH");
                    }
                    onTimerFinished(a);
                    break;
                default:
                    break;
            }
        }
    }

    private SplashHandler handler = new SplashHandler(this);
    private ImageView splashImage;
    private ImageView logoView;
    private Bitmap themeIcon;
    private TextView coverView;
    private LoadIconTask iconTask;
    private PermissionHelper permissionHelper;

    // splash ad state
    private String adImageUrl;
    /**
     * Ad type last passed to loadAd, 1 to 3. It is set even when that type turns out to have no
     * image or link.
     */
    int adType;
    String adLink;
    boolean paused;
    public static final int DEFAULT_TYPE = 0;

    /**
     * Picks the image URL and jump link for the type from AdSlotHelper and, when both are present,
     * preloads the image into Glide's data disk cache with SplashImageListener watching the
     * result. Types outside 1 to 3, or a missing URL or link, return before message 4 is queued.
     * The message is queued with no delay only after the preload starts or an exception is caught,
     * so onTimerFinished runs as soon as the handler reaches it.
     */
    static void loadAd(SplashActivity a, int type) {
        try {
            if (DebugConfig.debugLogEnabled) {
                Log.d("SplashActivity", "requestSelfAd type=" + type);
            }
            a.adType = type;
            if (2 == type) {
                a.adImageUrl = AdSlotHelper.getSplashTopicImgUrl(a);
                a.adLink = AdSlotHelper.getSplashTopicJumpUrl(a);
            } else if (3 == type) {
                a.adImageUrl = AdSlotHelper.getSplashTdetailImgUrl(a);
                a.adLink = AdSlotHelper.getSplashTdetailUrl(a);
            } else if (1 == type) {
                a.adImageUrl = AdSlotHelper.getSplashSelfImgUrl(a);
                a.adLink = AdSlotHelper.getSplashSelfJumpUrl(a);
            } else {
                return;
            }
            if (TextUtils.isEmpty(a.adImageUrl) || TextUtils.isEmpty(a.adLink)) {
                return;
            }
            a.hasSelfAd = true;
            Glide.with(a).load(a.adImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .listener(new SplashImageListener(a)).preload();
        } catch (Exception e1) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("ad glide load error = ", e1, "SplashActivity");
            }
        }
        if (DebugConfig.debugLogEnabled) {
            Log.d("SplashActivity", "startFinishTimer");
        }
        a.handler.sendEmptyMessageDelayed(4, 0);
    }

    /**
     * Removes any pending message 4, so onTimerFinished will not run until that message is queued
     * again.
     */
    static void stopFinishTimer(SplashActivity a) {
        if (DebugConfig.debugLogEnabled) {
            Log.d("SplashActivity", "stopFinishTimer");
        }
        a.handler.removeMessages(4);
    }

    /**
     * Inflates the ad stub and wires the countdown view, click handler and image listener around
     * the URL chosen in loadAd. It can succeed only once per activity, because inflating replaces
     * the stub with its layout and a second lookup of the stub returns null.
     */
    static void showAdView(SplashActivity a) {
        if (DebugConfig.debugLogEnabled) {
            Log.d("SplashActivity", "displayAdview");
        }
        ViewStub st = a.findViewById(R.id.focus_ad);
        st.inflate();

        // countDownView is assigned only here, so it stays null unless the ad view was shown;
        // onDestroy checks it for that reason.
        a.countDownView = a.findViewById(R.id.time_pick);
        a.countDownView.setCountDownTimerListener(new SplashCountdownListener(a));
        ImageView adImage = a.findViewById(R.id.splash_ad_iv);
        adImage.setOnClickListener(new SplashLinkClickListener(a));
        Glide.with(a).load(a.adImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .listener(new SplashAdListener(a))
                .into(adImage);
    }

    CountTimeView countDownView;

    /**
     * When requestStoragePermission returns true, this goes straight to the main screen; otherwise
     * navigation waits for permissionCallback. After onDestroy has cleared the helper, nothing
     * happens.
     */
    static void onTimerFinished(SplashActivity a) {
        if (a.permissionHelper != null && a.permissionHelper.requestStoragePermission(a)) {
            a.navigateToMain();
        }
    }

    /**
     * PermissionHelper invokes this through the callback set in onCreate, and it hands off the
     * same way an immediate grant does.
     */
    private PermissionHelper.StorageCallback permissionCallback = new PermissionHelper.StorageCallback() {
        @Override
        public void doStoragePermission() {
            navigateToMain();
        }
    };

    private void navigateToMain() {
        if (!adRequested) {
            fetchConfig();
        }
        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP reuses a MainActivity already at the top of the task instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        super.finish();
    }

    private void fetchConfig() {
        // Offline, ConfigManager is set up with an empty value and true instead of sending a
        // request, and adRequested stays false so a later navigateToMain tries again.
        if (!EnvironmentUtil.isNetworkConnected(this)) {
            ConfigManager.initConfig(this, "", true);
            return;
        }

        ThemeNetControlImp controlImp = new ThemeNetControlImp(getApplicationContext(), false);
        // The account's retry state is passed through to the config request.
        boolean retry = AccountProvider.getAccount().needRetry();
        controlImp.requestThemeConfig(retry);
        adRequested = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus);

        // The synchronous init with the application context runs before the async theme setup that
        // uses this activity.
        ThemeManager.init(getApplicationContext());
        ThemeManager.initThemeAsync(this);

        coverView = (TextView) findViewById(R.id.cover_bg);
        splashImage = (ImageView) findViewById(R.id.focus_splash_iv);

        if (EnvironmentUtil.isNetworkConnected(this)) {
            if (DebugConfig.debugLogEnabled) {
                Log.d("SplashActivity", "getRemoteConfig start");
            }
            try {
                // Default settings are applied before the fetch, and ConfigListener receives the
                // result. An exception here is only logged in debug builds, so the splash carries
                // on without remote config.
                FirebaseRemoteConfigSettings fbConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                        .build();
                FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(fbConfigSettings);
                ConfigListener listener = new ConfigListener();
                FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(listener);
            } catch (Exception e){
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugException("getRemoteConfig error=", e, "SplashActivity");
                }
            }
        }
        // With a loaded config, ConfigManager supplies the splash image, drawn edge to edge behind
        // the system bars unless BuildFlags.isAndroid9 is set. Otherwise the fallback layout with
        // logo and default background is inflated.
        if (ConfigManager.isLoadOk()) {
            if (!BuildFlags.isAndroid9) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                int uiOpts = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(uiOpts);
                // 0 is fully transparent, so the layout shows through the navigation bar.
                getWindow().setNavigationBarColor(0);
            }
            ConfigManager.loadSplash(this, splashImage);
        } else {
            ViewStub st = findViewById(R.id.focus_vs);
            st.inflate();

            logoView = findViewById(R.id.logo_iv);
            iconTask = new LoadIconTask(this);
            // Runs on the theme thread pool rather than AsyncTask's default serial executor, so
            // the icon lookup does not wait behind other AsyncTasks.
            iconTask.executeOnExecutor(ThemeThreadUtils.getPool());
            coverView.setBackgroundColor(getResources().getColor(R.color.th_splash_anim_color));

            int defaultResId = R.drawable.splash_bg;
            try {
                // The bundled background is a resource, so disk caching is skipped, and HIGH
                // priority puts it ahead of other pending Glide loads.
                Glide.with(this)
                        .load(defaultResId)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(splashImage);
            } catch (Exception e1) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logErrorWithTag("glide load error = ", e1, "SplashActivity");
                }
            }
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.welcome_splash_start);
        // fillAfter keeps the cover in the animation's end state instead of snapping back once it
        // ends.
        anim.setFillAfter(true);
        anim.setAnimationListener(new SplashAnimationListener(this));
        coverView.startAnimation(anim);

        // onTimerFinished and onRestart check this helper for null, because onDestroy clears it.
        permissionHelper = new PermissionHelper();
        permissionHelper.setCallback(permissionCallback);

        // The first config request is sent from here, after the permission helper is ready.
        fetchConfig();

        DownloadStateCache.getInstance().initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every queued message, so no ad load or finish step reaches an activity that is
        // going away.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (splashImage != null) {
            Glide.with(getApplicationContext()).clear(splashImage);
        }
        Glide.get(this).clearMemory();
        if (coverView != null) {
            // The listener is detached before clearing, so SplashAnimationListener gets no further
            // callbacks from this animation.
            if (coverView.getAnimation() != null) {
                coverView.getAnimation().setAnimationListener(null);
            }
            coverView.clearAnimation();
        }
        if (permissionHelper != null) {
            permissionHelper = null;
        }
        // cancel(true) may interrupt the background lookup, and a cancelled task gets onCancelled
        // instead of onPostExecute, so the logo is not set after this point.
        if (iconTask != null && !iconTask.isCancelled()) {
            iconTask.cancel(true);
            iconTask = null;
        }
        if (logoView != null) {
            logoView.setImageBitmap(null);
        }
        if (countDownView != null) {
            countDownView.cancel();
            countDownView.setCountDownTimerListener(null);
        }
        // The theme bitmap is recycled last, after logoView has stopped showing it.
        EnvironmentUtil.recycleBitmap(themeIcon);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Never set back to false in this class.
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the helper, which may then call permissionCallback.
        permissionHelper.onPermissionResult(this, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Unless BuildFlags.isAndroid11 is set, returning to this screen, for example from a
        // settings page, checks permission again and moves on when the check returns true.
        if (!BuildFlags.isAndroid11) {
            if (permissionHelper != null && permissionHelper.requestStoragePermission(this)) {
                navigateToMain();
            }
        }
    }

    /**
     * Finds the icon of the theme in use for XThemeMain in the background and shows it in
     * logoView, falling back to the bundled logo. The weak reference lets a destroyed activity be
     * collected while the task runs.
     */
    private static class LoadIconTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<SplashActivity> activityRef;

        public LoadIconTask(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... arg) {
            SplashActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity == null) {
                return null;
            }
            ComponentName comp = new ComponentName(activity, XThemeMain.class);
            String theme = FileUtil.getThemeUsingFilePath(activity);
            String defaultTheme = Utilities2.getDefaultThemePath(activity);
            // A theme in the product theme root, or one whose path contains the built-in apk name,
            // supplies its icon through XThemeAgent. Otherwise the icon is read from the default
            // theme archive, if that file exists.
            if (!TextUtils.isEmpty(theme) && (Utilities2.isInProductThemeRoot(theme)
                    || theme.contains("ItelTheme.apk"))) {
                activity.themeIcon = XThemeAgent.getInstance().getThemeIcon(activity, comp);
            } else if (FileUtil.pathExists(defaultTheme)) {
                String[] names = new XThemeIconMatch(activity).getMatchIconName(comp);
                if (names != null) {
                    // Every matched name is tried, and each non-null bitmap overwrites the
                    // previous one. With names a and b both loading, b's icon is kept. The
                    // archive's package name is read again on each pass.
                    for  (String iconName : names) {
                        String pkgName = EnvironmentUtil.getArchivePackageName(activity, defaultTheme);
                        Bitmap icon = Utilities2.loadBitmapFromTheme(activity, defaultTheme, pkgName, iconName);
                        if (icon != null) {
                            activity.themeIcon = icon;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void av) {
            SplashActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity == null || activity.logoView == null) {
                return;
            }
            // A missing or unusable bitmap falls back to the bundled logo resource.
            if (EnvironmentUtil.isBitmapAvailable(activity.themeIcon)) {
                activity.logoView.setImageBitmap(activity.themeIcon);
            } else {
                activity.logoView.setImageResource(R.drawable.logo);
            }
        }
    }
}
