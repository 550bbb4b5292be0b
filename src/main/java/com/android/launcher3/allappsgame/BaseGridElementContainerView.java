/*
 * Abstract container for the game app grid that wires a search bar, an A–Z letter selector, a
 * history drawer and scroll listeners around the grid recycler view. Search results come in
 * through onSearchResultsUpdated while the view is attached to a window; they filter the list and
 * adapter, and clearSearchResult undoes that. Letter touches go from SectionLetterTouchListener
 * into touchHandler, which scrolls the list to a section. While a committed letter touch is in
 * control, letterScrollEnabled stays false so SectionScrollListener does not overwrite the chosen
 * letter, and a delayed empty handler message turns it back on. To highlight an app, call
 * setHighLightApp and then startAppLocateAnimation; when a scroll is needed,
 * RecyclerScrollListener finishes the prompt once scrolling goes idle. initViews assigns
 * searchBoxContainer, pictureTopBar and letterSelector, which the padding and search-bar code
 * later use without null checks.
 */
package com.android.launcher3.allappsgame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.BaseRecyclerView;
import com.android.launcher3.SearchHistoryUtils;
import com.android.launcher3.allapps.AllAppsSearchController;
import com.android.launcher3.allapps.AllAppsItems;
import com.android.launcher3.allapps.AppListUtils;
import com.android.launcher3.allapps.SearchBarController;
import com.android.launcher3.util.ComponentKey;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LetterSelectorLayout;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.h5center.game.HotGameModel;
import com.transsion.xlauncher.h5center.history.GameHistoryDrawerLayout;
import com.transsion.xlauncher.picture.PictureTopBar;
import com.transsion.xlauncher.popup.PopupHelper;

import analytics.Analytics;
import lib.common.service.report.EventParamsBuilder;
import lib.common.service.search.AppEventBus;
import lib.common.service.search.SearchResultsListener;

import java.util.ArrayList;
import java.util.List;

