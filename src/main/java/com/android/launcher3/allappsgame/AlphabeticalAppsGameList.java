/*
 * Keeps the app set and turns it into the flat item list that the game-styled all-apps grid shows.
 * Apps live in a map keyed by component. Each mutator rebuilds the sorted list, lets the helper
 * model refresh its data, then rebuilds the items and notifies the attached adapter. Outside
 * search the items run in this order: a game section, a push and recommendation section, the
 * alphabetical sections, and finally the apps with the odd section name, each block padded to
 * whole rows. A last pass gives each item its row and column; no items are built until setAdapter
 * is called.
 */
package com.android.launcher3.allappsgame;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.allapps.AllAppsItems;
import com.android.launcher3.allapps.AppsListProvider;
import com.android.launcher3.util.ComponentKey;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.h5center.game.HotGameModel;
import com.transsion.xlauncher.push.bean.ProgramData;
import com.transsion.xlauncher.recommend.RecommendItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

class AlphabeticalAppsGameList implements AppsListProvider {

    private final List<AppInfo> apps = new ArrayList<>();
    /**
     * The map is the source of truth. apps holds its valid members in sorted order, and
     * displayedApps holds the apps placed by the last item build.
     */
    private final HashMap<ComponentKey, AppInfo> appsByComponent = new HashMap<>();
    private final List<AppInfo> displayedApps = new ArrayList<>();
    private final List<AllAppsItems.AppItem> adapterItems = new ArrayList<>();
    private final List<AllAppsItems.SectionInfo> sectionInfos = new ArrayList<>();
    private final List<AllAppsItems.RowInfo> rowInfos = new ArrayList<>();

    private final GameAppsHelper model;
    private final Launcher launcher;

    /**
     * Null means search is off. Any non-null list, even an empty one, means search is on and gives
     * the result order.
     */
    private ArrayList<ComponentKey> filterComponents;
    private final ArrayList<RecommendItem> pushRecommendations = new ArrayList<>();
    private RecyclerView.Adapter<?> recyclerAdapter;
    private int columnCount;


    public AlphabeticalAppsGameList(Launcher launcher) {
        this.launcher = launcher;
        model = new GameAppsHelper();
    }

    /**
     * Returns the number of empty cells needed to fill up the last row of a section.
     *
     * @return The amount of padding that needs to be added (if working in GridLayoutManager mode).
     */
    private int getRowPadding(int itemCount) {
        // With 4 columns and 10 items, 10 % 4 = 2, so 4 - 2 = 2 padding cells are needed. With 8
        // items the outer modulo turns 4 into 0. With one column, or a column count still 0, no
        // padding is added.
        return columnCount > 1 ? (columnCount - (itemCount % columnCount)) % columnCount : 0;
    }

    private List<AppInfo> getDisplayedApps() {
        if (isSearchActive()) {
            // Keeps the filter's order and drops keys that are no longer in the map, so results
            // for removed apps vanish. Outside search the live sorted list is returned.
            return filterComponents.stream().map(appsByComponent::get)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } else {
            return apps;
        }
    }

    private void rebuildAppList() {
        apps.clear();
        apps.addAll(GameAppsHelper.filterValidApps(appsByComponent.values()));
        apps.sort(LauncherAppState.getInstance().getAppNameComparator());
        // The model receives the freshly sorted list and the current column count before the
        // rebuild, because the game and push sections are read from it.
        model.updateGameApps(launcher, this.apps,columnCount);
        rebuildAdapterItems();
    }

