/*
 * Hosts the search screen: a SearchDataManager view model holds query, results and settings, and
 * the activity swaps between a product panel and a result panel as the view model's searchDone
 * live data changes. setUpViews inflates the box, product, result and background views, and
 * setUpData requests missing permissions and observes searchDone. onResume reloads or re-posts
 * results and reruns the typed query, onPause reports and clears the typed term, and window attach
 * and detach add and remove a blurred window background. The static lastTaskId and
 * attachedToWindow let isRemoteAnimatingSearch tell whether a remote animation targets this
 * screen's task.
 */
package com.transsion.xlauncher.search;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.internal.graphics.drawable.BackgroundBlurDrawable;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.quickstep.src.com.transsion.LauncherJankMonitor;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.hide.HideAppsBaseActivity;
import com.transsion.xlauncher.library.gaussian.GaussianLayer;
import com.transsion.xlauncher.library.gaussian.GaussianWpLayer;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.search.data.SearchDataManager;
import com.transsion.xlauncher.search.listener.SearchCallback;
import com.transsion.xlauncher.search.view.SearchBgView;
import com.transsion.xlauncher.search.view.SearchBoxView;
import com.transsion.xlauncher.search.view.SearchProductView;
import com.transsion.xlauncher.search.view.SearchResultItemView;
import com.transsion.xlauncher.setting.LauncherPrefs;

import analytics.Analytics;
import analytics.AthenaTracker;
import analytics.BundleBuilder;
import app.analytics2.LauncherPreAnalytics;
import app.launcher.PermissionUtils;
import app.launcher.util.AppHelper;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.SystemBarUtils;
import app.util.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Objects;

public class CustomerSearchActivity extends HideAppsBaseActivity implements SearchCallback, GaussianWpLayer.Callback {

