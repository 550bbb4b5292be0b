/*
 * A full-screen first-run overlay that is inflated into the launcher's guide container and walks
 * the user through an ordered list of pages: welcome, an optional wallpaper and theme choice, a
 * privacy policy, and a loading page that is always added last. Moving between pages pairs the
 * current page's hide animator with the next page's start animator inside an AnimatorSet.
 * Wallpaper data arrives through the LoadCallback and is posted to the UI thread by
 * WallpaperLoadRunnable, and it gates the welcome page's next button. Finishing the guide writes
 * the guide version to prefs and queues the chosen theme on a background executor. It then either
 * shows the loading indicator while the launcher is not ready, or fades out and tears down through
 * finishGuidePage.
 */
package com.transsion.xlauncher.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.Insettable;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.BackgroundExecutor;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.theme.model.ThemeUtils;

import app.config.AppEnvironment;
import app.launcher.util.AppHelper;
import app.launcher.util.TraceLog;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class Guide extends FrameLayout implements Insettable, GuideLoadPresenter.LoadCallback {

    /**
     * Last insets received by setInsets, kept so getInsets can return them.
     */
    private Rect insets;
    /**
     * Duration of the slide-in and hide animators.
     */
    private int animDuration = 350; //ms
    /**
     * Duration of the alpha fades from createAlphaAnimator.
     */
    private int shortAnimDuration = 300; //ms
    /**
     * Display height taken from CommonUtils.realSize at construction; WallpaperPage uses it to
     * size the preview image.
     */
    private int screenHeight;
    /**
     * Vertical distance in pixels that a slide-in starts from and a hide ends at. Each call
     * multiplies it by its own scale.
     */
    private float translateYOffset;
    /**
     * Set only when the inflating context is a Launcher; otherwise it stays null, which is why
     * most callers null-check it.
     */
    private Launcher launcher;

    GuidePage welcomePage;
    WallpaperPage wallpaperPage;
    private PrivacyPolicyPage privacyPolicyPage;
    private LoadingPage loadingPage;
    private ImageView bgImageView;

    /**
     * Order is welcome, wallpaper, privacy policy, loading. setInsets and finishGuidePage iterate
     * this list, so every page built in init receives insets and an onDetach call.
     */
    private List<GuidePage> pages = new ArrayList<>();
    /**
     * Set to true in show before the first page is laid out, so isAnyPageVisible reports a visible
     * page during that gap.
     */
    boolean transitioning;

    private GuideLoadPresenter themeLoader;
    /**
     * An empty string means no new theme. applyNewTheme checks isEmpty, and onWallpaperPicked
     * fills this only when the user chose the theme rather than skipping.
     */
    private String themePath = "";
    private int themeId;
    /**
     * Becomes true when WallpaperLoadRunnable delivers results. It makes
     * onWallpaperPermissionResult a no-op and makes isWallpaperReady true; applyThemeIfReady
     * clears it before reloading.
     */
    boolean wallpaperLoaded = false;

    public static final int ZERO = 0 ;

    public Guide(Context context) {
        super(context);
        init(context);
    }

    public Guide(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Guide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by every constructor. If the child lookup here returns null, setBackgroundImage
     * repeats it later.
     */
    private void init(Context context) {
        logInfo("init...");
        // Any other context leaves launcher null.
        if (context instanceof Launcher) {
            launcher = (Launcher) context;
        }
        translateYOffset = getResources().getDimensionPixelSize(R.dimen.guide_anim_translate_y_offset);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenHeight = CommonUtils.realSize(manager.getDefaultDisplay()).y;
        if (bgImageView == null) {
            bgImageView = (ImageView) findViewById(R.id.guide_bg_iv);
        }
    }

    @UiThread @WorkerThread
    public static void logInfo(String msg) {
        CommonUtils.logWithPrefix("GUIDE_PAGE Guide ", msg);
    }

    @UiThread @WorkerThread
    public static void logDebug(String msg) {
        Logger.logError("GUIDE_PAGE Guide " + msg);
    }

    @UiThread @WorkerThread
    public static void logError(String msg) {
        Logger.logError("GUIDE_PAGE Guide " + msg);
    }

    /**
     * Compares the stored version with getNewGuideVersion. The app prefs value wins, falls back to
     * the device prefs value, and that falls back to 0. Example: with nothing stored, 6 > 0
     * returns true; after setGuideShown writes 6, 6 > 6 returns false. The feature flag
     * short-circuits to false before any prefs are read.
     */
    public static boolean shouldShowGuide(Context context) {
        if (AppEnvironment.featureEnabled) {
            return false;
        }
        int storeVersion = Utilities.getDevicePrefs(context).getInt("guide_page_version", 0);
        int appVersion = Utilities.getPrefs(context).getInt("guide_page_version", storeVersion);
        boolean isNewVersion = getNewGuideVersion() > appVersion;
        return isNewVersion;
    }

    /**
     * Raising this number makes shouldShowGuide true again for users whose stored version is
     * lower.
     */
    public static int getNewGuideVersion() {
        return 6;
    }

    /** The privacy policy page the guide and the settings link to. */
    public static String getPolicyUrl(Context context) {
        return context.getResources().getString(R.string.os_gdpr_default_privacy_link);
    }

    /**
     * Inflates the guide view and adds it to the launcher's guide container.
     * @param skipGuidePages true to skip the guide pages and only show the loading page
     * @return Guide view
     */
    public static Guide show(@NonNull Launcher launcher, boolean skipGuidePages) {
        logInfo("showGuideView...start show the guideview :shouldShowGuidePages:" + !skipGuidePages);
        ViewGroup container = launcher.getGuideContainer();
        Guide guide = (Guide) LayoutInflater.from(launcher).inflate(R.layout.x_guide, container, false);
        // With the feature flag on, guide pages are always skipped, so the else branch below runs
        // only when the flag is off, and welcomePage is then non-null.
        if (!skipGuidePages && AppEnvironment.featureEnabled) {
            skipGuidePages = true;
        }
        // Builds the page list before the view is attached to the container.
        guide.init(!skipGuidePages);
        container.addView(guide);
        // On the skip path the loading page was built with hasGuidePage false, so ensureInflated
        // swaps the wallpaper background for a flat dark one before showLoading fades it in.
        if (skipGuidePages) {
            if (guide.loadingPage == null) {
                guide.loadingPage = guide.new LoadingPage(guide);
            }
            guide.loadingPage.showLoading(true);
        } else {
            // The bar mode change is posted so it runs after the current UI message, once the
            // guide has been added.
            guide.post(new Runnable() {
                @Override
                public void run() {
                    guide.applyLauncherBarMode(false);
                }
            });
            GuidePage firstPage = guide.welcomePage;
            // The layout listener receives the welcome page as the first page to start. Until
            // then, transitioning keeps isAnyPageVisible true.
            guide.transitioning = true;
            guide.getViewTreeObserver().
                    addOnGlobalLayoutListener(new GuideGlobalLayoutListener(guide, firstPage));
        }
        logInfo("showGuideView...end");
        return guide;
    }

    /**
     * Creates the guide pages; the loading page is always added last.
     */
    private void init(boolean shouldShowGuidePages) {
        if (shouldShowGuidePages) {
            pages.clear();
            //guide_page_one
            if (!AppEnvironment.featureEnabled) {
                welcomePage = new WelcomePage(this);
            }
            //guide_page_two
            if (shouldShowGuide(getContext())) {
                wallpaperPage = new WallpaperPage(this,
                        shouldShowGuide(getContext()));
            }
            //guide_page_privacy_policy
            if (!AppEnvironment.featureEnabled) {
                privacyPolicyPage = new PrivacyPolicyPage(this);
            }

            if (welcomePage != null) {
                pages.add(welcomePage);
            }
            if (wallpaperPage != null) {
                pages.add(wallpaperPage);
                // The theme loader exists only alongside the wallpaper page; applyThemeIfReady
                // checks both before loading.
                themeLoader = new GuideLoadPresenter(this);
            }
            if (privacyPolicyPage != null) {
                pages.add(privacyPolicyPage);
            }
        }
        //add guide_page_loading
        loadingPage = new LoadingPage(this, shouldShowGuidePages);
        pages.add(loadingPage);
    }

    @Override
    public void setInsets(Rect insets) {
        // Insets go to every page, including LoadingPage, whose setInsets ignores them.
        this.insets = insets;
        for (GuidePage page : pages) {
            page.setInsets(insets);
        }
    }

    public Rect getInsets() {
        return insets;
    }

    /**
     * Disables every listed button while the animation runs and re-enables them on end or cancel.
     * Taps are ignored mid-transition, and a cancelled transition does not leave the buttons dead.
     */
    private static class ButtonsEnableListener extends AnimatorListenerAdapter {

        Button[] buttons;

        public ButtonsEnableListener(Button[] buttons) {
            super();
            this.buttons = buttons;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (buttons != null && buttons.length > 0) {
                for (Button button : buttons) {
                    button.setEnabled(false);
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (buttons != null && buttons.length > 0) {
                for (Button button : buttons) {
                    button.setEnabled(true);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (buttons != null && buttons.length > 0) {
                for (Button button : buttons) {
                    button.setEnabled(true);
                }
            }
            logInfo("onAnimationEnd ButtonsEnableAnimatorListener");
        }
    }

    /**
     * Single-button form of ButtonsEnableListener; WelcomePage subclasses it to change the end
     * behaviour.
     */
    private static class ButtonEnableListener extends AnimatorListenerAdapter {

        Button button;

        public ButtonEnableListener(Button button) {
            super();
            this.button = button;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (button != null) {
                button.setEnabled(false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (button != null) {
                button.setEnabled(true);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (button != null) {
                button.setEnabled(true);
            }
            logInfo("onAnimationEnd ButtonEnableAnimatorListenr");
        }
    }

    /**
     * The start state is set right away, not when the animator starts. The view is therefore
     * already hidden and offset while an earlier animator in a sequential set plays. Example: with
     * an offset of 40 px and a scale of 1, the view rises from 40 px below to 0 while fading from
     * 0 to 1.
     */
    Animator createSlideInAnimator(View v, float scale) {
        v.setAlpha(0);
        v.setTranslationY(translateYOffset*scale);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0));
        animator.setDuration(animDuration).setInterpolator(AnimatorFactory.ENTER_INTERPOLATOR);
        return animator;
    }

    /**
     * A fade-in is reset to alpha 0 first; a fade-out animates from whatever alpha the view has
     * now.
     */
    Animator createAlphaAnimator(View view, boolean in) {
        if (in) {
            view.setAlpha(0);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, in ? 1 : 0);
        animator.setDuration(shortAnimDuration).setInterpolator(AnimatorFactory.DEFAULT_INTERPOLATOR);
        return animator;
    }

    /**
     * Mirror of createSlideInAnimator: it moves from the current state to alpha 0 and to
     * translateYOffset times scale below. It is static and takes the guide explicitly to read the
     * offset and duration.
     */
    static Animator createHideAnimator(Guide self, View v, float scale) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v,
            PropertyValuesHolder.ofFloat(View.ALPHA, 0),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, self.translateYOffset*scale));
        animator.setDuration(self.animDuration).setInterpolator(AnimatorFactory.DEFAULT_INTERPOLATOR);
        return animator;
    }

    /**
     * Tears down in a fixed order. It removes the view if it has a ViewGroup parent, releases the
     * background drawables, lets each page release its state, and clears the loader's list. It
     * then tells the launcher the guide finished, restores a transparent bar mode, and reports
     * removal last.
     */
    static void finishGuidePage(Guide self) {
        logInfo("Guide finishGuidePage, now remove the guide view");
        if (self.getParent() != null && (self.getParent() instanceof ViewGroup)) {
            ((ViewGroup) self.getParent()).removeView(self);
        }
        self.setBackground(null);
        if (self.bgImageView != null) {
            self.bgImageView.setImageDrawable(null);
        }
        for (GuidePage page : self.pages) {
            page.onDetach();
        }
        if (self.themeLoader != null) {
            // Clears the loader's wallpaper list so the infos it holds are no longer referenced.
            self.themeLoader.wallpaperInfos.clear();
        }
        if (self.launcher != null) {
            self.launcher.onGuideFinished();
        }
        // set the default bar mode to transparent
        if (self.launcher != null && self.launcher.getBarModeController() != null) {
            self.launcher.getBarModeController().applyBarMode(true);
        }
        if(self.launcher != null){
            self.launcher.onGuideRemoved();
        }
    }

    /**
     * Expects wallpaperPage and themeLoader to exist when allow is true. A refusal posts an empty
     * list with a null drawable, which still marks wallpapers as loaded and lets the next button
     * continue.
     */
    public void onWallpaperPermissionResult(boolean allow) {
        if (wallpaperLoaded) {
            return;
        }
        if (allow) {
            themeLoader.load(getContext(),
                    wallpaperPage.chooseThemeMode);
        } else {
            Logger.logError("PermissionRequestUtil guide user refuse you permission for CHECK_WALLPAPER_READ_EXTERNAL_STORAGE_REQUEST_CODE");
            //user not allow you to read external storage, but we should go next
            post(new WallpaperLoadRunnable(this, new ArrayList(), null));
        }
    }

    /**
     * Posting applies the results on this view's UI thread, because WallpaperLoadRunnable touches
     * buttons and page state.
     */
    @Override
    public void onLoaded(ArrayList<GuideWallpaperInfo> wallpaperInfos, Drawable iconDrawable) {
        post(new WallpaperLoadRunnable(this, wallpaperInfos, iconDrawable));
    }

    /**
     * Set the background drawable.
     * @param drawable drawable
     */
    public void setBackgroundImage(Drawable drawable) {
        // Looks the view up again because the lookup made during construction can return null.
        if (bgImageView == null) {
            bgImageView = (ImageView) findViewById(R.id.guide_bg_iv);
        }
        bgImageView.setImageDrawable(drawable);
    }

    /**
     * Adjusts the system bar dark mode.
     * @param isDarkColor true: dark; false: light.
     */
    public void setSystemBarDarkMode(boolean isDarkColor) {
        launcher.setSystemBarDarkMode(isDarkColor);
    }

    /**
     * A resource id of 0 means there is nothing to set. Decoding and writing the wallpaper runs on
     * a new thread. Where flags are supported, FLAG_SYSTEM limits the change to the home screen
     * wallpaper. Failures are only logged.
     */
    public void setWallpaper(final int wallpaperId) {
        if (wallpaperId == 0) {
            logInfo(" setWallpaper : drawableId is 0: may the wallpaper is setted ,not need set");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Utilities.SUPPORTS_WALLPAPER_FLAGS) {
                        WallpaperManager.getInstance(getContext().getApplicationContext())
                                .setResource(wallpaperId, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        WallpaperManager.getInstance(getContext().getApplicationContext())
                                .setResource(wallpaperId);
                    }
                } catch (Exception e) {
                    Logger.logErrorWithThrowable("GuidesetWallpaper err ", e);
                }
            }
        }, "guide-setwallpaper").start();
    }

    /**
     * shouldSetNewTheme is captured now from themePath. The work is queued only when
     * LauncherAppState has an instance with a launcher; otherwise this method does nothing at all.
     */
    private void applyNewTheme() {
        CommonUtils.logAppend(new StringBuilder("GuideapplyNewTheme mNewThemePath = "), themePath);
        boolean shouldSetNewTheme = !themePath.isEmpty();
        final Context context = LauncherAppState.getAppContext();
        final LauncherAppState appState = LauncherAppState.peekInstance();
        if (appState != null && appState.getLauncher() != null) {
            ComponentName componentName = LauncherModel.COMPONENT_NAME;
            BackgroundExecutor.THEME_EXECUTOR.execute(() -> applyThemeAndFinish(shouldSetNewTheme, context, appState));
        }
    }

    /**
     * Runs on THEME_EXECUTOR. For a new theme it derives the package name from the archive path,
     * saves the using info and apply state, then notifies appState. Either way it queues
     * DeferredLauncherAction with the same flag. Any exception is logged, and in that case the
     * deferred action is not queued.
     */
    public void applyThemeAndFinish(boolean shouldSetNewTheme,
                                    Context context,
                                    LauncherAppState appState) {
        try {
            if (shouldSetNewTheme) {
                String candidatePath = themePath;
                String packageName = EnvironmentUtil.getArchivePackageName(context, candidatePath);
                FileUtil.saveThemeUsingInfo(context, packageName, candidatePath,
                        1, false, null, false, false);
                ThemeUtils.saveThemeApplyState(context, packageName, candidatePath, "");
                appState.onThemeChanged();
            }
            appState.getLauncher();
            DeferredLauncherAction action = new DeferredLauncherAction(shouldSetNewTheme, appState);
            ComponentName componentName = LauncherModel.COMPONENT_NAME;
            BackgroundExecutor.DEFAULT_EXECUTOR.execute(action);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("GuideapplyNewTheme  err ", e);
        }
    }

    /**
     * Writing the current version makes shouldShowGuide return false on later checks; apply()
     * commits asynchronously.
     */
    public static void setGuideShown(@NonNull Context context) {
        SharedPreferences prefs = Utilities.getPrefs(context);
        prefs.edit().putInt("guide_page_version", getNewGuideVersion()).apply();
    }

    /**
     * A page's createAnimator returns null when the page is not inflated or not visible. In that
     * case this goes straight to showLoadingOrHide without animating.
     */
    public void hidePageAndShowLoading(@NonNull GuidePage page) {
        Animator animator = (page != null) ? page.createAnimator() : null;
        if (animator != null) {
            AnimatorListenerAdapter animatorAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showLoadingOrHide();
                }
            };
            animator.addListener(animatorAdapter);
            animator.start();
        } else {
            showLoadingOrHide();
            Logger.logDebug("hideGuidePageAndShowLoading animator is null.");
        }
    }

    /**
     * Clears wallpaperLoaded so isWallpaperReady is false again until the reload posts fresh
     * results, and loads in choose-theme mode.
     */
    static void applyThemeIfReady(Guide self) {
        if (self.themeLoader != null && self.wallpaperPage != null) {
            self.wallpaperLoaded = false;
            self.themeLoader.load(self.getContext(), true);
        }
    }

    /**
     * The loading page counts only after showLoading has enabled it, because its isVisible also
     * requires loadingEnabled.
     */
    public boolean isAnyPageVisible() {
        if (transitioning) {
            return true;
        }
        if (welcomePage != null && welcomePage.isVisible()) {
            return true;
        }
        if (wallpaperPage != null && wallpaperPage.isVisible()) {
            return true;
        }
        if (privacyPolicyPage != null && privacyPolicyPage.isVisible()) {
            return true;
        }
        if (loadingPage != null && loadingPage.isVisible()) {
            return true;
        }
        return false;
    }

    /**
     * The one-argument constructor keeps the field defaults, animateIn and loadingEnabled both
     * true. The two-argument one overrides them, because field initializers run after super() and
     * before the rest of the constructor body.
     */
    class LoadingPage extends GuidePage {

        private View loadingView;

        public LoadingPage(Guide guide) {
            super(guide);
        }

        public LoadingPage(Guide guide, boolean hasGuidePage) {
            super(guide);
            animateIn = hasGuidePage;
            loadingEnabled = false;
        }

        private boolean animateIn = true;
        private boolean loadingEnabled = true;

        @Override
        public boolean isVisible() {
            // cancelLoading and the two-argument constructor both clear loadingEnabled, which
            // hides this page from visibility checks.
            return super.isVisible() && loadingEnabled;
        }

        @Override
        public void setShown(boolean shown) {
            super.setShown(shown);
        }

        @Override
        public void ensureInflated() {
            super.ensureInflated();
            inflateView(R.id.x_guide_page_loading);
            if (launcher != null) {
                // Places the progress indicator a third of the way down the screen; for example, a
                // height of 2400 px gives a top margin of 800 px.
                loadingView = view.findViewById(R.id.guide_loading_progress);
                ((RelativeLayout.LayoutParams) loadingView.getLayoutParams()).topMargin =
                        launcher.getResources().getDisplayMetrics().heightPixels / 3;
            }
            // Without preceding guide pages there is no wallpaper artwork to fade from, so the
            // image is cleared and the whole guide gets a fixed dark translucent background.
            if (!animateIn) {
                if (bgImageView != null) {
                    bgImageView.setImageDrawable(null);
                    bgImageView.setVisibility(View.GONE);
                }
                guide.setBackground(new ColorDrawable(0xEA1F1F1F));
                view.setBackground(null);
                logInfo("GuidePageLoading init changeBg..");
            }
        }

        /**
         * Recomputes the same one-third margin, for example after the display height changes. It
         * expects ensureInflated to have set loadingView first.
         */
        public void updateLoadingMargin() {
            if (launcher != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)loadingView.getLayoutParams();
                int screenHeight = launcher.getResources().getDisplayMetrics().heightPixels;
                params.topMargin = screenHeight / 3;
            }
        }

        /**
         * Makes isVisible and isLoadingVisible false, so a later showLoading call is not rejected
         * as already visible.
         */
        public void cancelLoading() {
            loadingEnabled = false;
        }

        /**
         * loadingEnabled is set before animating so isVisible reports true during the fade. The
         * animated path fades from 0 to 1 over 200 ms; the other path sets alpha 1 at once with
         * the same action.
         */
        public void showLoading(boolean animate) {
            logInfo("showLoading..start animate:" + animate);
            //already Visible, do nothing
            if (isVisible()) {
                return;
            }
            // inflate on first use
            if (!isInflated()) {
                ensureInflated();
            }
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    view.setAlpha(1f);
                }
            };
            loadingEnabled = true;
            if (animate) {
                view.setAlpha(0);
                view.animate().alpha(1f).setDuration(200).withEndAction(action).start();
            } else {
                action.run();
            }
        }

        @Override
        public void setInsets(Rect insets) {
        }
    }

    /**
     * Opens the linked URL in this app's WebView activity; when storage is low it shows a toast
     * instead. setLinkedText replaces the default link colour and underline after construction.
     */
    class PrivacyLinkSpan extends ClickableSpan {

        String title;
        String url;
        boolean underline = true;
        int linkColor;

        public PrivacyLinkSpan(String title, String url) {
            this.title = title;
            this.url = url;
            linkColor = ContextCompat.getColor(getContext(), R.color.guide_sub_text_link_color);
        }

        @Override
        public void onClick(View widget) {
            logInfo("WebClickSpace onClick ==> title:" + title + "; url:" + url);
            if (url != null) {
                boolean hasEnoughStorage = ItelUtils.hasEnoughStorage();
                if (!hasEnoughStorage) {
                    AppHelper.showToastResId(getContext(), R.string.space_warning, 0);
                    return;
                }
                // setPackage restricts resolution of this action to the current app.
                Intent intent = new Intent("com.transsion.xlauncher.WebViewActivity");
                if (getContext()!=null) {
                    intent.setPackage(getContext().getPackageName());
                }
                intent.putExtra("ARG_WEB_URL", url);
                intent.putExtra("ARG_WEB_TITLE", title);
                // SINGLE_TOP reuses the activity if it is already on top instead of stacking
                // another.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Start failures are caught and logged so a tap on the link cannot crash the
                // guide.
                try {
                    if (getContext() != null) {
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    logDebug(" startActivitySafety error ==>intent:" + intent + "; e:" + e);
                }
            }
        }

        /**
         * Applies the span's own colour and underline choice instead of the TextView's link
         * defaults.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(linkColor);
            ds.setUnderlineText(underline);
        }
    }

    /**
     * nextEnabled turns true when the entrance animation ends. WallpaperLoadRunnable reads it, so
     * the next button is enabled by whichever comes last, the animation or the wallpaper data.
     */
    class WelcomePage extends GuidePage {
        boolean nextEnabled = false;
        Button nextButton;

        public WelcomePage(Guide guide) {
            super(guide);
        }

        @Override
        public void ensureInflated() {
            super.ensureInflated();
            inflateView(R.id.x_guide_page_wellcom);
            nextButton = (Button) view.findViewById(R.id.guide_next_button);
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide.hideWelcomeAndShowNext();
                }
            });
            logInfo("load WellcomBackground start");
            Context context = guide.getContext();
            // The background goes on the guide's shared image view, not on this page's view.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_launcher_guide_bg_one);
            logInfo("load WellcomBackground end");
            guide.setBackgroundImage(drawable);
        }

        /**
         * Slides the next button down by twice the offset, then fades the page.
         * refreshWallpaperPage runs when the fade starts. The set also carries the page's
         * animationListener.
         */
        @Override
        public Animator createAnimator() {
            if (!isInflated() || !isVisible()) {
                return null;
            }
            AnimatorSet set = AnimatorFactory.createAnimatorSet();
            //fade out
            Animator alphaAnimator = createAlphaAnimator(view, false);
            Animator hideAnimator = createHideAnimator(Guide.this,
                    nextButton, 2);
            hideAnimator.addListener(new ButtonEnableListener(nextButton));
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    guide.refreshWallpaperPage();
                }
            });

            set.playSequentially(hideAnimator, alphaAnimator);
            set.addListener(animationListener);
            return set;
        }

        /**
         * If wallpapers are not ready, the button shows a loading text. ButtonEnableListener
         * disables it when the slide starts, and the overridden end does not call super, so it
         * stays disabled until isWallpaperReady. Example: when data arrives first, the end enables
         * it and sets the start text; when the animation ends first, it stays off until
         * WallpaperLoadRunnable enables it.
         */
        @Override
        public Animator startAnimation() {
            logInfo("show wellcom :" + view);
            setShown(true);

            AnimatorSet set = new AnimatorSet();
            //1. fade in
            view.setAlpha(0);
            Animator alphaAnimator = createAlphaAnimator(view, true);

            //2. show the next button
            Animator animator = createSlideInAnimator(nextButton, 1);

            // disable next button, reset to true when animation end
            if (!guide.isWallpaperReady()) {
                nextButton.setText(R.string.text_theme_loading_tip);
            }
            animator.addListener(new ButtonEnableListener(nextButton) {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (button != null) {
                        nextEnabled = true;
                        button.setEnabled(guide.isWallpaperReady());
                        if (guide.isWallpaperReady()) {
                            // set the next button text start
                            nextButton.setText(R.string.guide_next_start);
                        }
                    }
                }
            });
            set.playSequentially(alphaAnimator, animator);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            return set;
        }
    }

    /**
     * Its wallpaperLoaded is separate from the guide's field of the same name.
     * WallpaperLoadRunnable sets both; hideWelcomeAndShowNext checks this one, and
     * isWallpaperReady checks the guide's.
     */
    class WallpaperPage extends GuidePage {

        boolean chooseThemeMode;

        ImageView previewView;
        Button wallpaperButton;

        ArrayList<GuideWallpaperInfo> wallpapers = new ArrayList<>();
        /**
         * Guards against a pick being processed twice; startAnimation resets it.
         */
        private boolean wallpaperPicked = false;
        /**
         * Set once the wallpaper list has been delivered.
         */
        boolean wallpaperLoaded;
        /**
         * Drawable delivered alongside the wallpaper list by WallpaperLoadRunnable.
         */
        Drawable pendingDrawable;

        public WallpaperPage(Guide guide, boolean chooseThemeMode) {
            super(guide);
            this.chooseThemeMode = chooseThemeMode;
            logInfo("GuidePageWallpaper mChoseThemeMode=" + this.chooseThemeMode);
        }

        @Override
        public void setShown(boolean shown) {
            super.setShown(shown);
        }

        /**
         * Drops the drawable references in each info and in the preview, so they are not held
         * after the guide is removed.
         */
        @Override
        public void onDetach() {
            if (wallpapers != null && !wallpapers.isEmpty()) {
                for (GuideWallpaperInfo info : wallpapers) {
                    info.previewDrawable = null;
                    info.iconDrawable = null;
                }
                wallpapers.clear();
            }
            if (previewView != null) {
                previewView.setImageDrawable(null);
            }
        }

        @Override
        public void ensureInflated() {
            logInfo(" GuidePageWallpaper init");
            super.ensureInflated();
            inflateView(R.id.x_guide_page_wallpaper);
            wallpaperButton = (Button) view.findViewById(R.id.guide_wallpaper_button);
            previewView = (ImageView) view.findViewById(R.id.preview_iv);
            ViewGroup.LayoutParams params = previewView.getLayoutParams();
            ViewGroup.LayoutParams layoutParams = params;
            // The width is 53 percent of the screen height, scaled by 200/382 in integer math.
            // Example: a height of 2400 gives (int)1272.0 = 1272, and 1272 * 200 / 382 = 665.
            layoutParams.width = (int) (screenHeight * 0.53f) * 200 / 382;
            previewView.setLayoutParams(layoutParams);
            // If the wallpapers arrived before inflation, show the first preview now.
            if (wallpapers != null && !wallpapers.isEmpty()) {
                previewView.setImageDrawable(wallpapers.get(0).previewDrawable);
            }
            // Skip records a pick without choosing the theme, so themePath stays empty and no new
            // theme is applied.
            view.findViewById(R.id.theme_select_skip).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWallpaperPicked(WallpaperPage.this, false);
                }
            });
            wallpaperButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWallpaperPicked(WallpaperPage.this, true);
                }
            });
        }

        /**
         * Only the first wallpaper entry is used, and themeId is recorded even on skip. With a
         * privacy page, the theme waits until onGuideAgreed. Without one, it is applied
         * immediately, the guide is marked shown, and the wallpaper page hides to loading. An
         * empty list leaves themePath unchanged.
         */
        static void onWallpaperPicked(WallpaperPage self, boolean choose) {
            if (!self.wallpaperPicked) {
                self.wallpaperPicked = true;
                logInfo("picked the wallpaper and show nextpage");
                GuideWallpaperInfo wallpaperInfo = self.wallpapers.isEmpty() ? null : self.wallpapers.get(0);
                if (wallpaperInfo != null) {
                    int themeId = wallpaperInfo.themeId;
                    String themePath = wallpaperInfo.path;
                    logInfo("setTheme themeId=" + themeId+ ", filePath="+ themePath);
                    self.outerGuide().themeId = themeId;
                    self.outerGuide().themePath = choose ? themePath : "";
                }
                if (self.outerGuide().privacyPolicyPage != null) {
                    self.guide.hideWallpaperAndShowPrivacyPolicy();
                } else {
                    // directly apply theme, and hide with animation
                    self.outerGuide().applyNewTheme();
                    setGuideShown(self.guide.getContext());
                    self.guide.hideWelcomeAndShowLoading();
                }
            }
        }

        private Guide outerGuide() {
            return Guide.this;
        }

        /**
         * The button slide-out and the page fade play together, so the hide finishes in one
         * duration.
         */
        @Override
        public Animator createAnimator() {
            if (!isInflated() || !isVisible()) {
                return null;
            }
            Animator alphaAnimator = createAlphaAnimator(view, false);
            Animator hideAnimator = createHideAnimator(Guide.this,
                    wallpaperButton, 1);
            hideAnimator.addListener(new ButtonEnableListener(wallpaperButton));
            AnimatorSet set = AnimatorFactory.createAnimatorSet();
            set.playTogether(hideAnimator, alphaAnimator);
            set.addListener(animationListener);
            return set;
        }

        /**
         * Clearing wallpaperPicked lets the page accept a new pick each time it is shown again.
         */
        @Override
        public Animator startAnimation() {
            super.startAnimation();
            super.setShown(true);
            // reset the wallpaperPicker value
            wallpaperPicked = false;
            //1. fade in
            view.setAlpha(0);
            Animator alphaAnimator = createAlphaAnimator(view, true);
            //2. slide in button
            Animator slideInAnimator = createSlideInAnimator(wallpaperButton, 1);
            slideInAnimator.addListener(new ButtonEnableListener(wallpaperButton));
            AnimatorSet set = AnimatorFactory.createAnimatorSet();
            set.playSequentially(alphaAnimator, slideInAnimator);
            return set;
        }
    }

    public void applyLauncherBarMode(boolean transparent) {
        if (launcher != null && launcher.getBarModeController() != null) {
            launcher.getBarModeController().applyBarMode(transparent);
        }
    }

    /**
     * While the launcher is not ready, only the indicator shows, and the guide stays until
     * something calls hideGuide. A null launcher takes the else branch and hides at once.
     */
    public void showLoadingOrHide() {
        if (launcher != null && !launcher.isReady()) {
            // not ready yet, just show the indicator
            if (loadingPage == null) {
                loadingPage = new LoadingPage(Guide.this);
            }
            loadingPage.showLoading(true);
        } else {
            // else, show the home activity
            hideGuide(true);
        }
    }

    public void updateLoadingMargin() {
        if (loadingPage != null) {
            loadingPage.updateLoadingMargin();
        }
    }

    public boolean isLoadingVisible() {
        return loadingPage != null && loadingPage.isVisible();
    }

    public void refreshWallpaperPage() {
        // nothing needs to be prepared for the wallpaper page here
    }

    /**
     * Returns false when the policy page is not showing, telling the caller nothing was handled.
     * Otherwise it restores the first background and plays the policy hide before the welcome
     * entrance. It returns true even when the welcome page is missing.
     */
    public boolean hidePrivacyPolicyAndShowWelcome() {
        if (privacyPolicyPage == null || !privacyPolicyPage.isVisible()) {
            return false;
        }
        if (privacyPolicyPage != null && welcomePage != null) {
            Context context = getContext();
            setBackgroundImage(ContextCompat.getDrawable(context, R.drawable.ic_launcher_guide_bg_one));
            AnimatorSet set = new AnimatorSet();
            Animator showAnimator = welcomePage.startAnimation();
            Animator hideAnimator = privacyPolicyPage.createAnimator();
            if (hideAnimator != null) {
                set.playSequentially(hideAnimator, showAnimator);
            } else {
                set.playSequentially(showAnimator);
            }
            set.start();
        } else {
            logDebug("hidePrivacyPolicyAndShowWelcome mPrivacyPolicyPage=" +
                    privacyPolicyPage + ", mWelcomePage = "+ welcomePage);
        }
        return true;
    }

    public boolean isPrivacyPolicyVisible() {
        return privacyPolicyPage != null && privacyPolicyPage.isVisible();
    }

    /**
     * With no wallpaper page there is nothing to wait for, so this is ready immediately.
     */
    public boolean isWallpaperReady() {
        return (wallpaperPage == null) || wallpaperLoaded;
    }

    @Override
    protected void onFinishInflate() {
        logInfo("onFinishInflate...");
        super.onFinishInflate();
    }

    /**
     * Switches the system bar dark mode only when the animation ends, not on start or cancel. It
     * expects launcher to be non-null.
     */
    private class DarkModeListener extends AnimatorListenerAdapter {

        boolean dark;

        public DarkModeListener(boolean dark) {
            super();
            this.dark = dark;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
        @Override
        public void onAnimationCancel(Animator animation) {
        }
        @Override
        public void onAnimationEnd(Animator animation) {
            if (dark) {
                launcher.setSystemBarDarkMode(true);
            } else {
                launcher.setSystemBarDarkMode(false);
            }
        }
    }

    /**
     * Cancels loading first so isLoadingVisible is false during the fade. The animated path fades
     * over 200 ms, then runs finishGuidePage. Resume callbacks are triggered right away, before
     * any fade ends, unless they are already running.
     */
    public void hideGuide(boolean animate) {
        class FinishGuideRunnable implements Runnable {

            @Override
            public void run() {
                finishGuidePage(Guide.this);
            }

        }
        Runnable endAction = new FinishGuideRunnable();
        if (loadingPage != null) {
            loadingPage.cancelLoading();
        }
        logInfo("hideGuide..animate=" + animate);
        // Stops any fade already running on this view before a new one is started.
        animate().cancel();
        if (animate) {
            animate().alpha(0f).setDuration(200).withEndAction(endAction).start();
        }else{
            finishGuidePage(this);
        }
        if(launcher!=null){
            if (!launcher.isOnResumeCallbacksRunning()) {
                launcher.runOnResumeCallbacks();
            }else{
                logDebug("hideGuide..end OnResumeBindCallbacks is running");
            }
        }
    }

    class PrivacyPolicyPage extends GuidePage {
        TextView paragraphOne;
        TextView paragraphTwo;
        LinearLayout buttonContainer;
        Button disagreeButton;
        Button agreeButton;
        String linkText;
        Button[] buttons;

        public PrivacyPolicyPage(Guide guide) {
            super(guide);
        }

        @Override
        public void ensureInflated() {
            super.ensureInflated();
            inflateView(R.id.x_guide_page_privacy_policy);
            Resources resources = getContext().getResources();
            TextView title = view.findViewById(R.id.guide_privacy_policy_title);
            paragraphOne = view.findViewById(R.id.guide_privacy_policy_paragraph_one);
            paragraphTwo = view.findViewById(R.id.guide_privacy_policy_paragraph_two);
            buttonContainer = view.findViewById(R.id.guide_privacy_policy_button_container);
            disagreeButton = view.findViewById(R.id.guide_disagree_button);
            agreeButton = view.findViewById(R.id.guide_agree_button);
            // The phrase that becomes clickable in both paragraphs; setLinkedText reads it, so it
            // must be set before those calls.
            linkText = resources.getString(R.string.guide_privacy_policy_paragraph_link);
            setLinkedText(paragraphOne, resources.getString(R.string.guide_privacy_policy_paragraph_one));
            setLinkedText(paragraphTwo, resources.getString(R.string.guide_privacy_policy_paragraph_two));

            // Both buttons are disabled together during the show and hide animations.
            buttons = new Button[] {agreeButton, disagreeButton};
            disagreeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Guide.this.hidePrivacyPolicyAndShowWelcome();
                }
            });
            agreeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide.onGuideAgreed();
                }
            });
        }

        @Override
        public void setShown(boolean shown) {
            super.setShown(shown);
        }

        /**
         * The fade and the button slide-out play together; the light bar mode is applied when the
         * slide-out ends.
         */
        @Override
        public Animator createAnimator() {
            if (!isInflated() || !isVisible()) {
                return null;
            }
            Animator alphaAnimator = createAlphaAnimator(view, false);
            Animator hideAnimator = createHideAnimator(Guide.this,
                    buttonContainer, 1);
            hideAnimator.addListener(new ButtonsEnableListener(buttons));
            hideAnimator.addListener(new DarkModeListener(false));
            AnimatorSet set = AnimatorFactory.createAnimatorSet();
            set.playTogether(alphaAnimator, hideAnimator);
            set.addListener(animationListener);
            return set;
        }

        /**
         * The page fades in while the buttons slide up; dark bars are applied when the slide ends.
         */
        @Override
        public Animator startAnimation() {
            super.startAnimation();
            super.setShown(true);
            //1. fade in
            view.setAlpha(0);
            Animator alphaAnimator = createAlphaAnimator(view, true);
            //2. show the next button
            Animator animator = createSlideInAnimator(buttonContainer, 1);
            animator.addListener(new ButtonsEnableListener(buttons));
            animator.addListener(new DarkModeListener(true));
            AnimatorSet set = AnimatorFactory.createAnimatorSet();
            set.playTogether(alphaAnimator, animator);
            return set;
        }

        /**
         * Turns the last occurrence of the link text into a privacy policy link.
         * @param textView TextView
         * @param text String
         */
        private void setLinkedText(TextView textView, String text) {
            Resources resources = guide.getContext().getResources();
            SpannableString spannableString = new SpannableString(text);
            // Only a match after position 0 becomes a link; an index of -1 (absent) or 0 leaves
            // plain text.
            int index = text.lastIndexOf(linkText);
            if (index > 0) {
                // add url
                String title = linkText;
                String url;
                Context context = guide.getContext();
                Resources serviceResources = context.getResources();
                // Only the language code is compared. Example: a French locale of any region
                // yields "fr"; languages other than the four listed get the English URL.
                String lang = context.getResources().getConfiguration().locale.getLanguage();
                if ("fr".equals(lang)) {
                    url = serviceResources.getString(R.string.privacy_policy_url_fr);
                } else if ("ar".equals(lang)) {
                    url = serviceResources.getString(R.string.privacy_policy_url_ar);
                } else if ("hi".equals(lang)) {
                    url = serviceResources.getString(R.string.privacy_policy_url_hi);
                } else if ("ru".equals(lang)) {
                    url = serviceResources.getString(R.string.privacy_policy_url_ru);
                } else {
                    url = serviceResources.getString(R.string.privacy_policy_url_en);
                }
                PrivacyLinkSpan webClickSpan = new PrivacyLinkSpan(title, url);
                webClickSpan.linkColor = resources.getColor(R.color.os_color_primary);
                webClickSpan.underline = false;
                // The span covers exactly the link text, from index to index plus its length.
                spannableString.setSpan(webClickSpan, index, index + linkText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
            // LinkMovementMethod lets the ClickableSpan receive taps; the transparent highlight
            // hides the tap highlight.
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Order matters: the theme is queued and the guide marked shown before the policy page
     * animates out to loading or finish.
     */
    public void onGuideAgreed() {
        // apply new theme
        applyNewTheme();
        // finished the guide page
        setGuideShown(getContext());
        hidePageAndShowLoading(privacyPolicyPage);
    }

    /**
     * Both pages are required. The wallpaper hide runs only if that page is visible, and its alpha
     * is pinned to 0 afterwards so it does not linger under the policy page.
     */
    public void hideWallpaperAndShowPrivacyPolicy() {
        if (wallpaperPage == null || privacyPolicyPage == null) {
            logDebug("hideWallpaperAndShowPrivacyPolicy mWallpaperPage=" +
                    wallpaperPage + ", mPrivacyPolicyPage=" + privacyPolicyPage);
            return;
        }
        AnimatorSet set = new AnimatorSet();
        Animator hideAnimator = null;
        if (wallpaperPage != null && wallpaperPage.isVisible()) {
            hideAnimator = wallpaperPage.createAnimator();
            if (hideAnimator != null) {
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        TraceLog.traceBegin("hideAnimator");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TraceLog.traceEnd("hideAnimator", null);
                        logInfo("hideWelcomeAndShowLoading alpha=" +
                                wallpaperPage.view.getAlpha());
                        wallpaperPage.view.setAlpha(0);
                    }
                });
            } else {
                wallpaperPage.view.setAlpha(0);
            }
        }
        Animator showAnimator = privacyPolicyPage.startAnimation();
        if (hideAnimator != null) {
            set.playSequentially(hideAnimator, showAnimator);
        } else {
            set.play(showAnimator);
        }
        set.start();
    }

    /**
     * Hides the wallpaper page if it is visible, then shows loading or finishes. With no visible
     * wallpaper page, it goes straight to showLoadingOrHide.
     */
    public void hideWelcomeAndShowLoading() {
        if (wallpaperPage != null && wallpaperPage.isVisible()) {
            Animator hideAnimator = wallpaperPage.createAnimator();
            if (hideAnimator != null) {
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        TraceLog.traceBegin("hideAnimator");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TraceLog.traceEnd("hideAnimator", null);
                        logInfo("hideWelcomeAndShowLoading alpha=" +
                                wallpaperPage.view.getAlpha());
                        wallpaperPage.view.setAlpha(0);
                        showLoadingOrHide();
                    }
                });
                hideAnimator.start();
            } else {
                wallpaperPage.view.setAlpha(0);
                showLoadingOrHide();
            }
        } else {
            showLoadingOrHide();
        }
    }

    /**
     * Does nothing until the wallpaper page's data has been delivered. The wallpaper step is
     * skipped when that page is absent, or when not in choose-theme mode with one wallpaper or
     * none. Otherwise it switches to the second background and plays the welcome hide, then the
     * wallpaper entrance. With the step skipped and no policy page, the guide is marked shown and
     * hides straight to loading.
     */
    public void hideWelcomeAndShowNext() {
        if (wallpaperPage != null && !wallpaperPage.wallpaperLoaded) {
            logDebug("hideWelcomeAndShowNext mWallpaperPage is not loaded...");
            return;
        }
        //1. show wallpaper page if opened; 2. show privacy_policy
        if (wallpaperPage == null
                || (!wallpaperPage.chooseThemeMode && (wallpaperPage.wallpapers.size() <= 1))) {
            logInfo("may has same wallpaper, skip select wallpaper");
            if (privacyPolicyPage != null) {
                if (welcomePage != null) {
                    AnimatorSet set = new AnimatorSet();
                    Animator hideAnimator = welcomePage.createAnimator();
                    Animator showAnimator = privacyPolicyPage.startAnimation();
                    if (hideAnimator != null) {
                        set.playSequentially(hideAnimator, showAnimator);
                    } else {
                        set.playSequentially(showAnimator);
                    }
                    set.start();
                } else {
                    logDebug("hideWelcomeAndShowPrivacyPolicy mWelcomePage=" +
                            welcomePage + ", mPrivacyPolicyPage=" + privacyPolicyPage);
                }
            } else {
                setGuideShown(getContext());
                hidePageAndShowLoading(welcomePage);
            }
        } else {
            Context context = getContext();
            setBackgroundImage(ContextCompat.getDrawable(context, R.drawable.ic_launcher_guide_bg_two));
            if (welcomePage != null && wallpaperPage != null) {
                if (!wallpaperPage.wallpaperLoaded) {
                    logDebug("hideWelcomeAndShowWallpaper mWallpaperPage is not loaded...");
                    return;
                }
                AnimatorSet set = new AnimatorSet();
                Animator hideAnimator = welcomePage.createAnimator();
                Animator showAnimator = wallpaperPage.startAnimation();
                if (hideAnimator != null) {
                    set.playSequentially(hideAnimator, showAnimator);
                } else {
                    set.playSequentially(showAnimator);
                }
                set.start();
            } else {
                logDebug("hideWelcomeAndShowWallpaper mWelcomePage=" +
                        welcomePage + ", mWallpaperPage=" + wallpaperPage);
            }
        }
    }
}