    private void rebuildAdapterItems() {
        // With no adapter the item lists keep their previous contents, although apps has already
        // been refreshed.
        if (recyclerAdapter == null) {
            return;
        }

        displayedApps.clear();
        adapterItems.clear();
        sectionInfos.clear();
        int rowPosition = 0;
        int appPosition = 0;
        boolean hasGames = false, hasPushItems = false;
        String lastSectionName = null;
        AllAppsItems.SectionInfo lastSectionInfo = null;
        if (!isSearchActive()) {
            // Game section: a header of type 23, the games, row padding, then a footer of type 25.
            // Games are not added to displayedApps, so getItemCount leaves them out.
            List<ProgramData> gameList = model.getGameProgramData(launcher, columnCount);
            if (!gameList.isEmpty()) {
                hasGames = true;
                lastSectionName = "\u2664";
                AllAppsItems.SectionInfo gameSectionInfo = new AllAppsItems.SectionInfo();
                sectionInfos.add(gameSectionInfo);
                adapterItems.add(AllAppsItems.asSectionItem(rowPosition,
                        gameSectionInfo, 23, lastSectionName, model.getHeaderTitle(launcher)));
                ++rowPosition;
                int itemCount = gameList.size();
                int rowPadding = getRowPadding(itemCount);
                for (int app_position = 0; app_position < itemCount; app_position++) {
                    // rowPosition and appPosition run on across all sections, while numApps
                    // restarts for each section and serves as the index within it.
                    AllAppsItems.AppItem gameItem = HotGameModel.createAdapterItem(rowPosition++,gameSectionInfo,lastSectionName,gameSectionInfo.numApps++,appPosition++,gameList.get(app_position),true,app_position);
                    if (gameSectionInfo.firstAppItem == null) {
                        gameSectionInfo.firstAppItem = gameItem;
                    }
                    gameItem.maxCount = itemCount + rowPadding;
                    adapterItems.add(gameItem);
                }
                for (int p = 0; p < rowPadding; p++) {
                    adapterItems.add(AllAppsItems.asPaddingItem(itemCount + rowPadding,rowPosition++,gameSectionInfo.numApps++,gameSectionInfo,lastSectionName));
                }
                adapterItems.add(AllAppsItems.asSectionItem(rowPosition++,
                        gameSectionInfo, 25, lastSectionName,null));
            }
        }

        if (!isSearchActive()) {
            final GameAppsHelper helper = model;
            // Push apps and recommendations share one section and are padded together. For
            // example, 3 push apps and 2 recommendations with 4 columns give 5 items plus 3
            // padding cells, so maxCount is 8.
            List<RecommendItem> recommendItemList = helper.getRecommendations(launcher, pushRecommendations, this.columnCount);
            List<AppInfo> visiblePushItems = helper.getLimitedRecommendations(this.columnCount, recommendItemList.size());
            if (!visiblePushItems.isEmpty()) {
                hasPushItems = true;
                lastSectionName = "\u2661";
                AllAppsItems.SectionInfo pushSectionInfo = new AllAppsItems.SectionInfo();
                sectionInfos.add(pushSectionInfo);
                adapterItems.add(AllAppsItems.asPushHeader(rowPosition,pushSectionInfo,lastSectionName,launcher.getResources().getString(R.string.category_launcher_push)));
                int itemCount = visiblePushItems.size() + recommendItemList.size();
                int rowPadding = getRowPadding(itemCount);
                final Iterator<AppInfo> pushForDisplay = visiblePushItems.iterator();
                ++rowPosition;

                while (pushForDisplay.hasNext()) {
                    AppInfo item = pushForDisplay.next();
                    // !hasGames is true only when no game section comes before this one.
                    AllAppsItems.AppItem decoItem = AllAppsItems.asApp(rowPosition++, pushSectionInfo, lastSectionName, pushSectionInfo.numApps++,item,appPosition++, !hasGames, true,true);
                    if (pushSectionInfo.firstAppItem == null) {
                        pushSectionInfo.firstAppItem = decoItem;
                    }
                    decoItem.maxCount = itemCount + rowPadding;
                    adapterItems.add(decoItem);
                    displayedApps.add(item);
                }

                for (RecommendItem item2 : recommendItemList) {
                    AllAppsItems.AppItem decoItem = AllAppsItems.asRecommendApp(rowPosition++, pushSectionInfo, lastSectionName, pushSectionInfo.numApps++, item2.getApp(),appPosition++,item2.getData(),!hasGames, true);
                    if (pushSectionInfo.firstAppItem == null) {
                        pushSectionInfo.firstAppItem = decoItem;
                    }
                    decoItem.maxCount = itemCount + rowPadding;
                    adapterItems.add(decoItem);
                    displayedApps.add(item2.getApp());
                }

                for (int paddingIndex = 0; paddingIndex < rowPadding; paddingIndex++) {
                    adapterItems.add(AllAppsItems.asPaddingItem(itemCount + rowPadding,rowPosition++,pushSectionInfo.numApps++,pushSectionInfo,lastSectionName));
                }
            }
        }

        // Go through the remaining apps and group them into sections
        final List<AppInfo> oddAppsForDisplay = new ArrayList<>();
        List<AppInfo> appsForDisplay = getDisplayedApps();
        int itemCount = appsForDisplay.size();
        int rowPadding = getRowPadding(itemCount);
        boolean hasHeader = false;
        // Index of the app among all remaining apps, including padding items
        int sectionAppIndex = 0;
        // lastSectionInfo is still null here, because the game and push sections use their own
        // section objects. The first regular app therefore always opens a new section.
        for (AppInfo item : appsForDisplay) {
            String sectionName = LauncherAppState.getInstance().computeSectionName(item.getTitle());

            // Handle sections of items
            if ("\u2026".equals(sectionName)) {
                // Outside search these apps are appended after every named section. During search
                // they are left out of the items and of displayedApps.
                oddAppsForDisplay.add(item);
                continue;
            } else if (lastSectionInfo == null || !sectionName.equals(lastSectionName)) {
                lastSectionInfo = new AllAppsItems.SectionInfo();
                sectionInfos.add(lastSectionInfo);
                lastSectionName = sectionName;
                // Only the first regular section gets the all-apps title header, and never during
                // search.
                if (!hasHeader && !isSearchActive()) {
                    hasHeader = true;
                    adapterItems.add(AllAppsItems.asAllAppsHeader(rowPosition,lastSectionInfo, sectionName, launcher.getResources().getString(R.string.text_az_all_app_title)));
                    ++rowPosition;
                }
            }

            // The first-row flag is true only for the first columnCount regular apps, and only
            // when no game or push section came first.
            AllAppsItems.AppItem appItem = AllAppsItems.asApp(rowPosition++, lastSectionInfo, sectionName, sectionAppIndex,item,appPosition++, sectionAppIndex < columnCount && !hasPushItems && !hasGames,hasPushItems,false);
            sectionAppIndex++;
            lastSectionInfo.numApps++;
            if (lastSectionInfo.firstAppItem == null) {
                lastSectionInfo.firstAppItem = appItem;
            }
            // Every regular item, odd ones included, gets the same maxCount: all displayed apps
            // plus padding.
            appItem.maxCount = itemCount + rowPadding;
            adapterItems.add(appItem);
            displayedApps.add(item);
        }
        // Append the items not belonging to a proper section if not searching
        if (!isSearchActive() && !oddAppsForDisplay.isEmpty()) {
            for (AppInfo info : oddAppsForDisplay) {
                // All the odd apps share one section, opened on the first of them.
                if (lastSectionInfo == null || !"\u2026".equals(lastSectionName)) {
                    lastSectionInfo = new AllAppsItems.SectionInfo();
                    sectionInfos.add(lastSectionInfo);
                    lastSectionName = "\u2026";
                }

                AllAppsItems.AppItem appItem = AllAppsItems.asApp(rowPosition++, lastSectionInfo, "\u2026", sectionAppIndex,info,appPosition++, false, hasPushItems,false);
                sectionAppIndex++;
                lastSectionInfo.numApps++;
                if (lastSectionInfo.firstAppItem == null) {
                    lastSectionInfo.firstAppItem = appItem;
                }
                appItem.maxCount = itemCount + rowPadding;
                adapterItems.add(appItem);
                displayedApps.add(info);
            }
        }

        if (lastSectionInfo != null && !this.isSearchActive()) {
            // Padding follows only the last section, so the regular block is padded as a whole
            // rather than per letter.
            for (int padding = 0; padding < rowPadding; padding++) {
                adapterItems.add(AllAppsItems.asPaddingItem(itemCount + rowPadding,rowPosition++,sectionAppIndex++,lastSectionInfo,lastSectionName));
                lastSectionInfo.numApps++;
            }
        }

        // During search the list ends with a footer, preceded by an empty-result row when nothing
        // matched. Outside search an empty app set yields one row flagged emptyApps. So a build
        // with an adapter never leaves the items empty.
        if (this.isSearchActive()) {
            if (this.isSearchResultEmpty()) {
                adapterItems.add(AllAppsItems.asEmptySearch(rowPosition++));
            }
            adapterItems.add(AllAppsItems.asSearchFooter(rowPosition));
        } else if (this.apps.isEmpty()) {
            AllAppsItems.AppItem empty = AllAppsItems.asEmptySearch(rowPosition);
            empty.emptyApps = true;
            adapterItems.add(empty);
        }

        rowInfos.clear();
        // rn starts at -1 so that the first row is 0. With a column count of 0, no rows are
        // recorded and row fields keep their old values.
        int rn = -1, ln = 0, totalNumAppsInSection2 = this.columnCount;
        if (totalNumAppsInSection2 != 0) {
            int itemsSinceLastRow = 0;
            for (AllAppsItems.AppItem item : adapterItems) {
                item.rowIndex = 0;
                // Type 0 and full-row items each take a row of their own and restart the grid
                // count, while grid items wrap every columnCount. With 4 columns, a header then
                // six apps give rows 0,1,1,1,1,2,2 and rowAppIndex 0..3 then 0..1. The grid
                // adapter reads rowAppIndex as the column.
                if (item.viewType == 0) {
                    item.rowIndex = ++rn;
                    rowInfos.add(new AllAppsItems.RowInfo(item));
                } else if (AllAppsItems.isFullRowItem(item)) {
                    item.rowIndex = ++rn;
                    rowInfos.add(new AllAppsItems.RowInfo(item));
                } else {
                    if (AllAppsItems.isGridItem(item)) {
                        if (itemsSinceLastRow % totalNumAppsInSection2 == 0) {
                            ++rn;
                            rowInfos.add(new AllAppsItems.RowInfo(item));
                            ln = 0;
                        }
                        item.rowIndex = rn;
                        item.rowAppIndex = ln++;
                        itemsSinceLastRow++;
                    }
                    // Other items do not affect the current row
                    continue;
                }
                // Headers and full row items start counting the grid items anew
                itemsSinceLastRow = 0;
            }
        }

        if (recyclerAdapter != null) {
            LauncherLog.debug("AlphabeticalAppsGameList>> to call notifyDataSetChanged()");
            AllAppsItems.notifyChanged(recyclerAdapter);
        }

    }

