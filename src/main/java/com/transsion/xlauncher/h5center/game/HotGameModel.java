/*
 * Keeps the hot game list shown at the top of the A-Z apps screen and drives its loading, clicks
 * and analytics. Loading starts with requestInitialLoad or refresh. Either asks PushHelper for
 * fresh data or fills the list from a JSON cache in preferences. PushHelper answers through
 * onHotGameDataLoaded, and the list is replaced on the UI thread before Launcher.onHotGamesLoaded
 * is called. appendHotGames hands up to the first eight games to the all-apps list and records
 * them as pending exposure and as ids for duration tracking. reportShown, onVisibleIndex and
 * finishAzGameShow then send exposure events and time how long the row stays visible, using a
 * TraceUtils trace and the static isAzGameShowing flag.
 */
package com.transsion.xlauncher.h5center.game;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.Launcher;
import com.android.launcher3.allapps.AllAppsItems;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.admedia.XLauncherOnlineConfig;
import com.transsion.xlauncher.admedia.bean.AbTestBean;
import com.transsion.xlauncher.h5center.H5SwitchUtils;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution.GPLinkReport;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.xlauncher.push.FastGameUtil;
import app.launcher.common.LauncherUtils;
import com.transsion.xlauncher.push.PushHelper;
import com.transsion.xlauncher.push.bean.EntryPushResult;
import com.transsion.xlauncher.push.bean.IHotGameDataLoad;
import com.transsion.xlauncher.push.bean.ProgramData;
import com.transsion.xlauncher.setting.SettingPreferences;

import ads.analytics.AnalyticsDispatcher;
import ads.analytics.EventBundle;
import app.systembar.AppContextHolder;
import app.systembar.DeviceUtils;
import app.systembar.NetworkUtils;
import app.systembar.ScreenUtils;
import app.systembar.ToastUtils;
import app.systembar.TraceUtils;
import flash.FlashAppLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the hot game list for the A-Z screen. The constructor registers this instance with
 * PushHelper, whose load results are handled on a ThemeThreadUtils worker.
 */
public class HotGameModel implements IHotGameDataLoad {
    private final Launcher launcher;
    /**
     * Filled from the preference cache in requestGames, which requestInitialLoad reaches on a
     * worker. Replaced on the UI thread when load results arrive.
     */
    public final List<ProgramData> hotGames;

    /**
     * Items handed out by the last appendHotGames call that reportShown has not yet processed.
     */
    private List<ProgramData> pendingItems;
    /**
     * Ids of the last appended items. They are sent with refresh requests and with the duration
     * report, which clears them.
     */
    private List<String> itemIds;

    /**
     * Static, so it is shared by all instances and can be read by the static resume method. It is
     * true while the game row counts as visible.
     */
    private static boolean isAzGameShowing = false;
    /**
     * Set by loadAbTest and sent with every click and exposure event. It is 0 when no test is
     * configured.
     */
    public static int abTestId = 0;

    private AbTestBean.TestBean testBean;

    private HotGameModel(Launcher launcher) {
        this.launcher = launcher;
        hotGames = new ArrayList<>();
        PushHelper.getInstance(launcher).setHotGameDataLoadListener(this);
    }

    public static HotGameModel create(Launcher launcher) {
        return new HotGameModel(launcher);
    }

    private static boolean isHotGameDisabled() {
        boolean open = PushHelper.getInstance(AppContextHolder.getAppContext()).isHotGameOpen();
        LauncherLog.debug("HotGameModel loadHotGame 4. open=" + open);
        return !open;
    }

    /**
     * Builds the list item for one game. selfPosition is stored on the data so that click and
     * exposure events can report it as a 1-based place.
     */
    public static HotGameAdapterItem createAdapterItem(int id, AllAppsItems.SectionInfo sectionInfo, String key,
                                                       int spanSize, int position, ProgramData data, boolean leftCorner, int selfPosition) {
        data.setSelfPosition(selfPosition);
        HotGameAdapterItem hotGameAdapterItem = new HotGameAdapterItem(data);
        hotGameAdapterItem.viewType = AllAppsItems.TYPE_GAME;
        hotGameAdapterItem.position = id;
        hotGameAdapterItem.sectionInfo = sectionInfo;
        hotGameAdapterItem.sectionName = key;
        hotGameAdapterItem.sectionAppIndex = spanSize;
        return hotGameAdapterItem;
    }

