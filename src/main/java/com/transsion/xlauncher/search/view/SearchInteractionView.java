/*
 * Builds and drives a search screen: an input field, a result list, a scrolling content list whose
 * header holds hot words and used apps, a news header with a toast, and a navigation-bar spacer. A
 * full query (loadResults type 0) reads seven local categories from the SearchDataManager at once
 * and starts suggestion and online-search requests. Their callbacks store results in the data
 * manager under a type number and re-render that one section through loadResults. The data
 * manager, settings, the pending suggest task and the per-content icon tasks are shared between
 * these paths, so setDataManager must be called before any loading has an effect. Gaining window
 * focus shows the keyboard and sets the dimmed wallpaper background, and cleanup detaches the
 * listeners and the input method.
 */
package com.transsion.xlauncher.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.ThemeActivityInfo;
import com.android.launcher3.LauncherUtils;
import com.android.launcher3.util.WallpaperUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.theme.common.utils.NetworkUtils;
import com.transsion.xlauncher.distribution.recommend.CustomPlanBean;
import com.transsion.xlauncher.hotwords.bean.HotWordItem;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.CustomerSearchActivity;
import com.transsion.xlauncher.search.SearchUtils;
import com.transsion.xlauncher.search.adapter.SearchContentAdapter;
import com.transsion.xlauncher.search.bean.AppResultItem;
import com.transsion.xlauncher.search.bean.KeywordInfo;
import com.transsion.xlauncher.search.bean.NewsIconItem;
import com.transsion.xlauncher.search.bean.NewsItem;
import com.transsion.xlauncher.search.bean.UsedAppItem;
import com.transsion.xlauncher.search.data.SearchDataManager;
import com.transsion.xlauncher.search.newsflow.NewsDataManager;
import com.transsion.xlauncher.search.newsflow.SearchLinearLayoutManager;
import com.transsion.xlauncher.search.online.OnlineSearchLoader;
import com.transsion.xlauncher.search.online.SearchCallback;
import com.transsion.xlauncher.search.suggest.OnPlanListener;
import com.transsion.xlauncher.search.suggest.SuggestLoader;
import com.transsion.xlauncher.setting.SettingsState;

import lib.analytics.event.EventTracker;
import lib.common.utils.config.FeatureFlags;
import lib.common.utils.hotword.HotWordSelector;
import lib.common.utils.stats.StatsTracker;
import lib.common.utils.ui.widget.DisplayUtils;
import lib.common.utils.ui.widget.PerfLog;
import lib.common.utils.ui.widget.ToastUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Root view of the search screen; it is also the callback target for suggestion loading
 * (SearchCallback) and plan selection (OnPlanListener).
 */
