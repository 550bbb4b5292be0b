/*
 * A recycler view for the games app list that adds letter-based fast scrolling. A section name
 * from the fast-scroll bar is matched against the list's section headers, and saveScrollState
 * records the current row. Pixel offsets are summed from row heights cached per view type, and the
 * gap is scrolled in ten steps on animation frames. Meanwhile the target section's bound icons are
 * dimmed and then highlighted. onMeasure refreshes the cached heights from the laid-out children,
 * so rows scrolled out of view can still be sized, and focus state is cleared when fast scrolling
 * finishes.
 */
package com.android.launcher3.allappsgame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BaseRecyclerView;
import com.android.launcher3.BaseRecyclerViewFastScrollBar;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.FastScrollHelper;
import com.android.launcher3.allapps.AllAppsItems;
import com.android.launcher3.allapps.AppListUtils;
import com.transsion.launcher.LauncherLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;

class AllAppsGameRecyclerView extends BaseRecyclerView implements FastScrollHelper.Callback {
    /**
     * Reused holder for the row index and decorated top found by saveScrollState before each
     * section jump.
     */
    private final ScrollState scrollState = new ScrollState();
    /**
     * Icon views scaled up for the focused section; clearHighlightedViews scales them back and
     * empties the list.
     */
    private final ArrayList<View> highlightedViews = new ArrayList<>();
    /**
     * Per-frame pixel offsets for the scroll animation; its length of ten sets the number of
     * frames.
     */
    private final int[] scrollStepOffsets = new int[10];
    /**
     * Last positive row height seen for each view type, read back whenever a row's own height is
     * not positive.
     */
    private final SparseIntArray viewTypeHeights = new SparseIntArray();

    private AlphabeticalAppsGameList appList;
    /**
     * Adapter position where the focused section starts; set to -1 when fast scrolling finishes.
     */
    private int focusedSectionIndex;
    private AllAppsItems.SectionInfo lastFocusedSection;
    /**
     * Mirrors the fast-scroll drag state given to setFastScrollDragging.
     */
    private boolean fastScrolling;
    /**
     * Holds the view type of the previous child during remeasureSections, and is reset to -1
     * before each pass.
     */
    private int lastRowIndex;
    /**
     * Index of the next offset to apply; reaching the array length ends the animation.
     */
    private int scrollStepIndex;

    /**
     * Each frame reapplies the dim state to the section's bound holders, scrolls by the next
     * offset and reposts itself. After the tenth step it applies the final dim state with update
     * off and highlights the section.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollStepIndex < scrollStepOffsets.length) {
                // continue to scroll
                updateSectionFastScroll(focusedSectionIndex, false, true);
                scrollBy(0, scrollStepOffsets[scrollStepIndex]);
                ++scrollStepIndex;
                postOnAnimation(scrollRunnable);
            } else {
                updateSectionFastScroll(focusedSectionIndex, false, false);
                setSectionFastScrollFocused(focusedSectionIndex);
            }
        }
    };

    public AllAppsGameRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsGameRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AllAppsGameRecyclerView(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // This disables RecyclerView from delaying pressed state for scrolling.
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addOnItemTouchListener(this);
    }

    @Override
    public void onFastScrollFinished() {
        super.onFastScrollFinished();

        clearHighlightedViews();
        focusedSectionIndex = -1;
        lastFocusedSection = null;
    }

    /**
     * The list counts as unavailable when none is set, during a search, or when it is empty; the
     * fast-scroll and measuring paths then do nothing.
     */
    private boolean isListUnavailable() {
        return appList == null || appList.isSearchActive() || appList.getItemCount() == 0;
    }

    private void applyAdapterFocus(AllAppsGameAdapter adapter) {
        adapter.setFocusedSection(lastFocusedSection);
    }

    /**
     * Scales up the icon inside the holder and remembers it so it can be scaled back later.
     */
    private void highlightViewHolder(RecyclerView.ViewHolder viewHolder) {
        View rowView = GameAppsHelper.findIconView(viewHolder.itemView);
        BaseRecyclerViewFastScrollBar.FocusApplicator.applyScaled(rowView, true, true);
        highlightedViews.add(rowView);
    }

    /** Returns the header name of each section, or an empty string where a section has none. */
    @Override
    public String[] getSectionNames() {
        if (!isListUnavailable()) {
            List<AllAppsItems.SectionInfo> sections = appList.getSectionHeaders();
            if (!sections.isEmpty()) {
                int size = sections.size();
                String[] copy = new String[size];
                for (int i = 0; i < size; i++) {
                    AllAppsItems.SectionInfo info = sections.get(i);
                    if (info.firstAppItem != null && !TextUtils.isEmpty(info.firstAppItem.sectionName)) {
                        copy[i] = sections.get(i).firstAppItem.sectionName;
                    } else {
                        copy[i] = "";
                    }
                }
                return copy;
            }
        }
        return new String[0];
    }

