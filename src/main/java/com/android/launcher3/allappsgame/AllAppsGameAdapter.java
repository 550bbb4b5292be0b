/*
 * Feeds the all-apps game grid to a RecyclerView: onCreateViewHolder turns each integer view type
 * into a holder, and onBindViewHolder fills that holder from the item at the position. Before any
 * binding, onBindViewHolder resets the fast-scroll scale and dim so recycled views start plain.
 * Known types are handled here, and any other type goes to the subclass through
 * createCustomViewHolder and bindGameViewHolder. setSearchQuery stores the query and the
 * empty-state message that binding later reads, while setFastScrolling and setFocusedSection
 * decide which icons get scaled up. Title holders are captured as they are created so
 * updateHolderVisibility can reach them later.
 */
package com.android.launcher3.allappsgame;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BaseRecyclerViewFastScrollBar;
import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.allapps.AllAppsItems;
import com.android.launcher3.allapps.AppViewHolder;
import com.android.launcher3.allapps.DefaultAppSearchController;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.admedia.XLauncherOnlineConfig;
import com.transsion.xlauncher.h5center.applet.AppletShortcutUtils;
import com.transsion.xlauncher.h5center.applet.AppletViewHolder;
import com.transsion.xlauncher.h5center.game.HotGameAdapterItem;
import com.transsion.xlauncher.recommend.CustomPlanBean;

abstract class AllAppsGameAdapter extends BaseGridAdapter<AppViewHolder> {
    /**
     * Read from resources once. It is both the starting empty-state text and the marker
     * bindEmptyState compares against to tell that no query message has replaced it yet.
     */
    private final String loadingMessage;
    /**
     * Null until setSearchQuery first runs, which stores null as an empty string. Used for the
     * title highlight and for both search actions.
     */
    private String searchQuery;
    /**
     * Text shown by the empty-state row. It starts as the loading message, then setSearchQuery
     * sets it to the formatted no-results message or an empty string, and bindEmptyState may blank
     * it.
     */
    private String emptyStateText;
    /**
     * Most recently created holder of a refresh title type. updateHolderVisibility stops its
     * refresh spin.
     */
    private TitleViewHolder titleHolder;
    /**
     * Most recently created holder of an action title type. updateHolderVisibility shows or hides
     * its click view.
     */
    private TitleViewHolder gameHeaderHolder;
    /**
     * True while a fast scroll runs. It gates both the highlight in isHighlighted and animation in
     * shouldAnimate.
     */
    private boolean fastScrolling;
    /**
     * Section whose icons are scaled up during a fast scroll. It is compared by reference with
     * each item's sectionInfo.
     */
    private AllAppsItems.SectionInfo focusedSection;

    public AllAppsGameAdapter(Launcher launcher,
                              AlphabeticalAppsGameList list,
                              View.OnTouchListener touchListener,
                              View.OnClickListener clickListener,
                              View.OnLongClickListener longClickListener) {
        super(launcher, list, touchListener, clickListener, longClickListener);
        this.loadingMessage = launcher.getResources().getString(R.string.all_apps_loading_message);
        this.emptyStateText = loadingMessage;
    }

    /**
     * The game binding and listeners apply only when the item is a HotGameAdapterItem and the
     * holder an AppletViewHolder, but the fast-scroll state is applied in every case.
     */
    private void bindGameItem(AllAppsItems.AppItem item, AppViewHolder holder, int index) {
        if (item instanceof HotGameAdapterItem && holder instanceof AppletViewHolder) {
            HotGameAdapterItem gameItem = (HotGameAdapterItem) item;
            AppletViewHolder appletHolder = (AppletViewHolder) holder;
            gameItem.bind(appletHolder, getLauncher().getHotGameModel());
            applyIconColor(holder);
            holder.itemView.setOnLongClickListener(getLongClickListener());
            holder.itemView.setOnClickListener(getClickListener());
        }
        applyFastScroll(holder, index);
    }

