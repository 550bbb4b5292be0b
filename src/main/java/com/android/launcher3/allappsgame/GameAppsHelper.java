/*
 * Builds and holds the game tab's app lists. updateGameApps matches a source list against the
 * pinned component keys from setPinnedKeys, tops the result up to a minimum size, sorts it by app
 * name, and stores it as both the recommended and the recent list. Each list is its own ArrayList
 * guarded by a lock on that list, and each getter returns a new ArrayList built from it so callers
 * can iterate without holding the lock. Every setter ignores empty input and keeps the earlier
 * contents. The class also trims hot-game data and recommendation items to the column count, and
 * picks the game header title from an A/B test format.
 */
package com.android.launcher3.allappsgame;

import android.text.TextUtils;
import android.view.View;

import com.afmobi.tudcsdk.R;
import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.ComponentKey;
import com.transsion.xlauncher.admedia.bean.AbTestBean;
import com.transsion.xlauncher.h5center.applet.AppletShortcutUtils;
import com.transsion.xlauncher.h5center.game.HotGameModel;
import com.transsion.xlauncher.h5center.H5SwitchUtils;
import com.transsion.xlauncher.push.PushHelper;
import com.transsion.xlauncher.push.bean.ProgramData;
import com.transsion.xlauncher.recommend.RecommendItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

class GameAppsHelper {
    private final ArrayList<ComponentKey> pinnedKeys = new ArrayList<>();
    private final ArrayList<AppInfo> recentApps = new ArrayList<>();
    private final ArrayList<AppInfo> recommendedApps = new ArrayList<>();

    /**
     * An app passes when it has no user, belongs to the current user, or its user handle's hash
     * code is 999.
     */
    private static boolean isVisibleApp(AppInfo app) {
        return app.user == null || UserHandleCompat.myUserHandle().equals(app.user) || (app.user.hashCode() == 999);
    }

    /**
     * Same test as isVisibleApp, applied to the key's user.
     */
    private boolean isVisibleKey(ComponentKey key) {
        return key.user == null || UserHandleCompat.myUserHandle().equals(key.user) || (key.user.hashCode() == 999);
    }

    /**
     * Drops null entries and apps of other users, returning a new list.
     */
    public static List<AppInfo> filterValidApps(Collection<AppInfo> apps) {
        return apps.stream()
                .filter(app -> app != null && isVisibleApp(app))
                .collect(Collectors.toList());
    }

    private List<ComponentKey> filterKeys(List<ComponentKey> keys) {
        return keys.stream()
                .filter(key -> isValidKey(key))
                .collect(Collectors.toList());
    }

    /**
     * Apps that carry a shortcut are copied with AppInfo.copyOf before they enter the game lists.
     * Other apps are used as they are.
     */
    private AppInfo toShortcutCopy(AppInfo original) {
        return original.getShortcut() != null ? AppInfo.copyOf(original) : original;
    }

    private void sortApps(ArrayList<AppInfo> apps) {
        // The launcher-wide app name comparator is fetched only when there is something to sort.
        if (!apps.isEmpty()) {
            apps.sort(LauncherAppState.getInstance().getAppNameComparator());
        }
    }

    /**
     * An empty list leaves the previous recent apps in place.
     */
    private void setRecentApps(ArrayList<AppInfo> newApps) {
        if (newApps.isEmpty()) {
            return;
        }

        synchronized (recentApps) {
            recentApps.clear();
            recentApps.addAll(newApps);
        }
    }

    private void setRecommendedApps(ArrayList<AppInfo> newApps) {
        if (newApps.isEmpty()) {
            return;
        }

        synchronized (recommendedApps) {
            recommendedApps.clear();
            recommendedApps.addAll(newApps);
        }
    }

    /**
     * Returns the app, possibly as a copy, when a pinned key names its component and user, or null
     * when none does.
     */
    private AppInfo findMatchingApp(List<ComponentKey> keys, AppInfo app) {
        for (ComponentKey key : keys) {
            if (isSameKey(app, key)) {
                return toShortcutCopy(app);
            }
        }
        return null;
    }

    // Tops up target with apps from source until it holds at least max(maxHotSeatItem, 8) entries
    private void fillToLimit(List<AppInfo> source, List<AppInfo> target, int maxHotSeatItem) {
        // With maxHotSeatItem 5, requiredCount is 8. If 3 pinned apps matched, up to 5 more source
        // apps not already in target are appended in source order.
        int requiredCount = Math.max(maxHotSeatItem, 8);
        if (target.size() >= requiredCount) {
            return;
        }

        for (AppInfo app : source) {
            if (!target.contains(app)) {
                target.add(toShortcutCopy(app));
                if (target.size() >= requiredCount) {
                    break;
                }
            }
        }
    }

    /**
     * Falls back to the view itself when it has no child with the icon id, so the result is never
     * null for a non-null view.
     */
    public static View findIconView(View view) {
        View icon = view.findViewById(R.id.icon);
        return icon != null ? icon : view;
    }


    /**
     * Returns the first maxHotSeatItem*2 - selectedCount recommended apps, so 5 and 4 give 6. If
     * selectedCount exceeds twice maxHotSeatItem, the count goes negative and Stream.limit throws
     * IllegalArgumentException.
     */
    public List<AppInfo> getLimitedRecommendations(int maxHotSeatItem, int selectedCount) {
        ArrayList<AppInfo> recommendations = getRecommendedApps();
        int maxSize = maxHotSeatItem * 2;
        int count = maxSize - selectedCount;
        return recommendations.stream()
                .limit(count)
                .collect(Collectors.toList());
    }

    private void matchAllApps(List<AppInfo> source, List<ComponentKey> keys, List<AppInfo> target) {
        // Keeps source order, adding each app once if it matches any pinned key.
        source.forEach(app -> {
            addMatchingApp(keys, target, app);
        });
    }