    private void notifyLoadResult(boolean success) {
        // The failure toast needs launcher.isAllAppsInteractive(), but onHotGamesLoaded is always told the result.
        if (!success && launcher.isAllAppsInteractive()) {
            ToastUtils.showShortToastRes(launcher, R.string.load_fail);
        }
        launcher.onHotGamesLoaded(success);
    }


    public static List<ProgramData> getHotGames(Launcher launcher) {
        List<ProgramData> starPrograms = new ArrayList<>();
        // Never returns null: with no launcher or no hot game model the list stays empty.
        if (launcher != null && launcher.getHotGameModel() != null) {
            launcher.getHotGameModel().appendHotGames(starPrograms);
        }
        return starPrograms;
    }


    /**
     * First tries openAhaDeepLink. If that does not handle the link, the game is converted to a
     * FlashApp, and its deep link is opened through openDeepLink. When the link is empty or is not
     * opened, the flash app itself is started with source "4". A click event is sent for every
     * non-null data, whichever path ran.
     */
    public static void onItemClick(View itemView, Launcher launcher, ProgramData data) {
        if (data == null)
            return;

        String deepLink = data.getDeepLink();
        if (!com.transsion.widgetslistitemlayout.LauncherUtils.openAhaDeepLink(itemView, deepLink)) {
            // For game type 2, disableAhaApp is called before the fallback.
            if (data.getGame_type() == 2) {
                com.transsion.widgetslistitemlayout.LauncherUtils.disableAhaApp(launcher);
            }
            FlashApp flashApp = com.transsion.widgetslistitemlayout.LauncherUtils.toFlashApp(data);
            if (!TextUtils.isEmpty(deepLink)) {
                flashApp.setDeepLink(appendDeepLinkTag(deepLink));
            }
            PushHelper.getInstance(launcher).onFlashAppClicked(flashApp.getAppId());

            if (TextUtils.isEmpty(flashApp.getDeepLink())
                    || !openDeepLink(launcher, flashApp.getDeepLink(), data.getSmallRoutineName())) {
                FlashAppLauncher.startFlashApp(launcher, flashApp, "4", data.getSelfPosition());
            } else {
                // The link was opened, so the start is only recorded with FlashModel and the flash
                // app is not launched.
                FlashModel.getInstance(launcher)
                        .recordStartFlashApp(0, flashApp);
            }
        }
        LauncherLog.debug("HotGameAdapterItem" + " Click" + " Id=" + data.getId()
                + " Name=" + data.getSmallRoutineName() + " Position=" + (data.getSelfPosition() + 1));
        EventBundle bundle = EventBundle.create();
        bundle.putInt("ABTESTID", abTestId);
        // PLACE is 1-based, so selfPosition 0 is reported as 1.
        bundle.putInt("PLACE", data.getSelfPosition() + 1);
        bundle.putInt("ITEMID", data.getId());
        bundle.putString("SCENE", "AZ");
        bundle.putString("TYPE", "h5");
        bundle.putString("ITEMNAME", data.getSmallRoutineName());
        bundle.putString("RECPARAM", data.getAlgo_info());
        AnalyticsDispatcher.reportAthenaEvent("ad_cl", bundle.getBundle());
    }

    private static String appendDeepLinkTag(String deepLink) {
        // Only links starting with http get '#' plus the DeviceUtils.getGaid() value appended.
        // Links with other schemes are returned unchanged.
        return deepLink.startsWith("http") ? (deepLink + "#" + DeviceUtils.getGaid()) : deepLink;
    }

    /**
     * abTestId is reset to 0 first, so it stays 0 when the named test is absent. testBean is kept
     * for getTestBean.
     */
    private void loadAbTest() {
        abTestId = 0;
        AbTestBean abTestBean = XLauncherOnlineConfig.getInstance().getAbTestBean();
        testBean = abTestBean.getTestBean("az_game_format0728");
        if (testBean != null) {
            abTestId = testBean.getId();
        }
    }