    /**
     * Binds a regular app icon in order: click listener, label visibility, app data, recent and
     * recommend tags, then the search highlight and the fast-scroll state.
     */
    private void bindAppIcon(AllAppsItems.AppItem item, AppViewHolder holder, int index) {
        AppInfo appInfo = item.appInfo;
        BubbleTextView icon = holder.itemView.findViewById(com.afmobi.tudcsdk.R.id.icon);
        icon.setOnClickListener(getItemClickListener());
        icon.updateTextColor();
        if (shouldHideIconLabels()) {
            icon.setTextVisibility(false);
        }

        icon.applyFromApplicationInfo(appInfo);
        icon.setTag(R.id.recent_app_tag, item.recent);
        if (item.recommended) {
            icon.setTag(R.id.recommend_app_flag_tag, true);
        }
        applyIconColor(holder);

        // Highlight the part of the title that matches the current search query
        if (this.searchQuery != null && getAppList().isSearchActive()) {
            String title = appInfo.getTitleText();
            String query = this.searchQuery;
            // The match ignores case. For the title Calculator and the query calc, matchIndex is 0
            // and the span covers characters 0 to 4.
            int matchIndex = title.toLowerCase().indexOf(query.toLowerCase());
            // Lower-casing can change a string's length, so the span's end is checked against the
            // original title before the span is set.
            if (matchIndex >= 0 && query.length() + matchIndex <= title.length()) {
                SpannableString highlighted = new SpannableString(title);
                Resources res = icon.getContext().getResources();
                highlighted.setSpan(new ForegroundColorSpan(res.getColor(R.color.os_color_primary, null)),
                        matchIndex, matchIndex + query.length(), 33);
                icon.setText(highlighted);
            }
        }
        applyFastScroll(holder, index);
    }

    /**
     * Reports that an Az item or an Az recent item was shown, then applies the plan bean to the
     * icon as its app info.
     */
    private void bindRecommendItem(AllAppsItems.AppItem item, AppViewHolder holder, int index) {
        CustomPlanBean plan = item.planBean;
        if (plan.isAzItem()) {
            plan.onAzItemShow();
        } else if (plan.isAzRecentItem()) {
            plan.onAzRecentItemShow();
        }

        BubbleTextView icon = holder.itemView.findViewById(com.afmobi.tudcsdk.R.id.icon);
        icon.setOnClickListener(getItemClickListener());
        icon.setTextColor(getTextColor());
        icon.applyFromApplicationInfo(plan);
        icon.updateTextColor();
        applyIconColor(holder);
        applyFastScroll(holder, index);
    }

    /**
     * Shows either the plain text or the search entry. Before any query, the text equals
     * loadingMessage, so the loading text is shown. After setSearchQuery("abc"), the text is the
     * no-results message, and the search entry appears if the online custom-search config is
     * enabled.
     */
    private void bindEmptyState(AllAppsItems.AppItem item, AppViewHolder holder) {
        View view = holder.itemView;
        TextView emptyText = view.findViewById(R.id.empty_text);
        View emptySearch = view.findViewById(R.id.empty_search);

        // An item flagged clearText blanks the shared field itself. The blank stays for later
        // binds until setSearchQuery sets the text again.
        if (item.clearText && !TextUtils.isEmpty(emptyStateText)) {
            emptyStateText = "";
        }

        boolean showSearch = !loadingMessage.equals(emptyStateText) && XLauncherOnlineConfig.getInstance().customSearch.isEnabled();
        if (showSearch) {
            emptyText.setVisibility(View.GONE);
            emptySearch.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptySearch.setVisibility(View.GONE);
            emptyText.setText(emptyStateText);
            // The app list decides whether the message is centered or aligned to the start and
            // vertically centered.
            int gravity = getAppList().shouldCenterEmptyText() ? Gravity.CENTER : (Gravity.START | Gravity.CENTER_VERTICAL);
            emptyText.setGravity(gravity);
        }
    }

    /**
     * Game holders come from the applet utility and get the same click, focus and fast-scroll
     * setup as app icons.
     */
    private AppViewHolder createGameViewHolder(ViewGroup parent) {
        AppViewHolder holder = AppletShortcutUtils.createViewHolder(getInflater(), parent);
        setupIconView(holder.itemView);
        setupFastScrollItem(holder.itemView);
        return holder;
    }

    /**
     * Touch, long-press and click handling go on the icon view, not on the row. The long press
     * uses the system timeout, and haptic feedback is off.
     */
    private AppViewHolder createAppViewHolder(ViewGroup parent) {
        LayoutInflater inflater = getInflater();
        int layoutId = getItemLayoutRes();
        View itemView = inflater.inflate(layoutId, parent, false);

        BubbleTextView icon = itemView.findViewById(com.afmobi.tudcsdk.R.id.icon);
        if (shouldHideIconLabels()) {
            icon.setTextVisibility(false);
        }

        icon.setOnTouchListener(getTouchListener());
        icon.setOnLongClickListener(getLongClickListener());
        icon.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
        icon.setHapticFeedbackEnabled(false);
        setupIconView(icon);
        setupFastScrollItem(icon);
        return new AppViewHolder(itemView);
    }