public class SearchInteractionView extends FrameLayout implements SearchCallback,
        OnPlanListener {

    /**
     * Milliseconds the news toast stays down before the slide back starts (see showNewsToast).
     */
    private static final long TOAST_START_OFFSET = 500;

    /**
     * Milliseconds between gaining window focus and setGaussianBlur; the short value is used when
     * useShortBlurDelay is set.
     */
    private static final long BLUR_NAV_BUFFER_DELAY = 250L;
    private static final long BLUR_NAV_BUFFER_DELAY_SHORT = 180L;

    private Context context;
    private String themeKey;

    /**
     * Read from resources; sets how many placeholder used-app items the constructor creates and
     * caps the count in setHotAppsShow.
     */
    private int displayColumns;

    View interactionView;
    View topLayout;
    LinearLayout newsTopLayout;
    SaEditText inputText;
    ImageView newsRefreshIcon;
    private TextView newsToastView;
    View clearButton;
    private View netErrorView;
    private View navigationBar;
    private View headView;
    private Animation topEnterAnimation;
    private TranslateAnimation toastAnimation;
    LinearLayoutManager layoutManager;
    SearchContentAdapter adapter;
    SaRecyclerViewResult resultView;

    private SaUsedAppView usedAppsView;
    private SaHotWordsView hotWordsView;
    private SaRecyclerView contentView;
    private HotWordItem currentHotWord;
    String currentInput;
    InputMethodManager inputMethodManager;
    private SettingsState settings;
    NewsDataManager newsDataManager;
    private SearchDataManager dataManager;
    private SuggestLoader.SuggestTask suggestTask;
    /**
     * Keyed by suggestion content, so each content has at most one icon load running; entries
     * leave in onIconReady or cancelTasks.
     */
    private HashMap<String, SuggestLoader.IconTask> iconTasks = new HashMap<>();
    boolean isVisibleFlag = true;
    /**
     * Gate checked by showInputMethod; changed only through setShouldShowInput.
     */
    private boolean shouldShowInput = true;

    /**
     * Set by onPlanSelected when a CustomPlanBean is chosen, and reset by clearCustomPlanFlag.
     */
    private boolean hasCustomPlan;

    /**
     * Guard so the wallpaper is decoded only once per screen; cleanup resets it so a later focus
     * gain can apply it again.
     */
    private boolean gaussianBlurApplied = false;

    /**
     * Set by checkCustomerSearch from the hosting activity's quick-start state.
     */
    private boolean useShortBlurDelay = false;

    /**
     * Shows the used-app row only when type 1 holds items and hides it otherwise; does nothing
     * until a data manager is set.
     */
    public void refreshUsedApps() {
        if (dataManager != null) {
            ArrayList<MessageInfo> datas = dataManager.getItems(1);
            if (datas.size() != 0) {
                usedAppsView.setHeadViewData(datas);
                usedAppsView.setVisibility(View.VISIBLE);
            } else {
                usedAppsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * cancel(true) lets running workers be interrupted. Clearing the map afterwards lets
     * onLoadFinished start new icon tasks for content it has seen before.
     */
    private void cancelTasks() {
        if (suggestTask != null) {
            suggestTask.cancel(true);
            suggestTask = null;
        }
        if (iconTasks.size() > 0) {
            Iterator<SuggestLoader.IconTask> iterator = iconTasks.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().cancel(true);
            }
            iconTasks.clear();
        }
    }

    /**
     * Replaces the type 10 slot with an empty list and re-renders that section, so its earlier
     * entries disappear. Nothing happens when the hosting activity is finishing or destroyed, or
     * when no data manager is set.
     */
    public void loadSuggestions(String input) {
        if (isActivityAlive()) {
            if (dataManager != null) {
                ArrayList<MessageInfo> localSuggestItems = new ArrayList<>();
                dataManager.setItems(10, localSuggestItems);
                loadResults(input, 10);
            }
        }
    }

    /**
     * Dispatches on type. Type 0 starts the async remote requests and renders all local categories
     * together. Types 8 and 10 always push a list, so an empty result clears the section. Types 2,
     * 3, 4, 6 and 7 push only non-empty results and keep the previous section otherwise. Any other
     * type does nothing.
     */
    public void loadResults(CharSequence input, int type) {
        if (type == 0) {
            if (dataManager != null && !TextUtils.isEmpty(input) && resultView != null) {
                if (settings.suggestEnabled) {
                    SuggestLoader.requestSuggest(input, SearchInteractionView.this);
                }
                // An online search needs three things: the user setting, the feature flag, and the
                // theme not being hidden for this context.
                if (settings.onlineSearchEnabled && FeatureFlags.enabled && !ThemeActivityInfo.needHideTheme(context)) {
                    OnlineSearchLoader.requestSearch(themeKey, input, SearchInteractionView.this);
                }

                // Keyed by category type, so resultView receives every local category in a single
                // setAllData call.
                SparseArray<List<MessageInfo>> localMixedItems = new SparseArray<>();
                localMixedItems.put(2, dataManager.queryItems(2, input));
                localMixedItems.put(4, dataManager.queryItems(4, input));
                localMixedItems.put(3, dataManager.queryItems(3, input));
                localMixedItems.put(5, dataManager.queryItems(5, input));
                localMixedItems.put(6, dataManager.queryItems(6, input));
                localMixedItems.put(7, dataManager.queryItems(7, input));
                localMixedItems.put(9, dataManager.queryItems(9, input));
                if (localMixedItems.size() != 0) {
                    resultView.setAllData(localMixedItems);
                }
            }
        } else if (type == 8 || type == 10) {
            if (dataManager != null) {
                ArrayList<MessageInfo> datas = dataManager.queryItems(type, input);
                // A null result becomes an empty list, so setTargetData clears the section instead
                // of receiving null.
                if (datas == null) {
                    datas = new ArrayList<>();
                }
                resultView.setTargetData(datas, type);
            }
        } else if (type == 2 || type == 3 || type == 4 || type == 6 || type == 7) {
            if (dataManager != null) {
                ArrayList<MessageInfo> datas = dataManager.queryItems(type, input);
                if (datas != null && datas.size() != 0) {
                    resultView.setTargetData(datas, type);
                }
            }
        }
    }

    /**
     * Also false when the context is not an Activity, so every callback that checks this drops its
     * results in that case.
     */
    private boolean isActivityAlive() {
        return context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
    }

    public void onTimeChanged() {
        // Begin and end use the same tag so PerfLog can pair them; the end call at the bottom runs
        // on every path.
        PerfLog.begin("SearchOnTimeChanged");
        if (dataManager != null) {
            // Stays set when icons animated but the used apps view is missing, so the result list refreshes below
            boolean hasAnimated = false;
            // Restarts every animatable used-app icon, then redraws the used-app row once if any
            // of them started.
            if (settings.showUsedApps) {
                final ArrayList<MessageInfo> usedApps = dataManager.getItems(1);
                if (usedApps != null && !usedApps.isEmpty()) {
                    final Iterator<MessageInfo> usedAppIterator = usedApps.iterator();
                    while (usedAppIterator.hasNext()) {
                        final MessageInfo info = usedAppIterator.next();
                        if (info instanceof UsedAppItem) {
                            Drawable icon = ((UsedAppItem) info).getIcon();
                            if (icon instanceof Animatable) {
                                ((Animatable) icon).start();
                                hasAnimated = true;
                            }
                        }
                    }
                    if (hasAnimated && usedAppsView != null) {
                        usedAppsView.refreshIcons();
                        // Resetting here keeps the instant-app pass from refreshing resultView
                        // just because used-app icons animated.
                        hasAnimated = false;
                    }
                }
            }

            // Same pass for instant-app results of type 2; resultView is refreshed only when
            // hasAnimated is still set.
            if (settings.showInstantApps) {
                final ArrayList<MessageInfo> instantApps = dataManager.getItems(2);
                if (instantApps != null && !instantApps.isEmpty()) {
                    final Iterator<MessageInfo> instantAppIterator = instantApps.iterator();
                    while (instantAppIterator.hasNext()) {
                        final MessageInfo info = instantAppIterator.next();
                        if (info instanceof AppResultItem) {
                            Drawable icon = ((AppResultItem) info).getIcon();
                            if (icon instanceof Animatable) {
                                ((Animatable) icon).start();
                                hasAnimated = true;
                            }
                        }
                    }
                    if (hasAnimated && resultView != null) {
                        resultView.refresh();
                    }
                }
            }
        }
        PerfLog.end("SearchOnTimeChanged", null);
    }

    /**
     * Fills settings from LauncherAppState if it has not been loaded yet, then returns null.
     */
    final HotWordItem getTopHotWord() {
        if (settings == null) {
            LauncherAppState holder = LauncherAppState.getInstance();
            if (holder != null) {
                settings = holder.getSettings();
            }
        }
        return null;
    }

    public View getSaHotWordsView() {
        return hotWordsView;
    }

    /**
     * Must run before the window gains focus to change which blur delay onWindowFocusChanged
     * posts.
     */
    public void checkCustomerSearch() {
        if (context instanceof CustomerSearchActivity) {
            useShortBlurDelay = ((CustomerSearchActivity) context).isQuickStart();
        }
    }

    public SearchInteractionView(Context context) {
        this(context, null);
    }

    public SearchInteractionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, wires the views and listeners, and loads settings. Settings must be
     * available by the showUsedApps check below.
     */
    public SearchInteractionView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The network type number as a string; it is passed to OnlineSearchLoader.requestSearch as
        // the theme key.
        this.themeKey = "" + NetworkUtils.getNetworkType(context);

        LauncherAppState.getInstance();

        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

        Resources res = getResources();
        displayColumns = res.getInteger(R.integer.search_item_display_columns);

        interactionView = LayoutInflater.from(this.context).inflate(R.layout.x_search_interaction, null);
        addView(interactionView);
        interactionView.setTag(0);
        // Makes the inflated layout's own background fully transparent, so the background set on
        // this FrameLayout (see setGaussianBlur) shows through. The layout root must define a
        // background, or this throws.
        interactionView.getBackground().setAlpha(0);

        topLayout = findViewById(R.id.x_ll_gs_top);
        newsTopLayout = findViewById(R.id.x_ll_gs_top_news);

        int statusBarHeight = DisplayUtils.getStatusBarHeight(this.context);
        // Moves the top bar below the status bar and sizes the news header's spacer to match. For
        // example, a 16px margin and a 72px status bar give a top margin of 88px. Nothing is
        // adjusted when the height is reported as 0.
        if (statusBarHeight != 0) {
            ((FrameLayout.LayoutParams) topLayout.getLayoutParams()).
                    topMargin = getResources().getDimensionPixelSize(R.dimen.search_item_top_bottom_margin) + statusBarHeight;
            findViewById(R.id.x_ll_gs_top_news_statusBar).getLayoutParams().height = statusBarHeight;
        }

        inputText = findViewById(R.id.x_et_gs_input_text);
        // Turning off state saving means a recreated view does not restore earlier text, so the
        // field starts empty.
        inputText.setSaveEnabled(false);
        // Text direction follows the resources' RTL setting instead of being detected from the
        // typed text.
        if (LauncherUtils.isRtl(getResources())) {
            inputText.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            inputText.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        newsRefreshIcon = findViewById(R.id.x_gs_news_refresh);
        newsToastView = findViewById(R.id.x_ll_gs_top_news_toast);
        final HotWordItem topHotWord = getTopHotWord();
        if (topHotWord != null && !TextUtils.isEmpty(topHotWord.getHotWord())) {
            inputText.setHint(topHotWord.getHotWord());
            currentHotWord = topHotWord;
        }
        clearButton = findViewById(R.id.x_iv_gs_clear);
        netErrorView = findViewById(R.id.x_search_net);

        resultView = findViewById(R.id.x_lv_gs_recycler_result);
        resultView.setListener(new SearchResultListener(this));

        contentView = (SaRecyclerView) findViewById(R.id.x_gs_content_scroll);
        layoutManager = new SearchLinearLayoutManager(this.context);
        contentView.setLayoutManager(layoutManager);
        // The header is inflated on its own and handed to SearchContentAdapter. Hot words, instant
        // apps and used apps are therefore looked up inside headView, not through this view.
        headView = LayoutInflater.from(this.context).inflate(R.layout.x_search_head, null);
        hotWordsView = headView.findViewById(R.id.x_hot_words);
        com.transsion.xlauncher.search.view.SaInstantAppView instantAppsView = headView.findViewById(R.id.x_instant_apps);
        // Needed here because settings.showUsedApps is read further down.
        if (settings == null) {
            LauncherAppState holder = LauncherAppState.getInstance();
            if (holder != null) {
                settings = holder.getSettings();
            }
        }
        hotWordsView.setIsSupportHotWords(false);
        hotWordsView.setHotWordsMode(null);
        hotWordsView.loadHotWords(true);
        usedAppsView = headView.findViewById(R.id.x_used_apps);
        adapter = new SearchContentAdapter(headView);
        contentView.setAdapter(adapter);

        // The spacer and the adapter's bottom padding take the system navigation bar height.
        // Without a navigation bar, navigationBar stays null, which updateNewsData checks.
        if (DisplayUtils.hasNavigationBar(this.context)) {
            final int navigationBarHeight = DisplayUtils.getNavigationBarHeight(this.context);
            navigationBar = findViewById(R.id.x_ll_gs_navigation);
            if (navigationBarHeight != 0) {
                ViewGroup.LayoutParams ll = navigationBar.getLayoutParams();
                ll.height = navigationBarHeight;
                adapter.setNavHeight(navigationBarHeight);
            }
        }

        // Until refreshUsedApps supplies real items, the row shows blank ones.
        if (settings.showUsedApps) {
            // Placeholder items, one per column
            ArrayList<MessageInfo> usedAppDatas = new ArrayList<>();
            for (int i = 0; i < displayColumns; i++) {
                usedAppDatas.add(new UsedAppItem());
            }
            usedAppsView.setHeadViewData(usedAppDatas);
            usedAppsView.setVisibility(View.VISIBLE);
        } else {
            usedAppsView.setVisibility(View.GONE);
        }

        clearButton.setOnClickListener(new ClearClickListener(this));
        netErrorView.setOnClickListener(new NetErrorClickListener(this));
        inputText.setOnFocusChangeListener(new FocusChangeListener(this));
        // Kept in a field so cleanup can remove this same watcher instance.
        inputWatcher = new InputTextWatcher(this);
        inputText.addTextChangedListener(inputWatcher);
        inputText.setOnEditorActionListener(new EditorActionListener(this));
        contentView.addOnItemTouchListener(new TouchListener(this));
        contentView.addOnScrollListener(new ScrollListener(this));
        newsRefreshIcon.setOnClickListener(new RefreshClickListener(this));

        // A new view always starts without the wallpaper background, so the first focus gain
        // applies it.
        gaussianBlurApplied = false;
    }

    /**
     * Scrolls the content back to the top while the news header is showing.
     *
     * @return whether the news header is showing
     */
    public boolean hideNewsTop() {
        // INVISIBLE counts as not showing; only VISIBLE triggers the scroll.
        final boolean isShowTop = newsTopLayout != null && newsTopLayout.getVisibility() == View.VISIBLE;
        if (isShowTop) {
            if (contentView != null) {
                // Jumping to position 1 first keeps the animated scroll to one item, however far
                // down the list was.
                contentView.scrollToPosition(1);
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentView.smoothScrollToPosition(0);
                    }
                }, 100);
            }
        }
        return isShowTop;
    }

    /**
     * Reveals the navigation spacer, hands the page to the adapter and marks the list as having
     * data. Only page 1 shows the count toast.
     */
    public void updateNewsData(int page, final List<NewsItem> datas) {
        if (navigationBar != null) {
            navigationBar.setVisibility(VISIBLE);
        }
        if (page == 1) {
            // A null list counts as 0. For example, 12 items show "12" followed by the toast
            // string.
            showNewsToast((datas != null ? datas.size() : 0) + context.getString(R.string.x_search_news_toast));
        }
        if (adapter != null) {
            adapter.setNews(page, datas);
        }
        if (contentView != null) {
            contentView.setIsLoadData(true);
        }
    }

    /**
     * Slides the toast below the news header in and back out.
     */
    private void showNewsToast(String msg) {
        // The toast is skipped when the news header is GONE or missing.
        if (newsTopLayout == null || newsTopLayout.getVisibility() == View.GONE) {
            return;
        }
        if (newsToastView != null) {
            newsToastView.setText(msg);
        }
        // Built once and reused. It slides the toast down by its height minus 1px over 200ms and
        // holds that position.
        if (toastAnimation == null) {
            final int offset = getResources().getDimensionPixelOffset(R.dimen.search_news_toast_height);
            toastAnimation = new TranslateAnimation(0, 0, 0, offset - 1);
            toastAnimation.setDuration(200);
            toastAnimation.setFillAfter(true);
            toastAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After TOAST_START_OFFSET ms, a 10ms move from +(offset-1) to -(offset-1)
                    // takes the toast back out. For example, a 40px height moves it from 39 to
                    // -39.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, offset - 1, 1 - offset);
                    translateAnimation.setDuration(10);
                    translateAnimation.setStartOffset(TOAST_START_OFFSET);
                    translateAnimation.setFillAfter(true);
                    if (newsToastView != null) {
                        newsToastView.startAnimation(translateAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (newsToastView != null) {
            newsToastView.startAnimation(toastAnimation);
        }
    }

    /**
     * errorCode is a string resource id, and 0 means no error. Action 1 always reports failure and
     * shows either the error or a "0" count toast. Action 2 succeeds unless an error id is given.
     * Any other action reports failure. The adapter gets the action and the result.
     */
    public void onSearchStateChanged(int action, int errorCode) {
        boolean success = true;
        if (action == 1) {
            if (errorCode != 0) {
                showNewsToast(getResources().getString(errorCode));
            } else {
                showNewsToast("0" + context.getString(R.string.x_search_news_toast));
            }
            success = false;
        } else if (action == 2) {
            if (errorCode != 0) {
                ToastUtils.showMessage(context, errorCode);
                success = false;
            }
        } else {
            success = false;
        }
        adapter.setLoadState(action, success);
    }

    /**
     * Returns null while there is no adapter.
     */
    public List<NewsItem> getNewsData() {
        if (adapter != null) {
            return adapter.getNews();
        }
        return null;
    }

    /**
     * Opens the dialer (type 2) or an SMS composer (type 3) for the given number.
     */
    public void startCallOrSms(String phone, int type) {
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. A failed start, such
        // as no handler, becomes a long toast.
        if (type == 2) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show(context, R.string.activity_not_found, Toast.LENGTH_LONG);
            }
        } else if (type == 3) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                // After the start, handlers for the same intent are looked up, and a short toast
                // appears if none are found.
                List<ResolveInfo> localList =
                        context.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
                if ((localList == null) || (localList.isEmpty())) {
                    Toast.makeText(context, "no activity", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                ToastUtils.show(context, R.string.activity_not_found, Toast.LENGTH_LONG);
            }
        }
    }

    public void onPlanSelected(Object selected, int type) {
        if (selected instanceof CustomPlanBean) {
            hasCustomPlan = true;
        }
    }

    public void clearCustomPlanFlag() {
        if (hasCustomPlan) {
            hasCustomPlan = false;
        }
    }

    /**
     * Pending loads are cancelled first so a late onLoadFinished cannot refill the section. Then
     * the type 8 slot is emptied and the cleared section is rendered. Requires a data manager.
     */
    public void clearRecent() {
        cancelTasks();

        ArrayList<MessageInfo> localSuggestItems = new ArrayList<>();
        dataManager.setItems(8, localSuggestItems);
        loadResults(null, 8);
    }

    /**
     * Resets the blur flag, detaches the result listener and clears the results. It also cancels
     * online loads and removes the three input listeners added in the constructor.
     */
    public void cleanup() {
        gaussianBlurApplied = false;
        resultView.setListener(null);
        resultView.clearAll();
        OnlineSearchLoader.cancelAll();
        if (inputText != null) {
            inputText.removeTextChangedListener(inputWatcher);
            inputText.setOnFocusChangeListener(null);
            inputText.setOnEditorActionListener(null);
        }
        if (inputMethodManager != null) {
            try {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    // Detaches the input method from this window through a hidden InputMethodManager method
                    Method windowDismiss;
                    windowDismiss = InputMethodManager.class.getDeclaredMethod(
                            "windowDismissed", IBinder.class);
                    windowDismiss.invoke(inputMethodManager, activity.getWindow().getDecorView().getWindowToken());
                }
            } catch (Exception ex) {
                // Reflection failed; ignore
            }
            // With the field null, onWindowFocusChanged and showInputMethod no longer show the
            // keyboard.
            inputMethodManager = null;
        }
    }

    private TextWatcher inputWatcher;

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        LauncherLog.logWithTag("SmartSearchActivity--SearchInteractionView" + "--setBackground(background:" + background + ")", LauncherLog.getTag());
    }

    /**
     * Decodes the wallpaper file at full size and stacks a black layer over it. Alpha 102 of 255
     * dims it by 40%. If there is no file or the decode fails, the flag stays false and the next
     * focus gain tries again.
     */
    public void setGaussianBlur() {
        if (gaussianBlurApplied) {
            LauncherLog.debug(
                    "SmartSearchActivity--SearchInteractionView" + "--setGaussianBlur(): hasGaoSiBg:" + gaussianBlurApplied + " return");
            return;
        }
        Drawable d = null;
        File wallpaperFile = WallpaperUtils.getWallpaperFile(context);
        if (wallpaperFile != null) {
            Bitmap localBitmap = BitmapFactory.decodeFile(wallpaperFile.getAbsolutePath());
            LauncherLog.debug(
                    "SmartSearchActivity--SearchInteractionView" + "--getGaoSiDrawable()--wallpaperFile:" + wallpaperFile.getAbsolutePath() + "\n" +
                            "  bitmap != null is " + (localBitmap != null) + ".  bitmap.isRecycled:" + (localBitmap != null ? "" + localBitmap.isRecycled() : ""));
            if (localBitmap != null && !localBitmap.isRecycled()) {
                final BitmapDrawable baseDrawable = new BitmapDrawable(localBitmap);
                final ColorDrawable alphaDrawable = new ColorDrawable(Color.argb(102, 0, 0, 0));
                final Drawable[] pair = new Drawable[2];
                pair[0] = baseDrawable;
                pair[1] = alphaDrawable;
                d = new LayerDrawable(pair);
            }
        } else {
            LauncherLog.logWithTag("SmartSearchActivity--SearchInteractionView"
                    + "--getGaoSiDrawable()--wallpaperFile is null", LauncherLog.getTag());
        }
        if (d != null) {
            LauncherLog.debug("SmartSearchActivity--SearchInteractionView"
                    + "--setGaussianBlur(): drawable != null then setBackground(drawable);");
            setBackground(d);
            gaussianBlurApplied = true;
        } else {
            LauncherLog.logWithTag("SmartSearchActivity--SearchInteractionView"
                    + "--setGaussianBlur(): drawable ==null then do noting", LauncherLog.getTag());
        }
    }

    /**
     * A null list keeps the current words, an empty list clears them, and any other list replaces
     * the contents. A reload runs when the view is not visible or its adapter has no items.
     */
    public void setHotWords(ArrayList<HotWordItem> list) {
        if (null != hotWordsView) {
            if (list != null) {
                if (hotWordsView.hotWords == null) {
                    hotWordsView.hotWords = new ArrayList<>();
                } else {
                    hotWordsView.hotWords.clear();
                }
                if (list.size() > 0) {
                    hotWordsView.hotWords.addAll(list);
                } else {
                    hotWordsView.hotWords.clear();
                }
            }
            if (hotWordsView.getVisibility() != View.VISIBLE || hotWordsView.getSaAdapterGridHotWords().getCount() < 1) {
                hotWordsView.loadHotWords(true);
            }
        }
    }

    public void setRequestPermission(boolean b) {
        contentView.setRequestPermission(b);
    }

    /**
     * The static helpers below take the view explicitly. This one records an event, cancels the
     * suggest and icon tasks and online loads, and clears all results.
     */
    final static void resetSearch(SearchInteractionView view) {
        EventTracker.getInstance().track("Suggest");
        view.cancelTasks();
        OnlineSearchLoader.cancelAll();
        view.resultView.clearAll();
    }

    final static void showTopNews(SearchInteractionView view) {
        // The enter animation is loaded once and reused for later showings.
        if (view.topEnterAnimation == null) {
            view.topEnterAnimation = AnimationUtils.loadAnimation(view.context, R.anim.x_search_top_enter);
        }
        view.newsTopLayout.setVisibility(View.VISIBLE);
        view.newsTopLayout.startAnimation(view.topEnterAnimation);
    }

    final static void showInputMethod(SearchInteractionView view) {
        if (view.shouldShowInput) {
            // The keyboard attaches to the focused view, so focus is requested before
            // showSoftInput.
            if (!view.inputText.hasFocus()) {
                view.inputText.requestFocus();
            }
            final InputMethodManager imm = view.inputMethodManager;
            final SaEditText et = view.inputText;
            if (imm != null) {
                imm.showSoftInput(et, 0);
            }
        }
    }

    private void setHotAppsView(List<CustomPlanBean> list) {
        LauncherLog.info("setViewVisible visible = false");
    }

    private void setHotAppsShow(List<CustomPlanBean> list) {
        int start = Math.min(list.size(), displayColumns);
    }

    private void setHotAppsData(List<CustomPlanBean> list) {
        LauncherLog.info("SearchInteractionView initHotAppsView list = "+list);
        if (list != null) {
            throw new NullPointerException();
        }
    }

    /**
     * Searches for the typed text, or for the hint when nothing was typed.
     */
    final static void onSearchSubmit(SearchInteractionView view) {
        // Records a stats event, then searches. If nothing was typed, the hint is searched. For
        // example, with an empty field and the hint "weather", the text becomes "weather". If that
        // matches currentHotWord's word, the word's URL opens through HotWordSelector; otherwise
        // SearchUtils runs a plain search.
        StatsTracker.get(view.context).track("S510");
        String text = view.inputText.getText().toString();
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(view.inputText.getHint())) {
            text = view.inputText.getHint().toString();
        }
        if (view.currentHotWord != null && !TextUtils.isEmpty(text) && text.equals(view.currentHotWord.getHotWord())) {
            HotWordSelector.open(view.getContext(), text, view.currentHotWord.getUrl());
        } else {
            SearchUtils.startSearch(text, view.getContext());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Both delayed tasks are posted on inputText, so they run on its UI thread. The keyboard
        // appears after 150ms and the background after 180 or 250ms. Repeated focus gains post
        // again, but setGaussianBlur returns early once applied.
        if (hasWindowFocus) {
            if (inputText != null && inputMethodManager != null) {
                inputText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInputMethod(SearchInteractionView.this);
                    }
                }, 150);
            }
            LauncherLog.debug("SmartSearchActivity--SearchInteractionView"
                    + "--onWindowFocusChanged(hasWindowFocus:" + hasWindowFocus + ")" + "  mSearchPlusAppInputText != null is" + (inputText != null));
            if (inputText != null) {
                final long delay;
                if (useShortBlurDelay) {
                    delay = BLUR_NAV_BUFFER_DELAY_SHORT;
                } else {
                    delay = BLUR_NAV_BUFFER_DELAY;
                }
                inputText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LauncherLog.debug("SmartSearchActivity--SearchInteractionView" + "--onWindowFocusChanged:setGaussianBlur()");
                        setGaussianBlur();
                    }
                }, delay);
            }
        }
    }

    @Override
    public void onHotWordsLoaded(String input, ArrayList<NewsIconItem> iconUrlList) {
        if (isActivityAlive()) {
            boolean state = false;
            if (TextUtils.isEmpty(currentInput) || !currentInput.equals(input)) {
                state = false;
            } else {
                state = true;
            }
            OnlineSearchLoader.log("mInput =" + currentInput + " >>input>>" + input + " >> state >>" + state);
            if (TextUtils.isEmpty(currentInput) || !currentInput.equals(input)) {
                return;
            }
            OnlineSearchLoader.log("list.size() =" + iconUrlList.size());
            if(dataManager !=null){
               dataManager.setItems(10, iconUrlList);
               loadResults(input, 10);
               if (!iconUrlList.isEmpty()) {
                   for (NewsIconItem iconItem : iconUrlList) {
                       OnlineSearchLoader.log("icon_url=" + iconItem.getUrl());
                       if (!TextUtils.isEmpty(iconItem.getUrl())) {
                           OnlineSearchLoader.loadIcon(context, iconItem.getUrl(), SearchInteractionView.this);
                       }
                   }
               }
            }

        }
    }

    @Override
    public void onLoadFinished(String input, ArrayList<MessageInfo> localSuggestItems) {
        if (isActivityAlive()) {
            dataManager.setItems(8, localSuggestItems);
            loadResults(input, 8);
            if (!localSuggestItems.isEmpty()) {
                SuggestLoader.logInfo("loadFinished: " + input);
                for(MessageInfo item : localSuggestItems) {
                    if (item instanceof KeywordInfo) {
                        String content = ((KeywordInfo) item).getContent();
                        if (!TextUtils.isEmpty(content) && iconTasks.get(content) == null) {
                            AsyncTask<Void, Integer, Drawable> iconTask = new SuggestLoader.IconTask(content, SearchInteractionView.this);
                            iconTasks.put(content, (SuggestLoader.IconTask) iconTask);
                            iconTask.execute();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSuggestFail(String keyword, String latinKeyword) {
        SuggestLoader.logError("onSuggestFail\uff1a" + keyword + " : " + latinKeyword);
    }

    @Override
    public void onIconReady(String content, Drawable icon) {
        if (isActivityAlive() && icon != null) {
            dataManager.setIcon(content, icon);
            if (resultView != null) {
                resultView.refresh();
            }
            SuggestLoader.IconTask task = iconTasks.get(content);
            if (task != null) {
                // Cancelling a task that already delivered has no effect; removing the entry lets
                // a later suggestion for the same content load again.
                task.cancel(true);
                iconTasks.remove(content);
            }
        }
    }

    @Override
    public void onIconLoaded(String content) {
        OnlineSearchLoader.log("onIconLoaded url=" + content);
        if (isActivityAlive()) {
            if (dataManager != null) {
                dataManager.refreshIcon(content);
                if (resultView != null) {
                    resultView.notifyThemeChanged();
                }
            }
        }
    }

    @Override
    public void onSuggestRequest(String keyword, String latinKeyword) {
        if (isActivityAlive()) {
            suggestTask = new SuggestLoader.SuggestTask(this, keyword, latinKeyword);
            suggestTask.execute();
        }
    }

    /**
     * Most loading paths do nothing until this is set, and clearRecent, onLoadFinished and
     * onIconReady require it.
     */
    public void setDataManager(SearchDataManager manager) {
        dataManager = manager;
    }

    public void setNewsDataManager(NewsDataManager newsDataManager){
        this.newsDataManager = newsDataManager;
    }

    public void setShouldShowInput(boolean shouldShowInput) {
        this.shouldShowInput = shouldShowInput;
    }
}