    /**
     * True only when a model exists, it holds at least eight games and the feature is switched on
     * (see hasEnoughGames).
     */
    public static boolean isAvailable(Launcher launcher) {
        return launcher != null &&
                launcher.getHotGameModel() != null
                && launcher.getHotGameModel().hasEnoughGames();
    }


    /**
     * Loading is wanted only when the stored user-close flag is false and PushHelper reports hot
     * games open.
     */
    private static boolean shouldLoadHotGame() {
        boolean close = H5SwitchUtils.getSharedBoolean(AppContextHolder.getAppContext(), "key_az_user_close_applet");
        LauncherLog.debug("HotGameModel loadHotGame 5. close=" + close);
        return !close && !isHotGameDisabled();
    }

    /**
     * A network request is made only when more than the interval has passed since the stored last
     * request time and the network is connected. The interval defaults to six hours (21,600,000
     * ms), so with the default a request made 7 hours ago leads to a new one. Otherwise
     * requestGames falls back to the cache.
     */
    private void requestIfNeeded(Context context) {
        long lastTime = PushHelper.getInstance(context).getPreferences().getLong("sp_key_az_game_last_time", 6);
        long interval = SettingPreferences.getPreferences(context).getLong("settings_az_top_game_interval", 6 * 60 * 60 * 1000);

        boolean needRequest = System.currentTimeMillis() - lastTime > interval;

        LauncherLog.debug("HotGameModel loadHotGame needRequest=" + needRequest);

        requestGames(context, needRequest && NetworkUtils.isNetworkConnected(context), 0, "");
    }

    /**
     * When the feature is enabled and the result holds a non-null list, that list replaces
     * hotGames on the UI thread and success is reported. Otherwise a local result while disabled
     * empties the list, and a result with code "1" reports failure. Any other failed result
     * notifies nothing.
     */
    private void handleLoadResult(boolean local, EntryPushResult pushResult) {
        LauncherLog.debug("HotGameModel loadHotGame 7. isLocal=" + local);
        boolean disabled = isHotGameDisabled();
        if (!disabled
                && pushResult != null
                && pushResult.getData() != null) {
            List<ProgramData> list = pushResult.getData().getList();

            if (list != null) {
                if (hotGames != null) {
                    launcher.runOnUiThread(() -> {
                        hotGames.clear();
                        hotGames.addAll(list);

                        notifyLoadResult(true);
                    });
                }
                // Returning here skips the failure path, even though the UI update has only been
                // posted.
                return;
            }
        }
        if (local && disabled && hotGames != null) {
            launcher.runOnUiThread(hotGames::clear);
        }
        if (pushResult != null && TextUtils.equals("1", pushResult.getCode())) {
            notifyLoadResult(false);
        }
    }

    /**
     * Copies apps into pendingItems and rebuilds itemIds from them, reusing the existing lists.
     * appendHotGames calls it with the list it has just filled.
     */
    private void setItems(List<ProgramData> apps) {
        if (pendingItems == null) {
            pendingItems = new ArrayList<>(apps);
        } else {
            pendingItems.clear();
            pendingItems.addAll(apps);
        }
        if (itemIds == null) {
            itemIds = new ArrayList<>();
        } else {
            itemIds.clear();
        }
        apps.forEach(this::addId);
    }

    /**
     * Drops the cached icons so that the next bind reloads them through Glide. clearIconsAsync
     * runs it on a worker.
     */
    private void clearIcons() {
        for (ProgramData data : hotGames) {
            data.setDrawableIcon(null);
        }
    }

    private void addId(ProgramData data) {
        itemIds.add(String.valueOf(data.getId()));
    }