    /**
     * Same inflation as createAppViewHolder, but without touch or long-click listeners or label
     * hiding.
     */
    private AppViewHolder createRecentViewHolder(ViewGroup parent) {
        View itemView = getInflater().inflate(getItemLayoutRes(), parent, false);

        BubbleTextView icon = itemView.findViewById(com.afmobi.tudcsdk.R.id.icon);
        setupIconView(icon);
        setupFastScrollItem(icon);
        return new AppViewHolder(itemView);
    }

    private AppViewHolder createPlaceholderViewHolder(ViewGroup parent) {
        View itemView = getInflater().inflate(R.layout.ads_detail_place_holder_layout, parent, false);
        return new AppViewHolder(itemView);
    }

    /**
     * The empty-search view is offset by margin against the parent's uneven padding, and a tap
     * starts a search with the current query.
     */
    private AppViewHolder createEmptySearchViewHolder(ViewGroup parent) {
        View itemView = getInflater().inflate(R.layout.all_apps_empty_search, parent, false);

        View emptySearch = itemView.findViewById(R.id.empty_search);
        adjustEmptySearchMargin(emptySearch, parent);
        emptySearch.setOnClickListener(this::onEmptySearchClick);
        return new AppViewHolder(itemView);
    }

    /**
     * A tap on the whole row opens the market search with the current query.
     */
    private AppViewHolder createSearchMarketViewHolder(ViewGroup parent) {
        View itemView = getInflater().inflate(R.layout.all_apps_search_market, parent, false);
        itemView.setOnClickListener(this::onSearchMarketClick);
        return new AppViewHolder(itemView);
    }

    private void setupIconView(View iconView) {
        iconView.setOnClickListener(getItemClickListener());
        iconView.setFocusable(true);
    }

    private void onEmptySearchClick(View v) {
        getLauncher().startSearch(this.searchQuery, false, null, true);
    }

    private void onSearchMarketClick(View v) {
        // Only a default search controller that holds text loses focus. Other controllers, or
        // none, leave the search bar unchanged.
        getSearchController().filter(DefaultAppSearchController::hasSearchText)
                .ifPresent(DefaultAppSearchController::clearSearchFocus);
        getLauncher().openSearchMarket(v, null, searchQuery);
    }

    /**
     * Scales the icon up when its position is in the focused section during a fast scroll. Dimming
     * is always turned off here, and changes animate only while fast scrolling.
     */
    private void applyFastScroll(AppViewHolder holder, int index) {
        View icon = GameAppsHelper.findIconView(holder.itemView);
        BaseRecyclerViewFastScrollBar.FocusApplicator.applyScaled(icon, isHighlighted(index), shouldAnimate());
        BaseRecyclerViewFastScrollBar.FocusApplicator.applyDimmed(icon, false, shouldAnimate());
    }

    /**
     * Shifts the view left by half the padding difference. Left padding 40 and right padding 10
     * give an offset of 30 and a left margin of -15. Integer division truncates toward zero, so an
     * offset of 31 also gives -15.
     */
    private void adjustEmptySearchMargin(View target, ViewGroup parent) {
        // The inflated layout must give this view margin layout params, or the cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        int offset = parent.getPaddingLeft() - parent.getPaddingRight();
        params.leftMargin = -offset / 2;
        target.setLayoutParams(params);
    }

    /**
     * While the letters drag the list, the icons of the focused section stand out.
     */
    public void setFastScrolling(boolean fastScrolling) {
        this.fastScrolling = fastScrolling;
    }

    public void setFocusedSection(AllAppsItems.SectionInfo section) {
        this.focusedSection = section;
    }

    /**
     * True only when a fast scroll is active, a section is focused, and the item at this position
     * belongs to that exact section object.
     */
    protected boolean isHighlighted(int position) {
        AllAppsItems.AppItem item = getItemAt(position);
        return fastScrolling && focusedSection != null && item != null && item.sectionInfo == focusedSection;
    }

    protected boolean shouldAnimate() {
        return fastScrolling;
    }

    /**
     * The search bar controller when it is the default one (the bar with the typed text).
     */
    protected java.util.Optional<DefaultAppSearchController> getSearchController() {
        // Empty when there is no controller or when it is of another type.
        return getSearchControllerOptional().filter(DefaultAppSearchController.class::isInstance)
                .map(DefaultAppSearchController.class::cast);
    }

    /**
     * Rebinds the icons, so their labels follow the current apps.
     */
    public void updateIconLabels(boolean animate) {
        AllAppsItems.notifyChanged(this);
    }

