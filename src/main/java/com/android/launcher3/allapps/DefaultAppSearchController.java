/*
 * Drives the all-apps search bar: it inflates the bar, opens and closes it, and feeds typed text
 * to a DefaultAppSearchAlgorithm whose results go to searchResultHandler. The end margin of the
 * hint layout encodes the state, 0 when open and previewMarginEnd when closed. animateSearch moves
 * that margin, and applySearchState then sets focus, keyboard and text to match. Text edits flow
 * through afterTextChanged, which either searches or clears results and toggles the delete button.
 * createView must run before the methods that touch its views, and initAlgorithm before any text
 * change or close.
 */
package com.android.launcher3.allapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.launcher3.BaseRecyclerView;
import com.transsion.xlauncher.folder.ExtendedEditText;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.PictureTopBarHost;
import com.android.launcher3.Utilities;
import com.bravotix.zeroscreen.util.Utils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.branch.BranchHelper;
import com.transsion.xlauncher.branch.BranchSearchHints;
import com.transsion.xlauncher.search.CustomerSearchActivity;
import com.transsion.xlauncher.picture.PictureTopBar;
import com.transsion.xlauncher.popup.FloatingView;
import com.transsion.xlauncher.search.report.SearchReportHelper;
import com.transsion.xlauncher.search.view.hintlayout.AutoHintLayout;

import java.util.List;

/**
 * The logic controller for app search.
 */
public class DefaultAppSearchController extends AllAppsSearchController implements TextWatcher, TextView.OnEditorActionListener {

    protected final Context context;

    final InputMethodManager inputMethodManager;

    /**
     * Checked for PictureTopBarHost to show or hide the top bar buttons, and its window token is
     * used to hide the keyboard.
     */
    protected ViewGroup containerView;

    /**
     * 搜索框
     */
    private View searchBar;
    private View deleteButton;

    /**
     * Null until initAlgorithm runs; afterTextChanged and closing through animateSearch both call
     * it.
     */
    private DefaultAppSearchAlgorithm searchAlgorithm;

    /**
     * Its end margin is the open/closed state that animateSearch compares against.
     */
    private AutoHintLayout hintLayout;

    /**
     * 编辑框
     */
    ExtendedEditText searchBox;

    /**
     * 搜索结果列表
     */
    BaseRecyclerView appsRecyclerView;

    /**
     * 搜索框的margin
     */
    private int previewMarginEnd;

    /**
     * 搜索框正在进行的动画
     */
    private Animator runningAnimator;