    /**
     * Only links starting with http are handled here. Any other link returns false, and the caller
     * then starts the flash app.
     */
    public static boolean openDeepLink(Launcher launcher, String deepLink, String title) {
        if (!deepLink.startsWith("http"))
            return false;
        long openMode = PushHelper.getInstance(launcher).getDeepLinkOpenMode();
        // Mode 1 opens the in-app WebView and mode 0 has the launcher open it outside. Any other
        // mode returns false, so the flash app path is used.
        if (openMode == 1) {
            return openWebView(launcher, deepLink, title);
        } else if (openMode == 0) {
            return launcher.startActivitySafely(null, new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)), null);
        } else {
            return false;
        }
    }

    /**
     * Targets the launcher's own package with a named action. Returns true even when storage is
     * low and only a warning toast is shown, so the caller does not start the flash app in that
     * case either. Returns false only when starting the activity throws.
     */
    private static boolean openWebView(Context context, String deepLink, String title) {
        // launch in in-app WebView
        Intent webIntent = new Intent("com.transsion.xlauncher.WebViewActivity");
        webIntent.putExtra("ARG_WEB_URL", deepLink);
        webIntent.putExtra("ARG_WEB_TITLE", title);
        webIntent.putExtra("USE_SYSTEM_BACK_ANIM", true);
        webIntent.setPackage(context.getPackageName());
        try {
            boolean hasEnoughStorage = ScreenUtils.hasEnoughStorage();
            if (!hasEnoughStorage) {
                ToastUtils.showToastRes(context, R.string.space_warning, Toast.LENGTH_SHORT);
            } else {
                context.startActivity(webIntent);
            }
            return true;
        } catch (Exception e) {
            LauncherLog.error("launcherDeepLinkWithWebView, e=" + e);
        }
        return false;
    }

    /**
     * Returns true only when a network request was sent to PushHelper, whose answer arrives later
     * through onHotGameDataLoaded. An analytics event records whether a request was needed.
     * Without a request, an empty list is filled from the JSON cache, and parse errors are caught
     * and printed. A non-empty list is then filtered through LauncherUtils.filterValidPrograms.
     */
    private boolean requestGames(Context context, boolean needRequest, int eventId, String itemId) {
        if (isHotGameDisabled()) {
            LauncherLog.debug("HotGameModel loadHotGame 1.");
            return false;
        }
        EventBundle bundle = EventBundle.create();
        bundle.putString("type", needRequest ? "yes" : "no");
        AnalyticsDispatcher.reportAthenaEvent("az_req_game", bundle.getBundle());
        if (!needRequest) {
            if (hotGames.isEmpty()) {
                String cache = PushHelper.getInstance(context).getPreferences().getString("sp_key_az_game_cache", "");

                LauncherLog.debug("HotGameModel loadHotGame 2." + cache);

                try {
                    List<ProgramData> items = new Gson()
                            .fromJson(cache,
                                    new TypeToken<List<ProgramData>>() {
                                    }.getType());
                    hotGames.addAll(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!hotGames.isEmpty()) {
                LauncherUtils.filterValidPrograms(hotGames, true);
            }
            // false means no network request is in flight. refresh() then ends its loading state
            // with onHotGamesLoaded(false).
            return false;
        }
        PushHelper.getInstance(context).requestHotGames(eventId, itemId);
        return true;
    }

    /**
     * Manual refresh. Without a network it shows a toast and ends loading at once. Otherwise it
     * forces a request with event id 1 and the comma-joined ids of the items last appended, so ids
     * 12 and 34 give "12,34". If the feature is disabled, the request is refused and loading ends
     * with failure.
     */
    public void refresh() {
        if (!NetworkUtils.isNetworkConnected(launcher)) {
            ToastUtils.showShortToastRes(launcher, R.string.no_network);
            launcher.onHotGamesLoaded(false);
            return;
        }

        String ids = itemIds != null && !itemIds.isEmpty() ? String.join(",", itemIds) : "";
        if (!requestGames(AppContextHolder.getAppContext(), true, 1, ids)) {
            launcher.onHotGamesLoaded(false);
        }
    }

    /**
     * Appends only from the first eight entries of hotGames, in order, and skips game type 2
     * unless FastGameUtil supports it. hasEnoughGames guarantees that indexes 0 to 7 exist. The
     * A/B test id is reloaded first so events carry the current value. A non-empty result becomes
     * the pending exposure and id list.
     */
    public void appendHotGames(List<ProgramData> apps) {
        if (hasEnoughGames()) {
            loadAbTest();

            for (int i = 0; i < 8; i++) {

                ProgramData data = hotGames.get(i);

                if (FastGameUtil.isGameTypeSupported(AppContextHolder.getAppContext())
                        || data.getGame_type() != 2) {
                    apps.add(data);
                }

            }

            if (!apps.isEmpty()) {
                setItems(apps);
            }
        }
    }

    public void clearIconsAsync() {
        ThemeThreadUtils.execute(this::clearIcons);
    }

    /**
     * Reports each item at most once. Items already marked shown are skipped and newly shown ones
     * are marked, and the pending list is then emptied either way. Any newly shown item also
     * starts the show-duration trace.
     */
    public void reportShown() {
        if (pendingItems == null || pendingItems.isEmpty()) {
            return;
        }

        // While launcher.isAllAppsInteractive() is false, pending items are dropped without a report.
        if (launcher == null || !launcher.isAllAppsInteractive()) {
            pendingItems.clear();
            return;
        }

        List<ProgramData> shown = new ArrayList<>();

        pendingItems.forEach(data -> {
            if (!data.isHasShown()) {
                data.setHasShown(true);
                shown.add(data);
            }
        });

        pendingItems.clear();

        if (!shown.isEmpty()) {
            reportExposure(shown);
            startAzGameShowTag();
        }
    }

    /**
     * An index of 4 or lower counts as the game row being visible. Index 3 marks it showing and
     * resumes the trace, while index 5 marks it hidden and pauses the trace. The call is ignored
     * while itemIds is empty, that is before any append or after a duration report.
     */
    public void onVisibleIndex(int index) {
        if (isIdsEmpty()) {
            return;
        }

        if (index <= 4) {
            markAzGameShowing();
        } else {
            clearAzGameShowing();
        }
    }

    /**
     * Clears every shown flag, so reportShown counts all games again after the next append.
     */
    public void resetShown(Context context) {
        for (ProgramData data : hotGames) {
            data.setHasShown(false);
        }
    }

    /**
     * Clears PushHelper's stored data and reports a failed load to the launcher. That report also
     * shows the failure toast when all apps is interactive.
     */
    public void releaseHotGames() {
        PushHelper.getInstance(AppContextHolder.getAppContext()).clearHotGameData();

        notifyLoadResult(false);
    }

    /**
     * Builds parallel comma-separated lists in one pass, with a separator only between entries.
     * Ids 5 and 9 at self positions 0 and 1 give itemid_array "5,9" and index_array "1,2". Names
     * and recommendation params pass through nullIfEmpty.
     */
    private void reportExposure(List<ProgramData> shown) {
        StringBuilder itemIds = new StringBuilder();
        StringBuilder itemNames = new StringBuilder();
        StringBuilder clickTypes = new StringBuilder();
        StringBuilder itemIndexes = new StringBuilder();
        StringBuilder recparams = new StringBuilder();

        GPLinkReport.forEachWithLast(shown, (data, last) -> {
            itemIds.append(data.getId());
            clickTypes.append("h5");
            itemNames.append(GPLinkReport.nullIfEmpty(data.getSmallRoutineName()));
            itemIndexes.append(data.getSelfPosition() + 1);
            recparams.append(GPLinkReport.nullIfEmpty(data.getAlgo_info()));
            if (!last) {
                itemIds.append(",");
                clickTypes.append(",");
                itemNames.append(",");
                itemIndexes.append(",");
                recparams.append(",");
            }
        });

        EventBundle bundle = EventBundle.create();
        bundle.putInt("ABTESTID", abTestId);
        bundle.putString("SCENE", "AZ");
        bundle.putInt("CNT", shown.size());
        bundle.putString("itemid_array", itemIds.toString());
        bundle.putString("itemname_array", itemNames.toString());
        bundle.putString("index_array", itemIndexes.toString());
        bundle.putString("recparam_array", recparams.toString());
        AnalyticsDispatcher.reportAthenaEvent("ad_ex", bundle.getBundle());
    }

    /**
     * Stops the trace, and reports the time only when item ids are present and the duration is
     * above 0 and under ten minutes (600,000 ms). Clearing itemIds after a report stops further
     * duration tracking until the next append.
     */
    public void finishAzGameShow() {
        isAzGameShowing = false;
        long duration = TraceUtils.stopTrace("az_game_show_tag", null, true);
        if (!isIdsEmpty() && duration > 0 && duration < 1000 * 60 * 10) {
            reportAzDuration(duration, String.join(",", itemIds));
            itemIds.clear();
        }
    }

    public AbTestBean.TestBean getTestBean() {
        return testBean;
    }

    private boolean isIdsEmpty() {
        return itemIds == null || itemIds.isEmpty();
    }

    /**
     * Acts only on a change, so repeated visible indexes do not restart the trace.
     */
    private void markAzGameShowing() {
        if (!isAzGameShowing) {
            isAzGameShowing = true;
            resumeAzGameShowTag();
        }
    }

    /**
     * Acts only on a change, so the trace is paused once per transition to hidden.
     */
    private void clearAzGameShowing() {
        if (isAzGameShowing) {
            isAzGameShowing = false;
            pauseAzGameShowTag();
        }
    }

    /**
     * Static, so it can be called without a model. It does nothing unless TraceUtils reports the
     * trace as tracing.
     */
    public static void pauseAzGameShowTag() {
        if (TraceUtils.isTracing("az_game_show_tag")) {
            LauncherLog.debug("HotGameModel" + " azGameShowDuration 2: pause");
            TraceUtils.pauseTrace("az_game_show_tag", true);
        }
    }

    /**
     * Resumes only when the row was last marked visible and TraceUtils reports the trace as
     * tracing. If the row is scrolled away, the trace stays paused.
     */
    public static void resumeAzGameShowTag() {
        if (isAzGameShowing && TraceUtils.isTracing("az_game_show_tag")) {
            LauncherLog.debug("HotGameModel" + " azGameShowDuration 3: resume isAzGameShowing=" + isAzGameShowing);
            TraceUtils.startTrace("az_game_show_tag", true);
        }
    }

    private void reportAzDuration(long duration, String itemids) {
        LauncherLog.debug("HotGameModel" + " azGameShowDuration 4: end duration=" + duration + " showIds=" + itemids);
        EventBundle bundle = EventBundle.create();
        bundle.putString("itemid_array", itemids);
        bundle.putString("duration", String.valueOf(duration));
        AnalyticsDispatcher.reportDefaultEvent("az_duration", bundle.getBundle());
    }

    /**
     * Skipped when no ids remain or when a trace is already running, so one id set starts at most
     * one trace.
     */
    private void startAzGameShowTag() {
        if (isIdsEmpty() || TraceUtils.isTracing("az_game_show_tag")) {
            return;
        }

        isAzGameShowing = true;

        LauncherLog.debug("HotGameModel" + " azGameShowDuration 1: start");
        TraceUtils.startTrace("az_game_show_tag", true);
    }

    /**
     * Requires at least eight games, the count appendHotGames reads, and the feature to be
     * enabled.
     */
    public boolean hasEnoughGames() {
        LauncherLog.debug("HotGameModel loadHotGame 6. size=" + hotGames.size());
        return hotGames.size() >= 8 && shouldLoadHotGame();
    }

    @Override
    public void onHotGameDataLoaded(boolean isCache, EntryPushResult entryPushResult) {
        // Load results are processed on a ThemeThreadUtils worker, not on the caller's thread.
        ThemeThreadUtils.execute(() -> handleLoadResult(isCache, entryPushResult));
    }

    /**
     * The interval check, and any cache parse it leads to, run on a ThemeThreadUtils worker rather
     * than on the caller's thread.
     */
    public void requestInitialLoad(Context context) {
        ThemeThreadUtils.execute(() -> requestIfNeeded(context));
    }
}