    @Override
    public int getItemCount() {
        // Counts only the push, recommended and regular apps placed by the last build, not
        // headers, padding or games.
        return displayedApps.size();
    }

    @Override
    public List<AllAppsItems.AppItem> getItems() {
        return this.adapterItems;
    }

    @Override
    public boolean isSearchResultEmpty() {
        // Reads displayedApps from the last build, so it is current only once setFilterComponents
        // has rebuilt.
        return filterComponents != null && displayedApps.isEmpty();
    }

    @Override
    public boolean isSearchActive() {
        return filterComponents != null;
    }

    public void setApps(List<AppInfo> apps) {
        // Merges into the existing set through addApps; setAppsAndFilters and setAllApps clear the
        // set first.
        this.addApps(apps);
    }

    public ArrayList<ComponentKey> getSectionComponents() {
        return model.getPinnedKeys();
    }

    @Override
    public synchronized List<AppInfo> getApps() {
        // Returns the internal list itself, which each rebuildAppList clears and refills.
        return apps;
    }

    public List<AllAppsItems.RowInfo> getRowInfos() {
        return this.rowInfos;
    }

    public ArrayList<AppInfo> getRecentApps() {
        return model.getRecentApps();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public List<AllAppsItems.SectionInfo> getSectionHeaders() {
        return sectionInfos;
    }

    public void removeApps(List<AppInfo> apps) {
        for(AppInfo app: apps)
        {
            appsByComponent.remove(app.getComponentKey());
        }
        this.rebuildAppList();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerAdapter = adapter;
    }

    public void setAppsAndFilters(List<AppInfo> presorted, List<ComponentKey> sections) {
        // The map is cleared before setApps so that the given list replaces the set instead of
        // merging into it.
        model.setPinnedKeys(sections);
        appsByComponent.clear();
        this.setApps(presorted);
    }

    public void setColumnCount(int columnCount) {
        // Only the items are rebuilt; the model keeps the column count it was last given until the
        // next rebuildAppList.
        this.columnCount = columnCount;
        this.rebuildAdapterItems();
    }

    public void setFilterComponents(ArrayList<ComponentKey> filterComponents) {
        // Compared by reference: a new list with equal contents still triggers a rebuild, while
        // editing the current list in place does not. Passing null ends search.
        if (this.filterComponents != filterComponents) {
            this.filterComponents = filterComponents;
            this.rebuildAdapterItems();
        }
    }

    public void addApps(List<AppInfo> apps) {
        for(AppInfo app: apps) {
            // Removing the entry under the old key first keeps an app whose component key changed
            // from being listed twice.
            ComponentKey key = app.getOldComponentKey();
            if(key != null)appsByComponent.remove(key);
            appsByComponent.put(app.getComponentKey(), app);
        }
        this.rebuildAppList();
    }

    public void refresh() {
        this.rebuildAppList();
    }

    /**
     * Replaces the whole app set (the model's bind of all apps).
     */
    public void setAllApps(List<AppInfo> apps) {
        appsByComponent.clear();
        addApps(apps);
    }

    /**
     * Drops every app; the list shows its empty row.
     */
    public void clear() {
        appsByComponent.clear();
        rebuildAppList();
    }

    /**
     * Shows the given apps as search results, in their order.
     */
    public void setSearchResults(List<AppInfo> results) {
        // Always builds a fresh list, so the reference check in setFilterComponents always
        // rebuilds.
        setFilterComponents(results.stream().map(AppInfo::getComponentKey)
                .collect(Collectors.toCollection(ArrayList::new)));
    }

    @Override
    public int getSectionCount() {
        return sectionInfos.size();
    }

    public boolean isEmpty() {
        // Stays true only until a build runs with an adapter attached, since each such build adds
        // at least one item.
        return adapterItems.isEmpty();
    }

    /**
     * The loading message stands centred; the no-results message of a search starts at the edge.
     */
    public boolean shouldCenterEmptyText() {
        return !isSearchActive();
    }

    public void setPushRecommendations(List<RecommendItem> items) {
        // The items are copied into the owned list, so later changes to the caller's list have no
        // effect.
        pushRecommendations.clear();
        pushRecommendations.addAll(items);
        this.rebuildAppList();
    }

    public void setFilterItems(List<ComponentKey> filterItems) {
        // Makes the same pinned-key update as setAppsAndFilters but keeps the current apps.
        model.setPinnedKeys(filterItems);
        this.rebuildAppList();
    }
}