    @Override
    public void setPreviousSectionFastScrollFocused() {
        setSectionFastScrollFocused(focusedSectionIndex);
    }

    /**
     * A positive height is returned and, when update is set, cached for its view type as an int.
     * Zero or a negative height falls back to the cached value, which is 0 for a type never
     * measured. For example, height 0 for a type cached at 120 returns 120.
     */
    private float resolveSectionHeight(boolean update, int key, float height) {
        LauncherLog.debug("AllAppsGameRecyclerView checkHeightValue viewType=" + key + " height=" + height);
        if (height > 0) {
            if (update) {
                viewTypeHeights.put(key,(int) height);
            }
        } else {
            height = viewTypeHeights.get(key);
        }
        return height;
    }

    private void clearHighlightedViews() {
        highlightedViews.forEach(view -> BaseRecyclerViewFastScrollBar
                .FocusApplicator.applyScaled(view, false, true));
        highlightedViews.clear();
    }

    /**
     * Both offsets start at the top padding, and the current one also subtracts the saved row's
     * decorated top. Each row whose first item's index is below the saved or target index adds its
     * height. The loop breaks at the first row past both, so rows must be in ascending order. For
     * example, with padding 10, saved row 2 at top -30, target row 4 and 60 px rows: current is
     * 160, target is 250.
     */
    private void scrollToSectionProgress(ScrollState stateOut,
                                         AllAppsItems.AppItem toItem) {
        stopScroll();
        float toHeight = getPaddingTop();
        float curHeight = getPaddingTop() - stateOut.top;
        LauncherLog.debug("AllAppsGameRecyclerView scrollToPositionAtProgress start: " +
                "toHeight=" + toHeight + " curHeight=" + curHeight + " stateOut.rowIndex="
                + stateOut.rowIndex + " toItem.rowIndex=" + toItem.rowIndex);

        for (AllAppsItems.RowInfo info : appList.getRowInfos()) {
            if (info.firstItem == null) {
                LauncherLog.debug("AllAppsGameRecyclerView scrollToPositionAtProgress " +
                        "error: info.firstItem == null, info=" + info);
                continue;
            }
            LauncherLog.debug("AllAppsGameRecyclerView scrollToPositionAtProgress " +
                    "doing: rowIndex=" + info.firstItem.rowIndex +
                    " touchFraction=" + info.touchFraction);
            boolean last = true;
            if (info.firstItem.rowIndex < stateOut.rowIndex) {
                curHeight += resolveSectionHeight(false, info.firstItem.viewType, info.touchFraction);
                LauncherLog.debug("AllAppsGameRecyclerView scrollToPositionAtProgress " +
                        "doing: curHeight=" + curHeight);
                last = false;
            }
            if (info.firstItem.rowIndex < toItem.rowIndex) {
                toHeight += resolveSectionHeight(false, info.firstItem.viewType, info.touchFraction);
                LauncherLog.debug("AllAppsGameRecyclerView scrollToPositionAtProgress " +
                        "doing: toHeight=" + toHeight);
                last = false;
            }
            if (last) {
                LauncherLog.debug("AllAppsGameRecyclerView scrollToPositionAtProgress " +
                        "end: toHeight=" + toHeight + " curHeight=" + curHeight);
                break;
            }
        }

        // During a drag, when the target section differs, the old section's holders get
        // applyDimmed with focus set and lose their highlight before the focus moves.
        if (lastFocusedSection != toItem.sectionInfo && fastScrolling) {
            // reset the old focus.
            LauncherLog.debug("onTouchLetter Reset the last focused section");
            updateSectionFastScroll(focusedSectionIndex, true, true);
            clearHighlightedViews();
        }

        // Focus moves before the animation starts, so the runnable dims and highlights the new
        // section.
        focusedSectionIndex = toItem.position;
        lastFocusedSection = toItem.sectionInfo;

        startScrollAnimation((int) curHeight, (int) toHeight);

        updateSectionFastScroll(focusedSectionIndex, false, true);
        setSectionFastScrollFocused(focusedSectionIndex);

    }

    /**
     * Cancels any running animation, then splits the distance into ten integer steps with the
     * remainder added to the last, so the steps sum exactly to end minus start. For example, 95 px
     * gives nine steps of 9 and a last step of 14.
     */
    private void startScrollAnimation(final int start, final int end) {
        removeCallbacks(scrollRunnable);
        int step = scrollStepOffsets.length;
        if (step > 0) {
            int diff = end - start;
            int offset = diff / step;
            for (int i = 0; i < step; i++) {
                scrollStepOffsets[i] = offset;
            }
            scrollStepOffsets[step - 1] += diff - (offset * step);
        }
        scrollStepIndex = 0;
        postOnAnimation(scrollRunnable);
    }

