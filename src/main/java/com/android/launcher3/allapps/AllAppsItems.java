package com.android.launcher3.allapps;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.transsion.xlauncher.recommend.CustomPlanBean;

/**
 * The rows of the all-apps list: app icons in a grid, section headers and footers, padding cells
 * and the search states. Each item knows its section and where it sits in its row.
 */
public final class AllAppsItems {

    public static final int TYPE_SECTION = 0;
    public static final int TYPE_ICON = 1;
    public static final int TYPE_EMPTY_SEARCH = 3;
    public static final int TYPE_SEARCH_MARKET = 5;
    public static final int TYPE_PADDING = 15;
    public static final int TYPE_RECENT_HEADER = 16;
    public static final int TYPE_APPS_HEADER = 17;
    public static final int TYPE_GAME = 20;
    public static final int TYPE_RECOMMEND = 21;
    public static final int TYPE_GAME_HEADER = 23;
    public static final int TYPE_FOOTER = 25;

    private AllAppsItems() {
    }

    /**
     * A section of the list (the games, the recent and recommended apps, one letter).
     */
    public static class SectionInfo {
        /** The number of items counted in the section. */
        public int numApps;
        /** The first item of the section, which fast scrolling jumps to. */
        public AppItem firstAppItem;
    }

    /**
     * One row of the grid, by its first item.
     */
    public static class RowInfo {
        public final AppItem firstItem;
        /** The row's measured height with its margins, which fast scrolling sums up. */
        public float touchFraction;

        public RowInfo(AppItem firstItem) {
            this.firstItem = firstItem;
        }
    }

    /**
     * One item of the list.
     */
    public static class AppItem {
        public int position;
        public int viewType;
        public String sectionName = "";
        public SectionInfo sectionInfo;
        /** The index of the item inside its section. */
        public int sectionAppIndex = -1;
        public int rowIndex;
        public int rowAppIndex;
        /** The item count of the section including padding, so the last row can be found. */
        public int maxCount;
        public AppInfo appInfo;
        public int appIndex = -1;
        public CustomPlanBean planBean;
        public boolean recent;
        public boolean recommended;
        public boolean firstRow;
        public boolean inPushSection;
        public boolean isDivider;
        public boolean clearText;
        public boolean emptyApps;
        public String title;
        public int actionId;
        public int itemType;

        public String getTitle() {
            if (title != null) {
                return title;
            }
            return appInfo != null && appInfo.title != null ? appInfo.title.toString() : "";
        }
    }

    private static AppItem item(int position, int viewType, SectionInfo section, String sectionName) {
        AppItem item = new AppItem();
        item.position = position;
        item.viewType = viewType;
        item.sectionInfo = section;
        item.sectionName = sectionName;
        return item;
    }

    public static AppItem asApp(int position, SectionInfo section, String sectionName, int sectionAppIndex,
            AppInfo appInfo, int appIndex, boolean firstRow, boolean inPushSection, boolean recent) {
        AppItem item = item(position, TYPE_ICON, section, sectionName);
        item.sectionAppIndex = sectionAppIndex;
        item.appInfo = appInfo;
        item.appIndex = appIndex;
        item.firstRow = firstRow;
        item.inPushSection = inPushSection;
        item.recent = recent;
        return item;
    }

    /**
     * An app that a promotion plan recommends, shown with the plan's own icon.
     */
    public static AppItem asRecommendApp(int position, SectionInfo section, String sectionName, int sectionAppIndex,
            AppInfo appInfo, int appIndex, CustomPlanBean plan, boolean firstRow, boolean inPushSection) {
        AppItem item = asApp(position, section, sectionName, sectionAppIndex, appInfo, appIndex, firstRow,
                inPushSection, false);
        item.viewType = plan != null ? TYPE_RECOMMEND : TYPE_ICON;
        item.planBean = plan;
        item.recommended = true;
        return item;
    }

    /**
     * An empty cell that fills the last row of a section.
     */
    public static AppItem asPaddingItem(int maxCount, int position, int sectionAppIndex, SectionInfo section,
            String sectionName) {
        AppItem item = item(position, TYPE_PADDING, section, sectionName);
        item.sectionAppIndex = sectionAppIndex;
        item.maxCount = maxCount;
        return item;
    }

    /**
     * A header or footer of a section; clicks on it act by its type.
     */
    public static AppItem asSectionItem(int position, SectionInfo section, int viewType, String sectionName,
            String title) {
        AppItem item = item(position, viewType, section, sectionName);
        item.title = title;
        item.actionId = viewType;
        return item;
    }

    public static AppItem asAllAppsHeader(int position, SectionInfo section, String sectionName, String title) {
        return asSectionItem(position, section, TYPE_APPS_HEADER, sectionName, title);
    }

    public static AppItem asPushHeader(int position, SectionInfo section, String sectionName, String title) {
        return asSectionItem(position, section, TYPE_RECENT_HEADER, sectionName, title);
    }

    public static AppItem asEmptySearch(int position) {
        AppItem item = item(position, TYPE_EMPTY_SEARCH, null, "");
        item.clearText = true;
        return item;
    }

    public static AppItem asSearchFooter(int position) {
        return item(position, TYPE_SEARCH_MARKET, null, "");
    }

    /**
     * Whether the item takes one cell of the grid.
     */
    public static boolean isGridItem(AppItem item) {
        int t = item.viewType;
        return t == TYPE_ICON || t == TYPE_GAME || t == TYPE_RECOMMEND || t == TYPE_PADDING;
    }

    /**
     * Whether the item takes a whole row.
     */
    public static boolean isFullRowItem(AppItem item) {
        int t = item.viewType;
        return t == TYPE_EMPTY_SEARCH || t == TYPE_SEARCH_MARKET || isRefreshTitleType(t) || isActionTitleType(t)
                || t == TYPE_APPS_HEADER;
    }

    /**
     * The header with a refresh button (the recent apps).
     */
    public static boolean isRefreshTitleType(int viewType) {
        return viewType == TYPE_RECENT_HEADER;
    }

    /**
     * The headers and footers that act on a click (the games).
     */
    public static boolean isActionTitleType(int viewType) {
        return viewType == TYPE_GAME_HEADER || viewType == TYPE_FOOTER;
    }

    public static void notifyChanged(RecyclerView.Adapter<?> adapter) {
        adapter.notifyDataSetChanged();
    }
}