    /**
     * 焦点还原到应用列表
     */
    Runnable refocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Focus moves to the list's parent when it has one, otherwise to the list itself;
            // either way it leaves the search box and fires onFocusChanged.
            if(appsRecyclerView.getParent() != null) {
                ((ViewGroup)appsRecyclerView.getParent()).requestFocus();
            } else {
                appsRecyclerView.requestFocus();
            }
        }
    };
    private boolean searchOpen;

    /**
     * Creates no views; createView has to be called before anything that uses searchBox,
     * hintLayout or deleteButton.
     */
    public DefaultAppSearchController(Context context, ViewGroup containerView, BaseRecyclerView appsRecyclerView) {
        this.context = context;
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.containerView = containerView;
        this.appsRecyclerView = appsRecyclerView;
    }

    private void updateHints() {
        if (hintLayout == null) {
            return;
        }
        // A null or empty hint list leaves the hints already shown in place.
        if (BranchSearchHints.hintsLiveData.getValue() != null && !BranchSearchHints.hintsLiveData.getValue().isEmpty()) {
            hintLayout.setHints(BranchSearchHints.hintsLiveData.getValue());
        }
    }

    /**
     * With the AZ branch open, hints come from BranchSearchHints through updateHints; otherwise
     * the rotating hint text is blanked and the search box shows a fixed string hint.
     */
    private void setupHints() {
        if (BranchHelper.isAzBranchOpen()) {
            BranchSearchHints.observe(SearchReportHelper.AZ_SCENE, () -> updateHints());
        } else {
            AutoHintLayout hintLayout = this.hintLayout;
            if (hintLayout != null) {
                hintLayout.setHintText("", false);
            }
            searchBox.setHint(context.getResources().getString(R.string.all_apps_search_bar_hint));
        }
    }

    private void setDeleteButtonVisible(boolean visible) {

        // The tag records the target visibility (non-null means visible), so repeated calls on
        // every keystroke return here instead of restarting the fade.
        if ((deleteButton.getTag(R.id.tag_view_visible) != null) == visible) {
            return;
        }
        if (visible) {
            deleteButton.setTag(R.id.tag_view_visible, true);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setAlpha(0f);
            deleteButton.animate()
                    .alpha(1f)
                    .setDuration(100L);
        } else {
            // The tag is cleared at once and GONE is set only after the 250 ms fade ends.
            deleteButton.setTag(R.id.tag_view_visible, null);
            deleteButton.animate()
                    .alpha(0f)
                    .setDuration(250L)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            deleteButton.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Sets the end state without animation: margin, enabled box, and then focus and keyboard on
     * open, or the cleanup steps on close.
     */
    private void applySearchState(boolean appear) {
        int marginEnd = appear ? 0 : previewMarginEnd;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) hintLayout.getLayoutParams();
        lp.setMarginEnd(marginEnd);
        hintLayout.setLayoutParams(lp);

        // Re-enables the box that animateSearch disabled.
        searchBox.setEnabled(true);
        if (appear) {
            searchBox.requestFocus();
            inputMethodManager.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
        } else {
            /**
             * 退出搜索状态时，目前执行还原焦点（Runnable）
             */
            if (containerView instanceof PictureTopBarHost) {
                ((PictureTopBarHost) containerView).getPictureTopBarOptional().ifPresent((bar)->bar.animateButtonVisibility(true));
            }
            if (!TextUtils.isEmpty(getQuery())) {
                // Clearing the text runs afterTextChanged with an empty query, which discards
                // pending results; the listener is then asked to clear results unless
                // getIfClearSearchResultValue reports true.
                searchBox.setText("");
                if (!stateListener.getIfClearSearchResultValue()) {
                    stateListener.clearSearchResult();
                }
            }

            if (refocusRunnable != null ){
                // The margin was already set to previewMarginEnd above, so an animateSearch(false,
                // true) started by the focus loss finds the state reached and starts nothing.
                refocusRunnable.run();
            }

            /**
             * 退出时总是强制关闭输入法
             */
            try {
                // Exceptions from hiding the keyboard are logged and not rethrown.
                inputMethodManager.hideSoftInputFromWindow(containerView.getWindowToken(), 0);
            } catch(Exception e){
            LauncherLog.logDebug("hideSoftInputFromWindow error mContainerView is " + containerView + ", errmsg:" + e);
        }

        }
    }

    private void updateSearchBarMargin(boolean appear, ValueAnimator va) {
        // ratio runs from 0 to 1; with previewMarginEnd 40 and ratio 0.25, opening gives (int)(40
        // * 0.75) = 30 and closing gives 10.
        float ratio = (float) va.getAnimatedValue();
        if (hintLayout != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) hintLayout.getLayoutParams();
            if (appear) {
                lp.setMarginEnd((int) (previewMarginEnd * (1 - ratio)));
            } else {
                lp.setMarginEnd((int) (previewMarginEnd * ratio));
            }
            hintLayout.setLayoutParams(lp);
        }
    }

    private boolean onSearchBarClick(String text) {
        // When Utils.isDoubleClick reports false and the AZ branch is open, a separate search
        // activity starts in a new cleared task; in all other cases search opens inline if the box
        // is unfocused.
        if (!Utils.isDoubleClick() && BranchHelper.isAzBranchOpen()) {
            Intent intent = new Intent(context, CustomerSearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else {
            if (!searchBox.hasFocus()) {
                animateSearch(true, true);
            }
        }
        return false;
    }

    private void onClearClick(View v) {
        // Clearing the text drives afterTextChanged with an empty query; an unfocused box is then
        // closed without animation.
        searchBox.getEditableText().clear();
        if (!searchBox.hasFocus()) {
            animateSearch(false, false);
        }
    }

    private void onFocusChanged(View v, boolean focus) {
        // Only focus loss is handled. With text that has no results, hasSearchText is false but
        // the query is not empty, so the bar stays open and only the keyboard is hidden.
        if (!focus) {
            try {
                if (!hasSearchText() && TextUtils.isEmpty(getQuery())) {
                    animateSearch(false, true);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(containerView.getWindowToken(), 0);
                }
            } catch(Exception e){
                LauncherLog.logDebug("hideSoftInputFromWindow error mContainerView is " + containerView + ", errmsg:" + e);
            }
        }
    }

    @Override
    public void clearSearchFocus() {
        searchBox.clearFocus();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();
        if (query.isEmpty()) {
            // Discarding queued results keeps a result for an earlier query from arriving after
            // the list has been cleared.
            searchAlgorithm.cancelPending(true);

            stateListener.clearSearchResult();
            setDeleteButtonVisible(false);
            FloatingView fv = FloatingView.getTopOpenView(Launcher.getLauncher(context));
            if (fv != null) {
                // Closes the topmost floating view without animation.
                fv.close(false);
            }
        } else {
            // Nothing is dropped here, so results queued for earlier keystrokes still arrive in
            // order, before this one.
            searchAlgorithm.cancelPending(false);

            // Filtering runs right away on this thread, and only the callback is posted.
            searchAlgorithm.search(query, searchResultHandler);
            setDeleteButtonVisible(true);
        }
    }

    @Override
    public void requestSearchFocus() {
        searchBox.requestFocus();
        // The box is focused before animateSearch, which then animates open unless it is already
        // open or mid-animation.
        animateSearch(true, true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public String getQuery() {
        // Returns null before createView; callers here pass it to TextUtils.isEmpty, which treats
        // null as empty.
        if (searchBox != null && searchBox.getEditableText() != null) {
            return searchBox.getEditableText().toString();
        } else {
            return null;
        }
    }

    @Override
    public View createView(ViewGroup container) {
        searchBar = LayoutInflater.from(container.getContext())
                .inflate(R.layout.all_apps_search_bar, container, false);

        Resources resources = container.getContext().getResources();
        hintLayout = searchBar.findViewById(R.id.auto_hint);
        deleteButton = searchBar.findViewById(R.id.del_btn);
        searchBox = (ExtendedEditText) searchBar.findViewById(R.id.search_box_input);

        // The closed-state margin; animateSearch and applySearchState use it as the target when
        // closing.
        previewMarginEnd = container
                .getContext()
                .getResources()
                .getDimensionPixelOffset(R.dimen.search_bar_preview_margin_end);

        if (Utilities.isRtl(resources)) {
            searchBox.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            searchBox.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        hintLayout.setClickListener((text)->onSearchBarClick(text));
        deleteButton.setOnClickListener((view)->onClearClick(view));
        searchBox.addTextChangedListener(this);
        searchBox.setOnEditorActionListener(this);

        searchBox.setOnBackKeyListener(new ExtendedEditText.OnBackKeyListener() {
            @Override
            public boolean onBackKey() {
                // Back closes the bar when the trimmed text is empty or results exist; with text
                // and no results it returns false and the bar stays open.
                if (Utilities.trimQuery(searchBox.getEditableText().toString()).isEmpty() || appsProvider.hasSearchResults()) {
                    return animateSearch(false, true);
                }
                return false;
            }
        });
        searchBox.setOnFocusChangeListener((view, focus)->onFocusChanged(view, focus));

        return searchBar;
    }


    @Override
    public boolean isSearchFocused() {
        return searchBox.isFocused();
    }

    @Override
    protected void initAlgorithm() {
        // The algorithm's handler is made here, so search callbacks are posted to the thread that
        // calls initAlgorithm.
        searchAlgorithm = new DefaultAppSearchAlgorithm(appsProvider.getApps());
    }

    @Override
    public void onContainerShown() {
        BranchHelper.isBranchProcessInited = true;
        if(containerView instanceof PictureTopBarHost) {
            ((PictureTopBarHost)containerView).getPictureTopBarOptional().ifPresent(PictureTopBar::updateVisibility);
        }

        // Resets the bar to closed without animation each time the container appears.
        animateSearch(false, false);
        setupHints();
        SearchReportHelper.BranchAzIntoReport();
    }

    @Override
    public void onContainerHidden() {
        // Any exception in this cleanup is printed and not rethrown.
        try {
            BranchHelper.isBranchProcessInited = false;
            if (searchBox != null && searchBox.getEditableText() != null) {
                // Clearing the text runs afterTextChanged, which clears results and hides the
                // delete button.
                searchBox.getEditableText().clear();
            }

            animateSearch(false, false);
            if (hintLayout != null) {
                hintLayout.stopRotation();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 搜索框动画
     *
     * @param appear    是否处于显示状态
     * @param animation 是否应用动画效果
     * @return 状态未发生变化时返回false
     */
    public boolean animateSearch(boolean appear, boolean animation) {
        // A request that arrives mid-animation is dropped, and searchOpen is not updated for it.
        if (isAnimating()) {
            /**
             * 正在动画中不接受需动画
             */
            return true;
        }
        // Disabled until the state settles; it is enabled again on the no-change path, in
        // applySearchState, or on cancel.
        searchBox.setEnabled(false);

        int endValue = appear ? 0 : previewMarginEnd;

        // Set before the no-change check, so it records the latest request even when nothing
        // moves.
        searchOpen = appear;

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) hintLayout.getLayoutParams();
        if (appear) {
            if (containerView instanceof PictureTopBarHost) {
                ((PictureTopBarHost) containerView).getPictureTopBarOptional().ifPresent((bar) -> bar.animateButtonVisibility(false));
            }
        } else {
            // Closing discards results still queued from earlier keystrokes.
            searchAlgorithm.cancelPending(true);
        }

        /**
         * 本次和上次的分位一致？
         */
        if (lp.getMarginEnd() == endValue) {
            searchBox.setEnabled(true);
            return false;
        }

        if (!animation) {
            /**
             * 状态立即到位！
             */
            applySearchState(appear);
            return true;
        }

        /**
         * 开动画
         */
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.addUpdateListener((valueAnimator)->{
            updateSearchBarMargin(appear, valueAnimator);
        });

        va.setInterpolator(LauncherAnimUtils.DEFAULT_INTERPOLATOR);
        // 275 ms from 0 to 1; each frame updates the margin through updateSearchBarMargin.
        va.setDuration(275);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled animation only re-enables the box; the margin stays where it stopped
                // and applySearchState does not run.
                searchBox.setEnabled(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                searchBox.setEnabled(true);
                // Focus, keyboard and text are applied only after the margin animation ends.
                applySearchState(appear);
            }
        });
        // Kept so isAnimating can block overlapping requests.
        runningAnimator = va;

        va.start();
        return true;
    }

    public boolean hasSearchText() {
        // True only when the trimmed text is non-empty, search is enabled and results exist.
        return !Utilities.trimQuery(searchBox.getEditableText().toString()).isEmpty() && appsProvider.isSearchEnabled() && appsProvider.hasSearchResults();
    }

    public boolean isAnimating() {
        if (runningAnimator != null) {
            // False before any animation has been started.
            return runningAnimator.isRunning();
        } else {
            return false;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                /**
                 * 多于一个分段时忽略
                 */
                if (appsProvider.getSectionCount() > 1) {
                    return false;
                }


                // Finds the first item whose itemType is one of the listed values, clicks the
                // child view at the same index in the list and hides the keyboard.
                List<AllAppsItems.AppItem> apps = appsProvider.getItems();
                for (int i = 0; i < apps.size(); i++) {
                    AllAppsItems.AppItem appitem = apps.get(i);
                    int itemType = appitem.itemType;
                    if (itemType != 1 && itemType != 5 && itemType != 8 && itemType != 9
                            && itemType != 10 && itemType != 20 && itemType != 21) {
                        continue;
                    }

                    /**
                     * 相当于点击第一个APP的图标
                     */
                    try {
                        View child = appsRecyclerView.getChildAt(i);
                        child.performClick();
                        inputMethodManager.hideSoftInputFromWindow(containerView.getWindowToken(), 0);
                    }catch (Exception e) {
                        // Any failure in the click or in hiding the keyboard is logged, and the
                        // action still counts as handled.
                        LauncherLog.logDebug("onEditorAction hideSoftInputFromWindow erro : " + e);
                    }

                    return true;
                }


                // With no qualifying item, the action falls through and returns false, as every
                // other action id does.
                break;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Reflects the last request that reached animateSearch, including ones that found the state
     * already reached.
     */
    public boolean isSearchOpen() {
        return searchOpen;
    }
}