    /**
     * Looks for the first section header whose first app carries the given name, records the
     * current position and animates there. Returns the matched name, or null when the list is
     * unavailable, the name is empty or nothing matches.
     */
    public String scrollToSectionByName(String section) {
        LauncherLog.info("AllAppsGameRecyclerView scrollToSection:" + section);
        AllAppsItems.AppItem toItem = null;
        if (!isListUnavailable() && !TextUtils.isEmpty(section)) {
            for (AllAppsItems.SectionInfo info : appList.getSectionHeaders()) {
                if (info.firstAppItem != null
                        && TextUtils.equals(section, info.firstAppItem.sectionName)) {
                    toItem = info.firstAppItem;
                    break;
                }
            }

            if (toItem != null) {
                saveScrollState(scrollState);
                scrollToSectionProgress(scrollState, toItem);
            }
            return toItem != null ? toItem.sectionName : null;
        }
        return null;
    }

    /**
     * Empty when the adapter is not an AllAppsGameAdapter, so calls specific to that adapter are
     * skipped.
     */
    private Optional<AllAppsGameAdapter> getFastScrollAdapter() {
        return getAdapter() instanceof AllAppsGameAdapter
                ? Optional.of((AllAppsGameAdapter) getAdapter()) : Optional.empty();
    }

    /**
     * Does nothing without a focused section. Otherwise it tells the adapter which section is
     * focused and highlights each bound holder in it.
     */
    private void setSectionFastScrollFocused(final int focusedScrollSectionIndex) {
        if (lastFocusedSection == null) return;
        getFastScrollAdapter().ifPresent(adapter -> applyAdapterFocus(adapter));
        forEachSectionViewHolder(focusedScrollSectionIndex, lastFocusedSection,
                holder -> highlightViewHolder(holder));
    }

    /**
     * Applies applyDimmed with the given flags to each bound holder of the focused section; does
     * nothing when no section is focused.
     */
    private void updateSectionFastScroll(int focusedScrollSectionIndex, boolean isFocus, boolean update) {
        final AllAppsItems.SectionInfo focusedSection = lastFocusedSection;
        if (focusedSection == null) return;
        forEachSectionViewHolder(focusedScrollSectionIndex, focusedSection,
                viewHolder -> {
                    final View rowView = GameAppsHelper.findIconView(viewHolder.itemView);
                    BaseRecyclerViewFastScrollBar.FocusApplicator
                            .applyDimmed(rowView, isFocus, update);
                });
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }

    public void setAppList(AlphabeticalAppsGameList appList) {
        this.appList = appList;
    }

    @Override
    public void onScrollbarUpdate(int index) {
        // do nothing now.
    }

    @Override
    public void fillInContainerData(Bundle container) {
        container.putString("container", "all_apps");
        // sub_container is "search" only while a list is set and searching, and "a-z" otherwise.
        container.putString("sub_container", appList != null && appList.isSearchActive()
                ? "search" : "a-z");
    }

    @Override
    public void setFastScrollDragging(boolean dragging) {
        // The adapter is told first; the local flag is then read by scrollToSectionProgress and
        // restoreFastScrollFocus.
        getFastScrollAdapter().ifPresent(adapter -> adapter.setFastScrolling(dragging));
        fastScrolling = dragging;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // always reset the clipRect before dispatch draw
        final Rect padding = this.padding;
        canvas.clipRect(padding.left, padding.top,
                getWidth() - padding.right, getHeight() - padding.bottom);
        super.dispatchDraw(canvas);
    }

    /**
     * Refreshes the cached row heights from the children currently laid out; skipped when the list
     * is unavailable or has no items.
     */
    private void remeasureSections() {
        if (isListUnavailable()) return;
        final List<AllAppsItems.AppItem> items = appList.getItems();
        if (items.isEmpty()) return;
        lastRowIndex = -1;
        final List<AllAppsItems.RowInfo> infos = appList.getRowInfos();
        forEachAdapterItemWithView(items, (item, child) ->
                refreshRowHeight(infos, item, child));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        remeasureSections();
    }