    private SearchDataManager viewModel;
    private BackgroundBlurDrawable blurDrawable;
    private SearchBoxView boxView;
    private SearchProductView productView;
    private SearchResultItemView resultView;
    private SearchBgView bgView;
    /**
     * Task id of the live instance, set in onCreate and reset to -1 in onDestroy; it is static so
     * isRemoteAnimatingSearch can read it without an instance.
     */
    private static int lastTaskId = -1;
    //indicate the activity is attached to window or Not
    private static boolean attachedToWindow = false;
    /**
     * Keeps onStart from registering the time receiver twice and onStop from unregistering one
     * that was never registered.
     */
    private boolean receiverRegistered;
    /**
     * Private copy of the resources' configuration taken in setUpViews; onConfigurationChanged
     * overwrites it only on foldable screens with blur support.
     */
    private Configuration configuration;
    /**
     * Package-private so ContactsPermissionRequestTask can skip its request; set true by onStart
     * and onPause, false by setUpViews and onResume.
     */
    boolean inactive = false;
    private boolean showGaussianImmediately = false;
    /**
     * Makes the fallback mask fade in at most once per instance, however often focus returns.
     */
    private boolean maskShown = false;
    /**
     * On each minute tick and on clock or time-zone changes the view model animates its results
     * again; nothing happens before the view model exists.
     */
    private final BroadcastReceiver timeUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Logger.logDebug(" onReceive intent is " + intent);
            if (Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIME_TICK.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                if (viewModel != null) {
                    viewModel.animateResults();
                }
            }
        }
    };

    /**
     * With gaussian true, creates a blur drawable from the root view's view root with radius 70
     * and saturation 1, and sets a tint whose alpha is maskAlpha scaled to 0–255 and shifted into
     * the top byte (maskAlpha 0.5 rounds to alpha 128). With false, restores the default
     * saturation and removes the background, and does nothing if no blur drawable is held, so the
     * calls from both onDetachedFromWindow and onDestroy only act once. Any exception is logged,
     * not thrown.
     */
    private void setGaussianBackground(boolean gaussian) {
        if (!GaussianLayer.blurSupported) {
            return;
        }

        try {
            if (gaussian) {
                Logger.logDebug("SearchActivity-> gaussianBgWindow gaussian:" + gaussian);
                blurDrawable = bgView.getRootView().getViewRootImpl().createBackgroundBlurDrawable();
                blurDrawable.setBlurRadius(70);
                blurDrawable.setColor(Math.round(GaussianLayer.maskAlpha * 255) << 24 | Color.parseColor("#00000000"));
                applyBlurSaturation(blurDrawable, 1);
                bgView.getRootView().setBackground(blurDrawable);
            } else if (blurDrawable != null) {
                float saturationDefaultValue = getSaturationDefaultValue();
                Logger.logDebug("SearchActivity-> gaussianBgWindow gaussian:" + gaussian
                        + " setBlurSaturation(" + saturationDefaultValue
                        + ") and  rootView.setBackground null");
                applyBlurSaturation(blurDrawable, saturationDefaultValue);
                bgView.getRootView().setBackground(null);
                blurDrawable = null;
            }
        } catch (Exception e) {
            Log.e("SearchActivity->"," gaussianBgWindow(" + gaussian + ")" + "  error:" + e);
        }
    }

    /**
     * Scans the window layout params class for a static field named SATURATION_DEFAULT_VALUE and
     * reads it by reflection; when the field is absent, holds null or cannot be read, the result
     * is -2, which setGaussianBackground passes on unchanged.
     */
    private float getSaturationDefaultValue() {
        try {
            final String attrTag = "SATURATION_DEFAULT_VALUE";
            Field[] declaredFields = getWindow().getAttributes().getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && attrTag.equals(field.getName())) {
                    Object value = field.get(null);
                    if (value != null) {
                        // Field.get boxes a primitive float field to Float; any other type throws
                        // here and is caught below, giving -2.
                        return (Float) value;
                    } else {
                        Log.e("SearchActivity->"," getSaturationDefaultValue " + attrTag + " field: object is null");
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logErrorWithTag(" getSaturationDefaultValue error:", e, "SearchActivity->");
        }
        Log.e("SearchActivity->"," getSaturationDefaultValue final return -2");
        return -2;
    }

    /**
     * getMethod only finds a public setBlurSaturation(float); when the drawable lacks it, the
     * error is logged and the saturation stays as it was.
     */
    private void applyBlurSaturation(BackgroundBlurDrawable backgroundBlurDrawable, float value) {
        try {
            Method method = backgroundBlurDrawable.getClass().getMethod("setBlurSaturation", float.class);
            method.setAccessible(true);
            method.invoke(backgroundBlurDrawable, value);
        } catch (Exception e) {
            CommonUtils.logErrorWithTag(" setBlurSaturation  error:", e, "SearchActivity->");
        }
    }
    
    /**
     * True only when an instance has recorded its task id, is attached to a window, and at least
     * one target carries that task id with mode 1; targets is iterated directly.
     */
    public static boolean isRemoteAnimatingSearch(RemoteAnimationTargetCompat[] targets) {
        if (lastTaskId == -1) {
            return false;
        }
        if (!attachedToWindow) {
            return false;
        }

        for (RemoteAnimationTargetCompat target : targets) {
            if (target.taskId == lastTaskId &&  target.mode == 1) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * When contacts or storage permission is missing, disables searching and posts the permission
     * request 500 ms later; onRequestPermissionsResult re-enables searching whatever the user
     * chose. It then binds an observer that shows the result panel only when searchDone is true
     * and the query is not empty, and sets pending to match the panel shown.
     */
    @Override
    public void setUpData() {
        boolean isContactsGranted = PermissionUtils.hasPermission(this , Manifest.permission.READ_CONTACTS);
        boolean isStorageGranted = AppHelper.hasStoragePermission(this);
        Logger.logDebug("requestPermission = " + isContactsGranted + "--" +isStorageGranted);
        if(!isContactsGranted || !isStorageGranted){
            RelativeLayout boxView = this.boxView;
            // If setUpViews finished early, boxView is null, so nothing is scheduled and searching
            // stays enabled.
            if (boxView != null) {
                SearchDataManager searchDataManager = viewModel;
                searchDataManager.searchEnabled = false;
                boxView.postDelayed(new ContactsPermissionRequestTask(CustomerSearchActivity.this), 500);
            }
        }
        LiveData searchDone = viewModel.searchDone;
        Observer<Object> observer = new Observer<Object>() {
            @Override
            public void onChanged(Object value) {
                try {
                    if (value != null) {
                        if (value instanceof Boolean) {
                            boolean searchDone = (Boolean) value;
                            // Example: searchDone true with query "cat" shows results and sets
                            // pending true; searchDone false, or true with no query, brings the
                            // product panel back and sets pending false.
                            if (searchDone && !TextUtils.isEmpty(viewModel.query)) {
                                productView.setVisibility(View.GONE);
                                resultView.setVisibility(View.VISIBLE);
                                viewModel.pending = true;
                            } else {
                                productView.setVisibility(View.VISIBLE);
                                resultView.setVisibility(View.GONE);
                                viewModel.pending = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Throws NullPointerException before any observer changes if the view model has no
        // searchDone live data.
        Objects.requireNonNull(searchDone);
        try {
            // removeObservers(this) drops every observer bound to this lifecycle owner, so calling
            // setUpData again leaves only the new observer.
            searchDone.removeObservers(this);
            searchDone.removeObserver(observer);
            searchDone.observe(this, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0: setUpViews sets the content view itself, after the view model checks.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Finishes at once when the view model has no settings or model, leaving every view field
     * null. Otherwise registers this activity for model callbacks before inflating the layout and
     * looking up the four views.
     */
    @Override
    public void setUpViews(Bundle savedInstanceState) {

        if (viewModel.getSettings() == null || viewModel.getModel() == null) {
            finish();
            return;
        }
        configuration = new Configuration(getResources().getConfiguration());
        viewModel.getModel().registerCallbacks(this);
        setContentView(R.layout.x_activity_search_layout);
        bgView = findViewById(R.id.search_bg);
        boxView = findViewById(R.id.search_box);
        productView = findViewById(R.id.search_product);
        resultView = findViewById(R.id.search_result);
        inactive = false;
        // Defaults to true when the launching intent lacks the extra;
        // SearchHelper.startSearchWithAnimation sets it, and onDestroy writes true back.
        showGaussianImmediately = getIntent().getBooleanExtra("key_is_show_gaussian_Immediately", true);
        // Without blur support the background is always shown immediately.
        showGaussianImmediately = showGaussianImmediately | !GaussianLayer.blurSupported;
        Logger.logInfo("SearchActivity->initView():isShowGaussianImmediately:" + showGaussianImmediately);
    }

    /**
     * Blur fallback: cross-fades the background from transparent to the mask color over 150 ms,
     * once per instance.
     */
    public void showMaskBackground() {
        if (!GaussianLayer.blurSupported && !maskShown) {
            final Drawable newMask = new ColorDrawable(ContextCompat.getColor(getBaseContext(), R.color.customer_search_mask_bg_color));
            TransitionDrawable mask = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), newMask});
            mask.setCrossFadeEnabled(true);
            mask.startTransition(150);
            bgView.setBackground(mask);
            maskShown = true;
        }
    }

    /**
     * Reloads the searchable apps; does nothing before onCreate has created the view model.
     */
    public void refreshSearch() {
        if (viewModel != null) {
            viewModel.loadSearchApps();
        }
    }

    /**
     * The close animation is overridden after super.finish only when
     * ItelUtils.isAndroidUpsideDownCake is set and the launcher's search overlay is not active.
     */
    @Override
    public void finish() {
        super.finish();
        if (ItelUtils.isAndroidUpsideDownCake && !Launcher.isSearchOverlayActive) {
            overridePendingTransition(R.anim.activity_quicksearch_close_enter, R.anim.activity_quicksearch_close_exit);
        }
    }

    /**
     * The blur is created here because it comes from the view root, which exists once the window
     * is attached; the flag lets isRemoteAnimatingSearch report this instance.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setGaussianBackground(true);
        attachedToWindow = true;
    }
    /**
     * On foldable screens the box margins and panel paddings are recomputed for the new size; when
     * blur is also supported, the stored configuration is updated before resetFoldingScreenState
     * runs.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
        boolean foldableScreen = FoldableScreenUtils.isFoldableScreen;
        if(foldableScreen){
            if(boxView != null){
                boxView.updateLayoutMargins();
            }
            if(productView != null){
                productView.updatePadding();
            }
            if(resultView != null){
                resultView.updatePadding();
            }
        }
        if(foldableScreen && GaussianLayer.blurSupported){
            configuration.setTo(newConfig);
            resetFoldingScreenState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view model and the window setup come before super.onCreate, and setUpViews reads
        // viewModel without a null check.
        viewModel = new ViewModelProvider(this).get(SearchDataManager.class);
        enableThemeStyle();
        if (LauncherAppState.isAnimationEnabled() && Utilities.shortDurEnabled) {
            Window window = getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.CustomerSearchMainAnimationStyle_shortDur);
            }
        }
        if (Utilities.useFullscreenLayout) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // Without blur there is no blurred window behind the bars, so the system bar mode follows
        // whether the palette theme is light.
        if(!GaussianLayer.blurSupported){
            SystemBarUtils.setDarkMode(this, PaletteControls.getInstance(this).isLightTheme());
        }
        Analytics.showSearchAnalyticsDialog(this, AthenaTracker.createCallbacks(null, null));
        // Recorded so isRemoteAnimatingSearch can match this task once the window attaches.
        lastTaskId = getTaskId();
        // Closes the jank measurement that SearchHelper.startSearchWithAnimation opened with the
        // same id.
        LauncherJankMonitor.endJank(71);
    }

    /**
     * Writes the immediate-background extra back to true, resets the view model, clears Glide's
     * memory cache, drops the blur background and clears lastTaskId so isRemoteAnimatingSearch
     * stops matching this task.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logInfo("SearchActivity->onDestroy()");
        if(getIntent() != null){
            getIntent().putExtra("key_is_show_gaussian_Immediately", true);
        }
        if (viewModel != null) {
            viewModel.reset();
        }
        Glide.get(this).clearMemory();
        setGaussianBackground(false);
        lastTaskId = -1;
    }

    /**
     * Removes the blur before the window goes away and clears the static flag, so
     * isRemoteAnimatingSearch returns false from here on.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setGaussianBackground(false);
        attachedToWindow = false;
    }

    /**
     * Reports a non-empty typed term once as an analytics event, then clears the box, so the next
     * onResume finds no text and resets the view model instead of searching again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        inactive = true;
        if (boxView != null && !TextUtils.isEmpty(boxView.getSearchInput())) {
            BundleBuilder bd = BundleBuilder.create();
            bd.putString("search_term", boxView.getSearchInput());
            LauncherPreAnalytics.postAthenaEvent("launcher_global_search_execute",bd.getBundle());
            boxView.setSearchInput("");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (viewModel != null) {
            // Searching is re-enabled whatever the outcome, which undoes
            // setUpData.
            viewModel.searchEnabled = true;
        }

        // The denial toast is only considered where runtime permissions apply.
        if (!Utilities.supportsRuntimePermission) return;
        boolean denied = false;
        // A denial counts only when the system would not show a rationale: contacts missing with
        // no rationale, or storage neither granted nor eligible for a rationale. Example: contacts
        // granted and storage denied with a rationale available gives no toast.
        if (requestCode == 1) {
            AthenaTracker.reportPermissionRecords(permissions, grantResults);
            boolean checked = PermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS);
            denied |= !checked && !shouldShowRequestPermissionRationale(
                    Manifest.permission.READ_CONTACTS);
            denied |= !(AppHelper.hasStoragePermission(this) || AppHelper.shouldShowPermissionRationale(this));
        }
        if (denied) {
            AppHelper.showToast(this, getResources()
                            .getString(R.string.error_message_permisson),
                    Toast.LENGTH_LONG);
        }

    }

    /**
     * All work runs only when viewModel.loading is set, and the flag is cleared first so it
     * happens once per load. Results are reloaded when empty, re-posted when present, or cleared
     * when app search and recent-app cards are both off; then the box text is searched again,
     * trimmed, or the view model is reset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inactive = false;
        if (viewModel.loading) {
            viewModel.loading = false;
            if (viewModel.getSettings() != null) {
                if (viewModel.getSettings() != null && (viewModel.getSettings().appSearchEnabled || viewModel.getSettings().recentAppCardEnabled)) {
                    if (viewModel.animatedResults.getValue() == null || viewModel.animatedResults.getValue().isEmpty()) {
                        viewModel.loadSearchApps();
                    } else {
                        // Post the current results again so observers rebind them.
                        viewModel.animatedResults.setValue(viewModel.animatedResults.getValue());
                    }
                } else {
                    viewModel.animatedResults.setValue(null);
                }
            }

            final String input = boxView.getSearchText(false);
            LauncherPrefs settings = viewModel.getSettings();
            final boolean searchEnabled = settings != null
                    && (settings.appSearchEnabled || settings.contactsSearchEnabled || settings.settingSearchEnabled
                    || settings.audioSearchEnabled || settings.themeSearchEnabled);
            // Example: input "  mail " runs search("mail"); input of only spaces, or every search
            // type switched off, resets the view model.
            if (!searchEnabled || TextUtils.isEmpty(input) || TextUtils.isEmpty(input.trim())) {
                viewModel.reset();
            } else {
                viewModel.search(this, input.trim());
            }
        }
    }

    /**
     * Marks the activity inactive until onResume and registers the time receiver once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        inactive = true;
        if (!receiverRegistered) {
            receiverRegistered = true;
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            registerReceiver(timeUpdateReceiver, filter);
        }
    }

    /**
     * Unregister failures are only logged; afterwards the launcher model's callbacks, when
     * present, are unbound.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(timeUpdateReceiver);
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("unregister mTimeUpdateReceiver e=", e);
        }
        LauncherAppState launcherAppState = LauncherAppState.getInstance();
        if (launcherAppState != null && launcherAppState.getModel() != null) {
            LauncherModel.ModelCallbacksImpl callbacks = launcherAppState.getModel().getCallbacks();
            if (callbacks != null) {
                callbacks.unbindCallbacks();
            }
        }
    }

    /**
     * Each time focus returns, the keyboard is shown after SearchBoxView.inputDelayMillis; without
     * blur the mask is scheduled too, and showMaskBackground checks maskShown again, so extra
     * posts are harmless.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!GaussianLayer.blurSupported && hasFocus && !maskShown) {
            bgView.postDelayed(this::showMaskBackground, SearchBoxView.inputDelayMillis);
        }
        if (boxView != null && hasFocus) {
            boxView.postDelayed(() -> boxView.showKeyboard(), SearchBoxView.inputDelayMillis);
        }
    }

    @Override
    public boolean isGaussianEnabled() {
        return GaussianLayer.blurSupported;
    }

    @Override
    public int getBackgroundType() {
        return 0;
    }
}