    private void addMatchingApp(List keys, List target, AppInfo app) {
        AppInfo match = findMatchingApp(keys, app);
        if (match != null) {
            target.add(match);
        }
    }

    private boolean isSameKey(AppInfo app, ComponentKey key) {
        // Apps without a component name never match.
        return app.componentName != null && key.equals(new ComponentKey(app.componentName, app.user));
    }

    private boolean isValidKey(ComponentKey key) {
        return key != null && isVisibleKey(key);
    }

    public void updateGameApps(Launcher launcher, List<AppInfo> source, int maxHotSeatItem) {
        // Works on a snapshot of the pinned keys, and the same sorted list becomes both the
        // recommended and the recent apps.
        ArrayList<ComponentKey> keys = getPinnedKeys();
        ArrayList<AppInfo> matches = new ArrayList<>();
        matchAllApps(source, keys, matches);
        fillToLimit(source, matches, maxHotSeatItem);
        sortApps(matches);
        setRecommendedApps(matches);
        setRecentApps(matches);
    }

    /**
     * An empty list is ignored. Otherwise null and other-user keys are dropped before the stored
     * keys are replaced.
     */
    public void setPinnedKeys(List<ComponentKey> pinnedKeys) {
        if (pinnedKeys.isEmpty()) {
            return;
        }

        synchronized (this.pinnedKeys) {
            this.pinnedKeys.clear();
            this.pinnedKeys.addAll(filterKeys(pinnedKeys));
        }
    }

    public ArrayList<AppInfo> getRecentApps() {
        synchronized (recentApps) {
            return new ArrayList<>(recentApps);
        }
    }

    /**
     * Returns an empty list unless applets are enabled and hot games are available. Otherwise it
     * returns at most itemColumn*2 games, so 4 columns give up to 8. Each returned item gets the
     * push tag flag, and its shown state is cleared when the launcher asks for a reset.
     */
    public List<ProgramData> getGameProgramData(Launcher launcher, int itemColumn) {
        if (!AppletShortcutUtils.isAppletEnabled() || !HotGameModel.isAvailable(launcher)) {
            return Collections.emptyList();
        }

        List<ProgramData> games = HotGameModel.getHotGames(launcher);
        int limit = Math.min(games.size(), itemColumn * 2);
        boolean shouldResetShowState = launcher.shouldResetShowState();
        boolean showTag = PushHelper.getInstance(launcher).shouldShowTag();

        return games.stream()
                .limit(limit)
                .peek(data -> {
                    data.setShowTag(showTag);
                    if (shouldResetShowState) {
                        data.setHasShown(false);
                    }
                })
                .collect(Collectors.toList());
    }

    /**
     * Uses the default header title whenever the model, its test bean, the bean's info or the
     * format is missing or empty.
     */
    public String getHeaderTitle(Launcher launcher) {
        HotGameModel gameModel = launcher.getHotGameModel();
        int headerTitleRes = com.transsion.itel.launcher.R.string.all_apps_game_header_title;
        if (gameModel != null) {
            AbTestBean.TestBean abTestBean = gameModel.getTestBean();
            if (abTestBean != null) {
                AbTestBean.TestInfo testInfo = abTestBean.getInfo();
                if (testInfo != null) {
                    String format = testInfo.getFormat();
                    if (!TextUtils.isEmpty(format)) {
                        headerTitleRes = getHeaderTitleRes(format);
                    }
                }
            }
        }
        return launcher.getResources().getString(headerTitleRes);
    }

    /**
     * Formats "1" to "10" pick the matching numbered title, and any other text gives the default
     * title.
     */
    private int getHeaderTitleRes(String format) {
        switch (format) {
            case "1":
                return com.transsion.itel.launcher.R.string.all_apps_game_header_title_1;
            case "2":
                return com.transsion.itel.launcher.R.string.all_apps_game_header_title_2;
            case "3":
                return com.transsion.itel.launcher.R.string.all_apps_game_header_title_3;
            case "4":
                return com.transsion.itel.launcher.R.string.all_apps_game_header_title_4;
            case "5":
                return com.transsion.itel.launcher.R.string.all_apps_game_header_title_5;
            case "6":
                return com.transsion.itel.launcher.R.string.all_apps_game_header_title_6;
            case "7":
                return com.transsion.itel.launcher.R.string.all_apps_game_header_title_7;
            case "8":
                return com.transsion.itel.launcher.R.string.all_apps_game_header_title_8;
            case "9":
                return com.transsion.itel.launcher.R.string.all_apps_game_header_title_9;
            case "10":
                return com.transsion.itel.launcher.R.string.all_apps_game_header_title_10;
        }
        return com.transsion.itel.launcher.R.string.all_apps_game_header_title;
    }

    public List<RecommendItem> getRecommendations(Launcher launcher, ArrayList<RecommendItem> recommendItems, int itemColumn) {
        // If the user closed recommendations, as stored in this shared flag, the list is empty.
        // Otherwise the first itemColumn items are returned.
        boolean isRecommendClose = H5SwitchUtils.getSharedBoolean(launcher, "key_az_user_close_recommend");
        if (isRecommendClose) {
            return Collections.emptyList();
        }
        return recommendItems.stream()
                .limit(itemColumn)
                .collect(Collectors.toList());
    }

    public ArrayList<AppInfo> getRecommendedApps() {
        synchronized (recommendedApps) {
            return new ArrayList<>(recommendedApps);
        }
    }

    public ArrayList<ComponentKey> getPinnedKeys() {
        synchronized (pinnedKeys) {
            return new ArrayList<>(pinnedKeys);
        }
    }

}