    /**
     * Updates heights only when this child's view type differs from the previous child's, so a run
     * of same-type rows is measured once. It always returns true so every child is visited.
     */
    private Boolean refreshRowHeight(final List<AllAppsItems.RowInfo> infos,
                                     final AllAppsItems.AppItem item, final View child) {
        if (lastRowIndex != item.viewType) {
            lastRowIndex = item.viewType;
            updateSectionHeights(infos, item, child);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Section heights are re-measured in onMeasure.
    }

    public void setNumAppsPerRow(DeviceProfile grid, int spanCount) {
        // Per-column width: available width divided by column count, for example 1080 px over 5
        // columns gives 216.
        int maxScrollBarWidth = grid.availableWidth / grid.numColumns;
        AppListUtils.setMaxRecycledViews(getRecycledViewPool(), spanCount, maxScrollBarWidth);
    }

    /**
     * Pairs each laid-out child with the list item at its layout position. Children at NO_POSITION
     * or past the end of the list are skipped, and the walk stops as soon as the visitor returns
     * false.
     */
    private void forEachAdapterItemWithView(final List<AllAppsItems.AppItem> items,
                                            BiFunction<AllAppsItems.AppItem,
                                                    View, Boolean> visitor) {
        final int childCount = getChildCount();
        LauncherLog.debug("AllAppsGameRecyclerView forEachAdapterItemWithView getChildCount=" + childCount);
        AllAppsItems.AppItem item;
        View child;
        int childLayoutPosition;
        if (childCount == 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            childLayoutPosition = getChildLayoutPosition(child);
            LauncherLog.debug("AllAppsGameRecyclerView forEachAdapterItemWithView position=" + childLayoutPosition
                    + " child=" + child);
            if (childLayoutPosition < 0 || childLayoutPosition >= items.size()) {
                continue;
            }
            item = items.get(childLayoutPosition);
            if (!visitor.apply(item, child)) return;
        }
    }

    /**
     * Visits the holders for adapter positions from the start up to start plus numApps minus one,
     * skipping positions with no bound holder. For example, start 12 with 4 apps checks positions
     * 12 to 15.
     */
    private void forEachSectionViewHolder(final int focusedScrollSectionIndex,
                                          final AllAppsItems.SectionInfo info,
                                          final Consumer<RecyclerView.ViewHolder> visitor) {
        int total = info.numApps, i;
        RecyclerView.ViewHolder viewHolder;
        for (i = 0; i < total; i++) {
            viewHolder = findViewHolderForAdapterPosition(focusedScrollSectionIndex + i);
            if (viewHolder == null) continue;
            visitor.accept(viewHolder);
        }
    }

    @Override
    protected boolean supportOverScrollDecor() {
        return getAdapter() instanceof AllAppsGameAdapter &&
                ((AllAppsGameAdapter) getAdapter()).isOverScrollEnabled();
    }

    /**
     * Only while dragging: reapplies the highlight and then the dim state to the focused section's
     * bound holders.
     */
    public void restoreFastScrollFocus() {
        if (fastScrolling) {
            setSectionFastScrollFocused(focusedSectionIndex);
            updateSectionFastScroll(focusedSectionIndex, false, true);
        }
    }

    /**
     * Resets both fields to -1, then records the row index and decorated top of the first laid-out
     * child that is a fast-scroll target. With no layout manager, the top stays -1.
     */
    protected void saveScrollState(ScrollState stateOut) {
        stateOut.rowIndex = -1;
        stateOut.top = -1;
        final List<AllAppsItems.AppItem> items = appList.getItems();
        if (isListUnavailable() || items.isEmpty()) return;
        final RecyclerView.LayoutManager lm = getLayoutManager();
        forEachAdapterItemWithView(items, (item, child) -> {
            if (AppListUtils.isFastScrollTarget(item)) {
                stateOut.rowIndex = item.rowIndex;
                if (lm != null) stateOut.top = lm.getDecoratedTop(child);
                return false;
            }
            return true;
        });
    }

    /**
     * Every row whose first item shares the child's view type gets the child's measured height
     * plus its vertical margins, which is then cached; a zero result falls back to the cached
     * height. For example, 100 px with margins of 8 and 8 gives 116.
     */
    private void updateSectionHeights(final List<AllAppsItems.RowInfo> infos,
                                      final AllAppsItems.AppItem item,
                                      final View child) {
        for (AllAppsItems.RowInfo info : infos) {
            if (info.firstItem == null) continue;
            if (item.viewType != info.firstItem.viewType) continue;
            info.touchFraction = child.getMeasuredHeight();
            final ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                info.touchFraction += mlp.topMargin + mlp.bottomMargin;
            }
            info.touchFraction = resolveSectionHeight(true, info.firstItem.viewType, info.touchFraction);
            LauncherLog.debug("AllAppsGameRecyclerView setFastViewHeight touchFraction=" + info.touchFraction);
        }
    }

    /**
     * Same as scrollToTop: jumps to position 0 without animating.
     */
    public void jumpToTop() {
        scrollToTop();
    }
}