abstract class BaseGridElementContainerView extends BaseGridBasicContainerView
        implements SearchBarController.SearchStateListener, SearchResultsListener {

    /**
     * Letter-selector and list spacing in pixels, read once from dimension resources in the
     * constructor.
     */
    private final int letterSectionTop;
    private final int letterSectionStart;
    private final int letterSectionBottom;
    private final int viewMarginStart;
    private final int viewMarginEnd;
    private final int listTopBottomPadding;
    
    private ViewGroup searchBoxContainer;
    private View searchBoxView;
    
    private LetterSelectorLayout.LetterSelector letterSelector;
    private SearchBarController searchController;
    private PictureTopBar pictureTopBar;
    
    /**
     * Raised only for the length of searchController.reset() in the drag handler, and reported
     * through getIfClearSearchResultValue.
     */
    private boolean clearSearchResult = false;
    /**
     * Set when the highlight target had to be smooth-scrolled into view; the next idle scroll
     * state uses it and resets it.
     */
    private boolean pendingScroll;
    /**
     * -1 means no highlight position is pending.
     */
    private int highLightPosition = -1;
    /**
     * One-shot target: locateHighlightApp always sets it back to null, so a second call does
     * nothing until setHighLightApp runs again.
     */
    private ComponentKey highLightApp;

    protected GameHistoryDrawerLayout historyDrawer;
    private TextView playButton;
    private TextView moreButton;
    
    /**
     * False while a committed letter touch is driving the scroll, so that scroll-change updates do
     * not move the selected letter.
     */
    private boolean letterScrollEnabled = true;
    private boolean lettersEnabled = true;
    /**
     * Set when updateLetters refreshes the letters outside a search; clearSearchResult then
     * refreshes them once more and clears the flag.
     */
    private boolean lettersUpdated;
    /**
     * True when a down touch lands on the letter already in lastLetter; later type-3 touches then
     * switch fast-scroll dragging back on.
     */
    private boolean letterTouchedSame = false;
    private String lastLetter;

    @SuppressLint("HandlerLeak")
    private final Handler touchHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            if (obj != null) {
                // The payload is a Pair of (count, section name); only the name is used to pick
                // the section.
                String section = (String) ((Pair<?, ?>) obj).second;
                if (msg.what != 2) {
                    LauncherLog.warn("BaseGridElementContainerView onTouchLetter TOUCH_TYPE = " + msg.what);
                    getRecyclerView().scrollToSectionByName(section);
                }
            } else {
                // delayed empty message: scroll tracking may update the letters again
                letterScrollEnabled = true;
            }
        }
    };
    /**
     * Holds characters typed while the search field does not have focus; TextKeyListener edits it
     * in dispatchKeyEvent.
     */
    private final SpannableStringBuilder searchText = new SpannableStringBuilder();

    public BaseGridElementContainerView(Context context) {
        this(context, null);
    }

    public BaseGridElementContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGridElementContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Puts the cursor at 0 so that TextKeyListener has a position to insert the first typed
        // character.
        Selection.setSelection(searchText, 0);

        Resources res = context.getResources();
        letterSectionTop = res.getDimensionPixelSize(
                R.dimen.all_apps_game_letter_section_top);
        letterSectionStart = res.getDimensionPixelSize(
                R.dimen.all_apps_game_letter_section_start);
        letterSectionBottom = res.getDimensionPixelSize(
                R.dimen.all_apps_game_letter_section_bottom);
        viewMarginStart = res.getDimensionPixelSize(
                R.dimen.all_apps_game_view_margin_start);
        viewMarginEnd = res.getDimensionPixelSize(
                R.dimen.all_apps_game_view_margin_end);
        listTopBottomPadding = res.getDimensionPixelSize(
                R.dimen.all_apps_list_top_bottom_padding);
    }

    private void locateHighlightApp() {
        if (highLightApp == null) {
            return;
        }
        // Iterates over a copy of the item list, so changes to the live list cannot affect this
        // scan.
        List<AllAppsItems.AppItem> list = new ArrayList<>(getList().getItems());
        int size = list.size();
        int position = -1;
        int possiblePosition = -1;
        for (int i = 0; i < size; i++) {
            AllAppsItems.AppItem item = list.get(i);
            if (item == null || "\u2661".equals(item.sectionName)
                    || item.isDivider || item.appInfo == null) {
                continue;
            }
            ComponentKey key = new ComponentKey(
                    item.appInfo.componentName,
                    item.appInfo.user);
            // An exact ComponentKey match wins and ends the scan. For example, if the key matches
            // at index 7, the position is 7 even when a same-package item was seen at index 3.
            if (highLightApp.equals(key)) {
                position = i;
                break;
            }

            // Same package and same user is kept as a fallback, and the last one seen is used. For
            // example, if only indices 3 and 9 share the package, the fallback is 9.
            if (highLightApp.componentName.getPackageName().equals(item.appInfo.componentName.getPackageName())
                    && highLightApp.user.equals(item.appInfo.user)) {
                possiblePosition = i;
            }
        }
        // When neither an exact nor a fallback match is found, highLightPosition keeps the value
        // it already had.
        if (position > -1) {
            highLightPosition = position;
        } else if (possiblePosition > -1) {
            highLightPosition = possiblePosition;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) getRecyclerView().getLayoutManager();
        if (layoutManager != null && highLightPosition > -1) {
            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            LauncherLog.debug("mHighLightPosition = " + highLightPosition);
            // If the target lies before the last fully visible item, it is on screen and is
            // prompted at once. For example, target 5 with last visible 11 prompts now, while
            // target 20 scrolls first. A target equal to the last visible item also takes the
            // scroll branch.
            if (highLightPosition < lastVisibleItemPosition) {
                View view = getRecyclerView().getLayoutManager().findViewByPosition(highLightPosition);
                getLauncher().delayStartIconZoomPrompt(view);
            } else {
                // we need scroll some rows
                getRecyclerView().smoothScrollToPosition(highLightPosition);
                // The icon prompt is deferred to RecyclerScrollListener, which fires it when the
                // smooth scroll reaches SCROLL_STATE_IDLE.
                pendingScroll = true;
            }
        }
        highLightApp = null;
    }

    private void applyPaddings(Rect padding, Rect contentInsets) {

        if (searchBoxView != null){
            // Shadow stays all zeros when there is no background, so then the top margin is just
            // padding.top.
            Rect shadow = new Rect();
            if (searchBoxView.getBackground() != null) {
                searchBoxView.getBackground().getPadding(shadow);
            }
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) searchBoxContainer.getLayoutParams();
            marginLayoutParams.rightMargin = 0;
            marginLayoutParams.leftMargin = 0;
            // Subtracting the background's top padding lets the shadow overlap the inset area. For
            // example, padding.top 80 with shadow.top 6 gives a top margin of 74.
            marginLayoutParams.topMargin = padding.top - shadow.top;
            pictureTopBar.updateLayout();
            searchBoxContainer.requestLayout();
        }

        // The content view takes only the vertical insets; the horizontal insets are handled by
        // this view's own padding at the end of the method.
        getContent().setPadding(0, contentInsets.top, 0, contentInsets.bottom);

        int startMargin = viewMarginStart;
        // The end side is at least as wide as the widest scrollbar, so the scrollbar never covers
        // grid items.
        int endMargin = Math.max(viewMarginEnd, getRecyclerView().getMaxScrollbarWidth());
        int startPadding = listTopBottomPadding;
        int endPadding = listTopBottomPadding;
        // A pending and visible landing page adds landingPageHeight to the bottom padding, so the
        // last rows can scroll out from under it.
        boolean havePendingLandingPage = hasPendingLandingPage() && isLandingPageVisible();
        if (havePendingLandingPage) {
            endPadding += landingPageHeight;
        }
        // On tablets the left and right values are swapped compared with phones.
        if (isTablet()) {
            getRecyclerView().setPadding(endMargin, startPadding, startMargin, endPadding);
        } else {
            getRecyclerView().setPadding(startMargin, startPadding, endMargin, endPadding);
        }
        // Letters show only in the all-apps state, and they are re-offset each time the paddings
        // are recomputed.
        letterSelector.setLettersVisible(isInAllAppsState());
        letterSelector.setTopOffset(letterSectionTop);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        LauncherLog.info("BaseGridElementContainerView padding=" + contentInsets
                + " rotation=" + rotation);
        //horizontal
        if (rotation == Surface.ROTATION_90) {
            setPadding(0, 0, contentInsets.right - listTopBottomPadding, 0);
        } else if (rotation == Surface.ROTATION_270) {
            setPadding(contentInsets.left - listTopBottomPadding, 0, 0, 0);
        } else {
            setPadding(0, 0, 0, 0);
        }
    }

    /**
     * When the search box container gains focus, focus is passed on to the recycler view; losing
     * focus does nothing.
     */
    private void focusRecyclerView(View view, boolean hasFocus) {
        if (hasFocus) {
            getRecyclerViewOptional().ifPresent(View::requestFocus);
        }
    }

    /**
     * Sends the recycler view's section names to the selector and redraws the letters only when
     * the caller asks for it.
     */
    private void updateSectionNames(boolean updateSections, AllAppsGameRecyclerView list) {
        String[] sections = list.getSectionNames();
        letterSelector.setSections(sections);
        if (updateSections)
            letterSelector.refreshLetters();
    }

    @Override
    public void clearAdapter() {
        AppListUtils.resetAdapter(getAdapter());
    }

    protected boolean isHistoryDrawerOpen() {
        return historyDrawer != null && historyDrawer.isDrawerOpen(GravityCompat.END);
    }

    @Override
    public void clearSearchResult() {
        // Undoes onSearchResultsUpdated: removes the filter and the query highlighting, then
        // scrolls back to the top.
        getList().setFilterComponents(null);
        getAdapter().setSearchQuery(null);
        getRecyclerView().jumpToTop();
        // The letters are rebuilt here only if updateLetters changed them earlier.
        if (lettersUpdated) {
            LauncherLog.debug("BaseGridElementContainerView clearSearchResult updatedLetters");
            lettersUpdated = false;
            updateLetterSelector(true);
        }
        // The type-to-search buffer is emptied and its cursor set back to 0, so the next typed key
        // starts a new query.
        searchText.clear();
        searchText.clearSpans();
        Selection.setSelection(searchText, 0);
    }

    public void setIfClearSearchResult(boolean clearSearchResult) {
        this.clearSearchResult = clearSearchResult;
    }

    /**
     * Skipped while a search is active, and in that case lettersUpdated is left as it is.
     */
    protected void updateLetters() {
        if (!getList().isSearchActive()) {
            lettersUpdated = true;
            updateLetterSelector(true);
        }
    }

    protected void updateLetterSelector(boolean updateSections) {
        // Does nothing when there is no recycler view.
        getRecyclerViewOptional()
                .ifPresent(rv -> updateSectionNames(updateSections, rv));
    }

    @Override
    protected void onUpdateBackgroundAndPaddings(Rect bounds, Rect insets) {
        // Layout problems, such as views that initViews has not assigned yet, are logged here
        // instead of being thrown.
        try {
            applyPaddings(bounds, insets);
        } catch (Exception e) {
            LauncherLog.debug("BaseGridElementContainerView onUpdateBackgroundAndPaddings e:" + e);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Type-to-search: while the search field lacks focus, each printable key-down that is not
        // whitespace goes into searchText. If the listener handled it and the buffer is not empty,
        // the search field takes focus. For example, pressing "g" makes searchText "g" and focuses
        // the field. The event is still passed on to super afterwards.
        if (searchController != null && !searchController.isSearchFieldFocused()) {
            boolean isKeyNotWhitespace = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int unicodeChar = event.getUnicodeChar();
                isKeyNotWhitespace = unicodeChar > 0 && !Character.isWhitespace(unicodeChar) &&
                        !Character.isSpaceChar(unicodeChar);
                if (isKeyNotWhitespace) {
                    boolean gotKey = TextKeyListener.getInstance().onKeyDown(this, searchText, event.getKeyCode(), event);
                    if (gotKey && searchText.length() > 0) {
                        // something entered in
                        searchController.focusSearchField();
                    }
                }
            }
        }
        // If super throws, the error is logged and the event counts as not handled.
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            LauncherLog.warn("BaseGridElementContainerView dispatchKeyEvent e:" + e);
            return false;
        }
    }

    protected boolean isTopBarVisible() {
        return pictureTopBar != null && pictureTopBar.isShown();
    }

    @Override
    public boolean getIfClearSearchResultValue(){
        return clearSearchResult;
    }

    protected PictureTopBar getPictureTopBar() {
        return pictureTopBar;
    }

    protected int getSearchBarContainerViewTopMargin() {
        // Needs searchBoxContainer, which initViews assigns.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) searchBoxContainer.getLayoutParams();
        return layoutParams.topMargin;
    }

    protected void clearSearchBarInput() {
        if (searchController != null) {
            // The bar is cleared and then focused again, so the user can type a new query at once.
            searchController.clearSearchBar();
            searchController.focusSearchField();
        }
    }

    /**
     * Hook for the "more games" button, called after the history drawer closes; the default does
     * nothing.
     */
    protected void onMoreGamesClicked() {
        // implement in subclass
    }

    @Override
    protected void initViews() {
        // Two listeners are used: one for scroll state and scrolling, and one that makes the
        // selected letter follow the first visible item.
        getRecyclerView().addOnScrollListener(new RecyclerScrollListener());
        getRecyclerView()
                .setOnScrollChangeListener(new SectionScrollListener());
        searchBoxContainer  = findViewById(R.id.search_box_container);
        searchBoxContainer.setOnFocusChangeListener(this::focusRecyclerView);
        pictureTopBar = findViewById(R.id.top_layout);
        // The top bar gets a back-reference only when this instance is an AllAppsContainerView.
        if (this instanceof AllAppsContainerView) {
            pictureTopBar.setAllAppsContainerView((AllAppsContainerView) this);
        }

        letterSelector = getContent().createLetterSelector(!isTablet(), false);
        letterSelector.init(getContext());
        letterSelector.setLetterTouchListener(new SectionLetterTouchListener());
        // false here, because refreshLetters runs once at the end, after paddings and colours are
        // set.
        updateLetterSelector(false);
        letterSelector.setLettersVisible(true);
        letterSelector.setPaddings(letterSectionTop, letterSectionBottom,
                letterSectionStart);
        // -1 as a colour int is opaque white (0xFFFFFFFF), used for the selected letter.
        int selectedTeColorWhite = -1;
        int unselectedTextColor = ContextCompat.getColor(
                getContext(), R.color.os_gray_solid_primary_color_night);
        letterSelector.setTextColors(selectedTeColorWhite, unselectedTextColor);
        letterSelector.refreshLetters();

        historyDrawer = findViewById(R.id.drawer);
        playButton = findViewById(R.id.play_btn);

        moreButton = findViewById(R.id.click_more);
        // "More" closes the drawer, runs the subclass hook, and then reports a click event tagged
        // with the current A/B test id.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyDrawer.closeHistoryDrawer();

                onMoreGamesClicked();

                EventParamsBuilder builder = EventParamsBuilder.create();
                builder.put("ABTESTID", HotGameModel.abTestId);
                Analytics.reportFbEvent("az_detailpage_moregame_cl", builder.build());
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // just close history drawer here
                historyDrawer.closeHistoryDrawer();
            }
        });
    }

    @Override
    protected void onDrawerItemClicked(View v) {
        super.onDrawerItemClicked(v);

        // The drawer opens before the search is exited; the cast needs the controller to be an
        // AllAppsSearchController whenever it is not null.
        historyDrawer.openHistoryDrawer();

        if (searchController != null && !(((AllAppsSearchController) searchController).isIdle())) {
            ((AllAppsSearchController) searchController).exitSearch(false, false);
        }

        // Reports the history click together with the current A/B test id.
        EventParamsBuilder builder = EventParamsBuilder.create();
        builder.put("ABTESTID", HotGameModel.abTestId);
        Analytics.reportFbEvent("az_history_played_cl", builder.build());
    }

    protected void updateSearchBar() {
        if (searchController != null && getHasSearchBar()) {
            searchController.resetSearchBar();
        }
    }

    protected void setEnabledLetterShown(boolean lettersShown) {
        // Read by isDrawLettersEnabled, so false stops the letters from being drawn.
        lettersEnabled = lettersShown;
    }

    protected void setHighLightApp(ComponentKey highLightApp) {
        this.highLightApp = highLightApp;
    }

    @Override
    protected void onShowAppsState(boolean animated) {
        // An animated show resets the search bar, drawer and list; a non-animated show only
        // scrolls to the top and clears the search text.
        if (animated) {
            // Reset the search bar and base recycler view after transitioning home
            if (getHasSearchBar() && searchController != null) {
                searchController.resetSearchBar();
            }
            if (historyDrawer != null && historyDrawer.isDrawerOpen(GravityCompat.END)) {
                historyDrawer.closeHistoryDrawer();
            }
            getRecyclerViewOptional().ifPresent(BaseRecyclerView::reset);
        } else {
            getRecyclerViewOptional().ifPresent(AllAppsGameRecyclerView::scrollToTop);
            // Clear the search bar if we are not transitioning home
            if (getHasSearchBar() && searchController != null){
                searchController.clearSearchBar();
            }
        }
    }

    @Override
    protected void onHideAppsState(boolean animated){
        // Only an animated hide turns off letter drawing.
        if (animated) {
            setEnabledLetterShown(false);
        }
    }

    protected void setSearchBarController(SearchBarController searchController) {
        // Passing null detaches the controller. After that only the first non-null controller is
        // accepted, and later ones are logged and ignored.
        if (searchController == null) {
            this.searchController = null;
            return;
        }
        if (this.searchController != null) {
            LauncherLog.debug("BaseGridElementContainerView Expected search bar controller to only be set once.");
            return;
        }

        this.searchController = searchController;
        // The controller gets the list and this view as its listener before the adapter is linked
        // to it, and then its view is inflated into the container.
        searchController.initialize(getList(), this);
        getAdapter().setSearchController(searchController);

        searchBoxView = searchController.getView(searchBoxContainer);
        searchBoxContainer.addView(searchBoxView);
        searchBoxContainer.setVisibility(VISIBLE);
        setHasSearchBar(true);

        // Paddings are recomputed because applyPaddings only positions the search box once
        // searchBoxView exists.
        updateBackgroundAndPaddings();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister call in onDetachedFromWindow, so search
        // results arrive only while attached.
        AppEventBus.getInstance().searchListeners.register(BaseGridElementContainerView.this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppEventBus.getInstance().searchListeners.unregister(BaseGridElementContainerView.this);
    }

    protected boolean isSearchInProgress() {
        // True only for an AllAppsSearchController that reports it is searching; any other
        // controller type gives false.
        return searchController instanceof AllAppsSearchController
                && ((AllAppsSearchController) searchController).isSearching();
    }

    @Override
    public void onSearchResultsUpdated(String query, ArrayList<ComponentKey> result) {
        // The query is saved to history even when result is null; a null result leaves the list as
        // it is.
        SearchHistoryUtils.saveSearchQuery(query, getContext());
        if (result != null) {
            getList().setFilterComponents(result);
            getAdapter().setSearchQuery(query);
            getRecyclerView().jumpToTop();
        }
    }

    protected void startAppLocateAnimation() {
        // Errors while locating the app are logged, so a failed highlight cannot break the caller.
        try {
            locateHighlightApp();
        } catch (Exception e) {
            LauncherLog.debug("BaseGridElementContainerView startAnimForAppLocate e:" + e);
        }
    }
    /**
     * Touch types, going by the logs: 1 is down and 2 is up; type 3 is handled like a continuing
     * touch.
     */
    private class SectionLetterTouchListener implements LetterSelectorLayout.LetterSelector.LetterTouchListener {

        @Override
        public void onTouchLetter(String str, int count, int typeAction, boolean isCommit) {
            if (typeAction == 1) {
                LauncherLog.debug("BaseGridElementContainerView onTouchLetter ACTION_DOWN");
                // A down on the letter that is already current returns early, so no scroll message
                // is sent for it.
                if (lastLetter != null && lastLetter.equals(str)) {
                    letterTouchedSame = true;
                    return;
                }
                letterTouchedSame = false;
                getRecyclerView().setFastScrollDragging(true);
                getRecyclerView().setPreviousSectionFastScrollFocused();
            } else if (typeAction == 2) {
                getRecyclerView().setFastScrollDragging(false);
                LauncherLog.debug("BaseGridElementContainerView onTouchLetter ACTION_UP");
            }
            // lastLetter follows every non-empty letter touched, and SectionScrollListener also
            // sets it.
            if (!TextUtils.isEmpty(str)) {
                lastLetter = str;
            }
            if (letterTouchedSame && typeAction == 3) {
                getRecyclerView().setFastScrollDragging(true);
                getRecyclerView().setPreviousSectionFastScrollFocused();
            }
            Pair<Integer, String> pair = new Pair<>(count, str);
            // A committed type-1 or type-3 touch stops scroll tracking, selects the letter and
            // posts the scroll at once. Any other touch drops queued messages of its type and
            // posts an empty one 500 ms later that turns tracking back on. For example, a commit
            // on "K" scrolls to K, and 500 ms after the up touch the letters follow scrolling
            // again.
            boolean isCommitFinal = isCommit && (typeAction == 1
                    || typeAction == 3);
            if (isCommitFinal) {
                letterScrollEnabled = false;
                letterSelector.setSelectedLetter(str);
                touchHandler.obtainMessage(typeAction, pair).sendToTarget();
            } else {
                touchHandler.removeMessages(typeAction);
                touchHandler.sendEmptyMessageDelayed(typeAction, 500);
            }
        }

        @Override
        public boolean isDrawLettersEnabled() {
            // Letters are drawn only when enabled, when the column count is known, and when no
            // search filter is active.
            boolean enabledDrawLetters = lettersEnabled
                    && getNumAppsPerRow() != 0 && !getList().isSearchActive();
            LauncherLog.debug("BaseGridElementContainerView enabledDrawLetters:"
                    + enabledDrawLetters);
            return enabledDrawLetters;
        }
    }
    private class SectionScrollListener
            implements View.OnScrollChangeListener {
        @Override
        public void onScrollChange(
                View view, int scrollX, int scrollY, int oldScrollX,
                int oldScrollY) {
            // Nothing changes while a letter touch controls the scroll or before the column count
            // is known.
            if (!letterScrollEnabled || getNumAppsPerRow() == 0) {
                return;
            }
            List<AllAppsItems.AppItem> visibleApps =
                    getList().getItems();
            if (visibleApps.isEmpty()) {
                return;
            }
            try {
                RecyclerView.LayoutManager layoutManager =
                        getRecyclerView().getLayoutManager();
                if (layoutManager instanceof
                        LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                    // An empty layout gives NO_POSITION (-1), which makes get throw; the catch
                    // below logs it.
                    int firstVisibleItemPos = lm.findFirstVisibleItemPosition();
                    AllAppsItems.AppItem firstVisibleItem =
                            visibleApps.get(firstVisibleItemPos);
                    // A first item without a section name, such as a header row, is replaced by
                    // the next item when one exists. For example, an empty row 0 followed by "A"
                    // at row 1 selects "A".
                    if (TextUtils.isEmpty(firstVisibleItem.sectionName)) {
                        firstVisibleItemPos++;
                        if (firstVisibleItemPos < visibleApps.size()) {
                            firstVisibleItem = visibleApps.get(firstVisibleItemPos);
                        }
                    }
                    if (letterSelector != null) {
                        letterSelector.setSelectedLetter(firstVisibleItem.sectionName);
                        letterSelector.redraw();
                        lastLetter = firstVisibleItem.sectionName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        
        @Override
        public void onScrollStateChanged(
                RecyclerView recyclerView, int newState) {
            // Settling states do nothing; only dragging and idle are handled.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // On drag with the search field focused, an empty query resets the search with
                    // the clear flag raised during the reset, while a non-empty query only hides
                    // the keyboard.
                    if (searchController != null && searchController.isSearchFieldFocused()) {
                        String editText = searchController.getSearchText();
                        if (TextUtils.isEmpty(editText)) {
                            setIfClearSearchResult(true);
                            searchController.reset();
                            setIfClearSearchResult(false);
                        } else {
                            hideInputMethod(getRecyclerView());
                        }
                    }
                    // Any drag closes an open popup.
                    PopupHelper popupController = getLauncher().getPopupHelper();
                    if (popupController != null) {
                        popupController.closePopup(true);
                    }
                }
            } else {
                // Finishes a highlight that needed scrolling: the row is prompted if its view is
                // laid out, and the pending state is always cleared.
                if (pendingScroll) {
                    RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
                    if (layoutManager != null) {
                        View view = layoutManager.findViewByPosition(highLightPosition);
                        if (view != null) {
                            getLauncher().delayStartIconZoomPrompt(view);
                        }
                    }
                    pendingScroll = false;
                    highLightPosition = -1;
                }
                // Fast-scroll focus is restored every time scrolling goes idle.
                getRecyclerView().restoreFastScrollFocus();
            }
        }

        @Override
        public void onScrolled(
                RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The first visible position is forwarded on every scroll, but only when a callback
            // exists and the layout is a grid.
            if (getLauncher().getAllAppsScrollCallback() != null && recyclerView.getLayoutManager()
                    instanceof GridLayoutManager) {
                getLauncher().getAllAppsScrollCallback().onFirstVisibleItemChanged(((GridLayoutManager)
                        recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
            }
        }
    }
}