    /**
     * The list pulls past its ends only outside a search.
     */
    public boolean isOverScrollEnabled() {
        return !getAppList().isSearchActive();
    }

    protected void setupFastScrollItem(View iconView) {
        BaseRecyclerViewFastScrollBar.FocusApplicator.attach(iconView, 3);
    }

    protected int getItemLayoutRes() {
        return R.layout.all_apps_icon;
    }

    protected RecyclerView.ItemAnimator getItemAnimator() {
        return null;
    }

    protected abstract void bindGameViewHolder(AllAppsItems.AppItem item, AppViewHolder holder, int position);

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // Resets scale and dim without animation before binding, so a recycled view does not keep
        // the highlight from its previous position.
        View iconView = GameAppsHelper.findIconView(holder.itemView);
        BaseRecyclerViewFastScrollBar.FocusApplicator.applyScaled(iconView, false, false);
        BaseRecyclerViewFastScrollBar.FocusApplicator.applyDimmed(iconView, false, false);
        AllAppsItems.AppItem item = getItemAt(position);
        // With no item at this position, the view stays reset and onBindItem is not called.
        if (item == null) {
            return;
        }

        switch (holder.getItemViewType()) {
            // Types 0 and 15 are the bare spacer and the placeholder from onCreateViewHolder, so
            // they have nothing to bind.
            case 0:
            case 15:
                break;
            case 1:
                bindAppIcon(item, holder, position);
                break;
            case 3:
                bindEmptyState(item, holder);
                break;
            case 5:
                // Type 5 holders are created as search-market rows, yet each bind sets them to
                // GONE.
                holder.itemView.setVisibility(View.GONE);
                break;
            case 20:
                bindGameItem(item, holder, position);
                break;
            case 21:
                bindRecommendItem(item, holder, position);
                break;
            default:
                bindGameViewHolder(item, holder, position);
                break;
        }

        // Runs after every type-specific bind, so subclasses can add to any cell.
        onBindItem(item, holder, position);
    }

    protected abstract AppViewHolder createCustomViewHolder(ViewGroup parent, int viewType);

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppViewHolder holder;
        switch (viewType) {
            case 0:
                // A bare empty View serves as a spacer cell.
                holder = new AppViewHolder(new View(parent.getContext()));
                break;
            case 1:
                holder = createAppViewHolder(parent);
                break;
            case 3:
                holder = createEmptySearchViewHolder(parent);
                break;
            case 5:
                holder = createSearchMarketViewHolder(parent);
                break;
            case 15:
                holder = createPlaceholderViewHolder(parent);
                break;
            case 20:
                holder = createGameViewHolder(parent);
                break;
            case 21:
                holder = createRecentViewHolder(parent);
                break;
            default:
                holder = createCustomViewHolder(parent, viewType);
                // A subclass that does not know the type returns null. The placeholder fallback
                // ensures this method never returns null.
                if (holder == null) {
                    holder = createPlaceholderViewHolder(parent);
                }
                break;
        }

        // Every holder passes through here so title holders get captured.
        registerHolder(holder, viewType);
        return holder;
    }

    protected void onBindItem(AllAppsItems.AppItem item, AppViewHolder holder, int position) {
        // no-op
    }

    /**
     * Keeps the latest title holder of each kind. Action titles also receive the adapter's click
     * listener, which their taps on action ids 22 and 23 forward to.
     */
    protected void registerHolder(AppViewHolder holder, int viewType) {
        if (holder instanceof TitleViewHolder) {
            if (AllAppsItems.isRefreshTitleType(viewType)) {
                this.titleHolder = (TitleViewHolder) holder;
            } else if (AllAppsItems.isActionTitleType(viewType)) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.setClickListener(getClickListener());
                this.gameHeaderHolder = titleViewHolder;
            }
        }
    }

    public void setSearchQuery(String query) {
        // A null query stores an empty query and an empty message. The query abc stores abc and
        // formats the no-results string with it.
        this.searchQuery = query != null ? query : "";
        if (!TextUtils.isEmpty(query)) {
            String message = getLauncher().getResources().getString(R.string.all_apps_no_search_results);

            this.emptyStateText = String.format(message, query);
        } else {
            emptyStateText = "";
        }
    }

    /**
     * Shows or hides the action title's click view and stops the refresh title's spin. Either
     * holder may not have been created yet.
     */
    public void updateHolderVisibility(boolean showRefresh) {
        if (this.gameHeaderHolder != null) {
            this.gameHeaderHolder.setClickViewHidden(showRefresh);
        }

        if (this.titleHolder != null) {
            this.titleHolder.cancelRefreshAnim();
        }
    }
}
