/*
 * Drives the launcher's search screen as a view model: it takes typed text, filters locally cached
 * apps, contacts, settings entries and audio files, and sends remote queries for themes and for
 * Branch app, app-store and suggestion results. Each category is published into a numbered result
 * slot through setValue, or into one of the LiveData fields. search() stores the text in
 * searchText, and every Branch and theme callback compares its own query against that field, so
 * responses for older text are dropped. Local sources load lazily: loadApps builds appResults and
 * the frequent-apps grid from the launcher model, while contacts and audio are queried once
 * permission allows and then re-run their filter. The class also keeps a ten-entry search history
 * in shared preferences, requests hot news, feeds and navigation through NewsCache, and shows and
 * tracks recommended apps.
 */
package com.transsion.xlauncher.search.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.compat.ThemeActivityInfo;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.searchbox.CustomSearchActivity;
import com.android.launcher3.util.ComponentKey;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.request.BaseRequest;
import com.bravotix.zeroscreen.bean.AthenaParamsBean;
import com.bravotix.zeroscreen.bean.HotNewsConfigBean;
import com.bravotix.zeroscreen.bean.NavigationResponseBean;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.FeedsNewsUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.xlauncher.admedia.XLauncherOnlineConfig;
import com.transsion.xlauncher.branch.BranchHelper;
import com.transsion.xlauncher.dynamicIcon.BaseDynamicDrawable;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppCacheHelper;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppRecommendBean;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppRecommendStarter;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution.AppAttributeHelper;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.common.net.bean.JsonRequestBuilder;
import com.transsion.xlauncher.search.api.NewsApi;
import com.transsion.xlauncher.search.bean.AppSearchInfo;
import com.transsion.xlauncher.search.bean.AppShortcutInfo;
import com.transsion.xlauncher.search.bean.AudioSearchInfo;
import com.transsion.xlauncher.search.bean.BranchResultHolder;
import com.transsion.xlauncher.search.bean.SearchItemInfo;
import com.transsion.xlauncher.search.bean.SettingsSearchInfo;
import com.transsion.xlauncher.search.bean.ThemeSearchInfo;
import com.transsion.xlauncher.search.model.local.SearchDataManager;
import com.transsion.xlauncher.search.model.local.SettingsDataManager;
import com.transsion.xlauncher.search.net.bean.FeedsNewsBean;
import com.transsion.xlauncher.search.net.bean.NewsConfigBean;
import com.transsion.xlauncher.search.report.SearchNewsReportHelper;
import com.transsion.xlauncher.search.report.SearchReportHelper;
import com.transsion.xlauncher.setting.LauncherPrefs;
import app.utils.SystemUtil;
import com.transsion.xlauncher.utils.LauncherMiscUtils;
import app.launcher.PermissionUtils;

import foundation.http.client.AppHolder;
import foundation.http.client.callback.JsonCallback;
import ads.analytics.AnalyticsManager;
import app.livedata.SafeLiveData;
import app.config.ApiClient;
import app.config.AppConstants;
import launcher.callback.DataCallback;
import app.viewmodel.TaskViewModel;
import app.palm.AppRecommendManager;
import app.systembar.NetworkUtils;
import app.systembar.ScreenUtils;
import app.systembar.ToastUtils;

import io.branch.search.AnalyticsEvent;
import io.branch.search.BranchAutoSuggestion;
import io.branch.search.u;
import io.branch.search.ui.BranchContainer;
import io.branch.search.ui.BranchContentType;
import io.branch.search.ui.BranchEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchViewModel extends TaskViewModel {

    /**
     * Key under which search() and resetSearch publish the current input text through setValue,
     * alongside the numbered result slots.
     */
    public static String searchInputKey = "search_input_key";
    /**
     * The theme search URL serves both as the argument to AppHolder.get in requestThemes and as
     * the tag passed to cancelTag, so one cancelThemeRequests call drops every outstanding theme
     * query.
     */
    private static final String themeRequestTag = HttpUtils.getThemeSearchUrl();

    public boolean hasSearchResults = false;
    public boolean defaultEnabled = true;
    public boolean pendingRefresh = false;
    /**
     * Last text passed to search(). It starts empty and resetSearch empties it again, so the
     * filters can lowercase it and the callbacks can call equals on it without a null check.
     */
    public String searchText;
    public SafeLiveData<Boolean> loadingLiveData;
    /**
     * Holds the frequent-apps grid built by buildFreqSection; startIconAnimations posts a fresh
     * copy of it after starting any animated icons.
     */
    public SafeLiveData<ArrayList<MessageInfo>> freqAppsLiveData;
    public SafeLiveData<ArrayList<String>> historyLiveData;
    /**
     * Set only when a suggestion response for the current text is non-empty, so an empty or failed
     * response leaves the previous suggestions visible.
     */
    public SafeLiveData<List<BranchAutoSuggestion>> branchSuggestionsLiveData;
    public SafeLiveData<List<HotNewsConfigBean.HotNewsInfo>> hotNewsLiveData;
    public SafeLiveData<Boolean> searchActiveLiveData;
    /**
     * Posted by showHotApps only when loadRecommendations found at least three cached
     * recommendations.
     */
    public SafeLiveData<List<AppRecommendBean>> hotAppsLiveData;
    /**
     * Defaults to 1. getSearchSource maps 0 to "2" and every other value to "1".
     */
    private int searchSource = 1;
    private LauncherModel launcherModel;
    private NewsApi searchApi;
    private LauncherPrefs launcherSettings;
    private SearchReportHelper reportHelper;
    public boolean isLoadingMore = false;
    /**
     * Settings entries, loaded from SettingsDataManager on the first filterShortcuts run and
     * reused afterwards.
     */
    private ArrayList<SettingsSearchInfo> shortcutResults;
    /**
     * Searchable app entries rebuilt by buildAppResults each time loadApps runs; null until the
     * first build finishes.
     */
    private ArrayList<AppSearchInfo> appResults;
    /**
     * Null means contacts were never loaded, so searchContacts triggers a load; an empty list
     * means the load found nothing, so no filtering runs.
     */
    private ArrayList<SearchItemInfo> contactResults;
    /**
     * Audio entries with the same null-versus-empty meaning as contactResults, used by
     * loadBookmarks and filterBookmarks.
     */
    private ArrayList<AudioSearchInfo> bookmarkResults;
    /**
     * In-memory history, most recent first, capped at ten, loaded once from preferences by
     * getSearchHistory.
     */
    private ArrayList<String> searchHistory;
    /**
     * Screen density level as a string, computed on the first theme request and reused as the
     * resolution parameter.
     */
    private String resolution;
    public boolean isNewsRequested = false;
    /**
     * Set before a feed request is sent and cleared in both its success and error callbacks, so a
     * second requestFeeds call cannot start another request meanwhile unless it forces one.
     */
    private boolean isRequestInFlight = false;
    /**
     * Only markRequestTime writes this. requestFeeds measures the time since that call against
     * cacheExpiryMs.
     */
    private Long lastRequestTime = 0L;
    /**
     * Delay before a throttled requestFeeds call runs its callback.
     */
    private Long shortTimeoutMs = 2000L;
    /**
     * Window after markRequestTime during which requestFeeds sends nothing.
     */
    private Long cacheExpiryMs = 5000L;
    /**
     * Makes the first reportGlobalSearchEnter event in this view model carry SWIPE_DOWN and every
     * later one carry RETURN.
     */
    private boolean hasEnteredGlobalSearch = false;

    /**
     * Called by searchThemes before each new theme query, so a slower response for older text
     * cannot overwrite slot 10.
     */
    public static void cancelThemeRequests() {
        AppHolder.getInstance().cancelTag(themeRequestTag);
    }

    /**
     * Every LiveData field is created here so observers can attach before any search runs.
     * searchText starts empty rather than null because callbacks call equals on it.
     */
    public SearchViewModel() {
        searchActiveLiveData = new SafeLiveData<>();
        branchSuggestionsLiveData = new SafeLiveData<>();
        hotNewsLiveData = new SafeLiveData<>();
        historyLiveData = new SafeLiveData<>();
        freqAppsLiveData = new SafeLiveData<>();
        hotAppsLiveData = new SafeLiveData<>();
        loadingLiveData = new SafeLiveData<>();
        new SafeLiveData<>();
        searchText = "";
    }

    /**
     * The view is cleared first so a reused ImageView does not show its previous picture while
     * Glide loads. The load is skipped for a destroyed activity, because Glide.with rejects a
     * destroyed activity. The same rounded-corner layer serves as both placeholder and error
     * image.
     */
    public static void loadThumbnail(Context context, ImageView view, String url) {
        if (context != null && !SystemUtil.isActivityDestroyed(context)) {
            view.setImageDrawable(null);
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.layer_cv_roundcorner)
                    .error(R.drawable.layer_cv_roundcorner)
                    .centerCrop()
                    .dontAnimate()
                    .into(view);
        }
    }

    /**
     * Opens the URL in a custom tab. Any exception is only printed, so a failed launch leaves the
     * user on the search screen, and the debug log line is written only when the launch call
     * returned.
     */
    private void openInChromeCustomTab(Context context, String url) {
        try {
            Utils.startChromeCustomTab(context, url, false);
            LauncherLog.debug("launcher_search->" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same handling as openInChromeCustomTab, but through Utils.startBrowserFirstChrome.
     */
    private void openInBrowser(String url, Context context) {
        try {
            Utils.startBrowserFirstChrome(context, url);
            LauncherLog.debug("launcher_search->" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tracking parameters come from the static SearchNewsConfig ids that the last successful
     * requestFeeds stored: channelIdKey holds the feed group id and newsChannelId the request id.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an Activity.
     */
    private void openNewsDetail(FeedsNewsBean.Feeds feeds, Context context, String url) {
        AthenaParamsBean athenaParamsBean = new AthenaParamsBean();
        athenaParamsBean.groupId = SearchNewsConfig.channelIdKey;
        athenaParamsBean.requestId = SearchNewsConfig.newsChannelId;
        athenaParamsBean.cps = feeds.getContentProvider();
        athenaParamsBean.newsId = feeds.getId();
        athenaParamsBean.tab = "";
        athenaParamsBean.source = Utils.getNewsSourceFromSp();
        athenaParamsBean.entrance = "search";
        athenaParamsBean.isNewsReady = "";

        Intent intent = FeedsNewsUtil.getNewsIntent(context, url, feeds.getTitle(), feeds.getContentUrl(), "search",
                feeds.getId(), feeds.getSummary(), athenaParamsBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Creates the API service on first use and caches it for every news, navigation and config
     * request.
     */
    private NewsApi getSearchApi() {
        if (searchApi == null) {
            searchApi = ApiClient.createService(NewsApi.class);
        }
        return searchApi;
    }

    /**
     * Only str is lowercased, so callers must pass an already lowercased needle. For example,
     * "Camera" matches "cam" but not "Cam". An empty or null str never matches.
     */
    private boolean containsIgnoreCase(String str, CharSequence charSequence) {
        return !TextUtils.isEmpty(str) && str.toLowerCase().contains(charSequence);
    }

    /**
     * True as soon as one non-empty element contains the needle; an empty list or a null needle
     * gives false. The list itself must not be null, and as with containsIgnoreCase the needle
     * must already be lowercase.
     */
    private boolean listContains(List<String> list, CharSequence charSequence) {
        boolean found = false;
        if (list.size() > 0 && charSequence != null) {
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i))) {
                    found = list.get(i).toLowerCase().contains(charSequence);
                    if (found) {
                        break;
                    }
                }
            }
        }

        return found;
    }

    /**
     * Position of the needle in the first element that contains it, or -1.
     */
    private static int indexInList(List<String> list, String s) {
        // Null elements are skipped and only the element is lowercased. For example, ["Home",
        // "Office"] with "ff" returns 1, the index inside "office".
        for (String item : list) {
            if (item != null && item.toLowerCase().contains(s)) {
                return item.toLowerCase().indexOf(s);
            }
        }
        return -1;
    }

    /**
     * Like containsIgnoreCase, but also returns false for a null needle.
     */
    private boolean matchesText(String str, CharSequence charSequence) {
        return charSequence != null && !TextUtils.isEmpty(str) && str.toLowerCase().contains(charSequence);
    }

    /**
     * With Branch search on, the Branch app and app-store queries replace local app filtering
     * (slots 15 and 16 instead of slot 2); contacts, settings, audio and themes run in both modes.
     * Slot 14 is set right after all work is dispatched, not when the asynchronous results arrive.
     */
    private void performSearch(Context context, String text) {
        if (BranchHelper.isSearchBranchOpen()) {
            searchBranchApps(text);
            searchAppStore(text);
        } else {
            loadAppResults(context);
        }
        searchContacts(context);
        searchFiles(context);
        loadBookmarks(context);
        searchThemes(context, text);
        notifySearchDone();
    }

    /**
     * Slot 2 is cleared when settings are unavailable or app search is off; otherwise the filter
     * runs under key 2.
     */
    private void loadAppResults(Context context) {
        if (getLauncherSettings() == null || !getLauncherSettings().searchAppsEnabled) {
            setValue(2, null);
        } else {
            runSingleThread(() -> filterApps(), 2);
        }
    }

    /**
     * Keeps the first ten matches in appResults order, stopping early if the worker thread is
     * interrupted, then orders them by where the text occurs. For example, with "ma" the entries
     * Camera (index 2), Maps (0) and Gmail (1) end up as Maps, Gmail, Camera. An empty query or an
     * empty or unbuilt app list clears slot 2.
     */
    private void filterApps() {
        if (TextUtils.isEmpty(searchText) || appResults == null || appResults.isEmpty()) {
            setValue(2, null);
            return;
        }

        ArrayList list = new ArrayList();
        String lowerC = searchText.toLowerCase();
        for (MessageInfo temp : appResults) {
            if (list.size() >= 10 || isCurrentThreadInterrupted()) {
                break;
            }

            if (temp instanceof AppSearchInfo) {
                AppSearchInfo appSearchInfo = (AppSearchInfo) temp;
                if (appSearchInfo.getName().toLowerCase().contains(lowerC)) {
                    appSearchInfo.setInputIndex(appSearchInfo.getName().toLowerCase().indexOf(lowerC));
                    // The original-case text is stored for display, while matching used the
                    // lowercased copy.
                    appSearchInfo.setInputStr(searchText);
                    list.add(appSearchInfo);
                }

            }
        }

        sortByInputIndex(list);
        setValue(2, list);
    }

    /**
     * A null contact list starts a load, and that load calls this method again once the list
     * exists. Slot 4 is not written when the setting is off or the loaded list is empty, unlike
     * most other categories, which clear their slot.
     */
    private void searchContacts(Context context) {
        if (getLauncherSettings() != null && getLauncherSettings().searchContactsEnabled) {
            if (contactResults == null) {
                loadContactsIfAllowed(context);
            } else if (!contactResults.isEmpty()) {
                runSingleThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList contactList = new ArrayList();
                        // The query is lowercased once here; every field below is matched against
                        // this lowercase text.
                        String text = searchText.toLowerCase();

                        for (MessageInfo item : contactResults) {
                            if (contactList.size() >= 10 || isCurrentThreadInterrupted()) {
                                break;
                            }

                            if (item != null && item instanceof SearchItemInfo) {
                                SearchItemInfo appContact = (SearchItemInfo) item;
                                // Six match flags are computed: name, keywords, tags, aliases, URL
                                // and description.
                                boolean isContactOfName = matchesText(appContact.getName(), text);
                                boolean isOfKeywords = listContains(appContact.getKeywords(), text);
                                boolean isOfTags = listContains(appContact.getTags(), text);
                                boolean isOfAliases = listContains(appContact.getAliases(), text);
                                boolean isOfUrl = matchesText(appContact.getUrl(), text);
                                boolean isOfLabel = matchesText(appContact.getDescription(), text);

                                // The first five flags are written onto the item before the
                                // no-match check, so items that end up excluded still have their
                                // flags overwritten by this search.
                                appContact.setCollapsed(isContactOfName);
                                appContact.setPinned(isOfKeywords);
                                appContact.setEnabled(isOfTags);
                                appContact.setVisible(isOfAliases);
                                appContact.setHidden(isOfUrl);

                                if (!isContactOfName && !isOfKeywords && !isOfTags && !isOfAliases && !isOfUrl && !isOfLabel) {
                                    continue;
                                }

                                // The reported index comes from the first matching field in the
                                // order name, keywords, tags, aliases, URL, description. For
                                // example, name "Ann" with keyword "banner" and query "an" gives
                                // index 0 from the name.
                                if (isContactOfName) {
                                    appContact.setInputIndex(appContact.getName().toLowerCase().indexOf(text));
                                } else if (isOfKeywords) {
                                    appContact.setInputIndex(indexInList(appContact.getKeywords(), text));
                                } else if (isOfTags) {
                                    appContact.setInputIndex(indexInList(appContact.getTags(), text));
                                } else if (isOfAliases) {
                                    appContact.setInputIndex(indexInList(appContact.getAliases(), text));
                                } else if (isOfUrl) {
                                    appContact.setInputIndex(appContact.getUrl().toLowerCase().indexOf(text));
                                } else if (isOfLabel) {
                                    appContact.setInputIndex(appContact.getDescription().toLowerCase().indexOf(text));
                                }

                                // Contacts store the lowercased text, whereas apps and audio store
                                // searchText in its original case.
                                appContact.setInputStr(text);
                                contactList.add(appContact);
                            }
                        }

                        sortByInputIndex(contactList);
                        // Unlike the other filters, which call setValue directly on the worker,
                        // contacts are published through post.
                        post(() -> publishResults(contactList));
                    }

                    private void publishResults(ArrayList data) {
                        setValue(4, data);
                    }
                }, 4);
            }
        }
    }

    /**
     * Settings entries go to slot 5, filtered under key 5, or slot 5 is cleared when that search
     * category is off.
     */
    public void searchFiles(Context context) {
        if (getLauncherSettings() != null && getLauncherSettings().searchSettingsEnabled) {
            runSingleThread(() -> filterShortcuts(context), 5);
        } else {
            setValue(5, null);
        }
    }

    /**
     * Follows the contacts pattern: a null list triggers a permission-gated load that calls back
     * here, and an empty list publishes nothing. Slot 7 is cleared only when the setting is off.
     */
    public void loadBookmarks(Context context) {
        if (getLauncherSettings() != null && getLauncherSettings().searchAudioEnabled) {
            if (bookmarkResults == null) {
                loadStorageResults(context);
            } else if (!bookmarkResults.isEmpty()) {
                runSingleThread(() -> filterBookmarks(), 7);
            }
        } else {
            setValue(7, null);
        }

    }

    /**
     * The client comes from io.branch.search.l_2.a(). When it is null, the empty-SDK event is
     * reported, and slot 15 is cleared in that case and whenever app search is disabled. The query
     * text is captured so onBranchAppResult can check it against searchText later.
     */
    private void searchBranchApps(String text) {
        u client = io.branch.search.l_2.a();
        if (getLauncherSettings() == null || !getLauncherSettings().searchAppsEnabled || client == null) {
            LauncherLog.debug("Branch-> client为null:" + (client == null));
            if (client == null) {
                getReportHelper().SdkEmpty();
            }
            setValue(15, null);
            return;
        }
        LauncherLog.debug("Branch-> searchBranchAppRequest");
        client.c(text).a(result -> onBranchAppResult(text, result));
    }

    /**
     * Results for text that is no longer current are dropped. The two status branches only log and
     * report; processing below continues in either case and publishes whatever data the result
     * holds.
     */
    private void onBranchAppResult(String text, io.branch.search.r result) {
        if (!searchText.equals(text)) {
            LauncherLog.debug("Branch-> searchBranchAppRequest no match searchText");
            return;
        }
        if (result.d()) {
            LauncherLog.debug("Branch-> searchBranchAppRequest wasCancelled");
            getReportHelper().branchResultReportFail(SearchReportHelper.TYPE_RESULT_REQUEST_CANCEL, "5");
        } else if (result.c()) {
            LauncherLog.debug("Branch-> searchBranchAppRequest error:" + result.a());
            getReportHelper().branchResultError(SearchReportHelper.TYPE_RESULT_ERROR, "5", result.a());
        }
        runSingleThread(new Runnable() {
            @Override
            public void run() {
                // Only containers whose g() equals "local_search" are used, and each one yields at
                // most one holder. Entities for which l() is true are limited to three across all
                // containers, because count is shared and is incremented only when l() is true.
                // For example, four such entities in a row pass as counts 1, 2 and 3, and the
                // fourth is skipped. Collection stops at ten holders.
                List list = new ArrayList<>();
                // Set once a non-ad entity is found; otherwise the result is dropped
                boolean hasMoreWeb = false;
                if (result.b() != null) {
                    int count = 0;
                    for (BranchContainer branchContainer : (List<BranchContainer>) result.b()) {
                        if (branchContainer.g() != null && branchContainer.g().equals("local_search")) {
                            BranchResultHolder holder = new BranchResultHolder();
                            for (BranchEntity entity : branchContainer.f()) {
                                if (!entity.l() || (++count <= 3)) {
                                    if ((entity.a() instanceof BranchContentType.App)
                                            || entity.l()) {
                                        if (!BranchHelper.isHiddenEntity(entity)) {
                                            // The holder's main entity is overwritten by each
                                            // qualifying entity, so the last qualifying one in the
                                            // container wins.
                                            holder.setBranchEntity(entity);
                                            if (!entity.l()) {
                                                hasMoreWeb = true;
                                            }
                                        }
                                    }
                                    // Shortcut entities and entities where l() is true, if not
                                    // hidden, are appended to the holder's list. An entity where
                                    // l() is true can therefore be both the main entity and a list
                                    // member.
                                    if (((entity.a() instanceof BranchContentType.Shortcut)
                                            || entity.l())
                                            && !BranchHelper.isHiddenEntity(entity)) {
                                        ArrayList<BranchEntity> shortcutList;
                                        if (holder.getBranchEntities() == null) {
                                            shortcutList = new ArrayList<>();
                                        } else {
                                            shortcutList = (ArrayList<BranchEntity>) holder.getBranchEntities();
                                        }
                                        shortcutList.add(entity);
                                        holder.setBranchEntities(shortcutList);

                                    }
                                }
                            }
                            // A container with no qualifying main entity contributes nothing, even
                            // if it gathered shortcut entities.
                            if (holder.getBranchEntity() != null) {
                                list.add(holder);
                                if (list.size() >= 10) {
                                    break;
                                }
                            }
                        }
                    }
                }

                // Success or emptiness is reported from the list size before the hasMoreWeb check
                // below may empty it.
                if (!list.isEmpty()) {
                    LauncherLog.debug("Branch-> searchBranchAppRequest okSize:" + list.size());
                    getReportHelper().branchResultReport("5", list.size());
                } else {
                    LauncherLog.debug("Branch-> searchBranchAppRequest ok empty:");
                    getReportHelper().branchResultReportFail(SearchReportHelper.TYPE_RESULT_EMPTY, "5");
                }
                if (!hasMoreWeb) {
                    LauncherLog.debug("Branch-> searchBranchAppRequest only ads");
                    list.clear();
                }
                setValue(15, list);
            }
        }, 15);
    }

    /**
     * The request sends the current searchText field, while the callback compares against the text
     * argument. When called from search() the two are equal, because search() sets the field
     * first.
     */
    private void requestBranchSuggestions(String text) {
        u client = io.branch.search.l_2.a();
        if (client == null) {
            LauncherLog.debug("Branch->requestSuggestion  client为null");
            return;
        } else {
            LauncherLog.debug("Branch->requestSuggestion requestSuggestion");
            client.h(searchText).a(result -> onSuggestionsResult(text, result));
        }
    }

    /**
     * Status results are only reported. Suggestions are published only when the result holds a
     * non-empty list for the current text.
     */
    private void onSuggestionsResult(String query, io.branch.search.r result) {
        if (!query.equals(searchText)) {
            LauncherLog.debug("Branch->requestSuggestion  searchInput no match");
            return;
        }
        if (result.d()) {
            LauncherLog.debug("Branch->requestSuggestion  wasCancelled");
            getReportHelper().branchResultReportFail(SearchReportHelper.TYPE_RESULT_REQUEST_CANCEL, "2");
        } else if (result.c()) {
            LauncherLog.debug("Branch->requestSuggestion  hadError" + result.a());
            getReportHelper().branchResultError(SearchReportHelper.TYPE_RESULT_ERROR, "2", result.a());
        }
        if (result.b() == null || ((List) result.b()).isEmpty()) {
            LauncherLog.debug("Branch->requestSuggestion  data empty");
            getReportHelper().branchResultReportFail(SearchReportHelper.TYPE_RESULT_EMPTY, "2");
        } else {
            LauncherLog.debug("Branch->requestSuggestion  data size:" + ((List) result.b()).size());
            getReportHelper().branchResultReport("2", ((List) result.b()).size());
            branchSuggestionsLiveData.setValue((List) result.b());
        }

    }

    /**
     * Sets slot 14 to true. Nothing in this class resets it, including resetSearch.
     */
    private void notifySearchDone() {
        setValue(14, Boolean.TRUE);
    }

    /**
     * The settings list is loaded here on the worker the first time, not on the caller's thread.
     * An empty query or an empty settings list clears slot 5.
     */
    private void filterShortcuts(Context context) {
        if (shortcutResults == null) {
            shortcutResults = SettingsDataManager.getData(context);
        }

        if (TextUtils.isEmpty(searchText) || shortcutResults.isEmpty()) {
            setValue(5, null);
            return;
        }

        ArrayList list = new ArrayList();
        String lowerSearchText = searchText.toLowerCase();
        // Stops at ten matches or on interruption. The stored input string is the lowercased text.
        for (int i = 0; i < shortcutResults.size() && list.size() < 10; i++) {
            if (isCurrentThreadInterrupted()) {
                break;
            }

            if (containsIgnoreCase(shortcutResults.get(i).getName(), lowerSearchText)) {
                shortcutResults.get(i).setInputIndex(shortcutResults.get(i).getName().toLowerCase().indexOf(lowerSearchText));
                shortcutResults.get(i).setInputStr(lowerSearchText);
                list.add((SettingsSearchInfo) shortcutResults.get(i));
            }
        }

        sortByInputIndex(list);
        setValue(5, list);
    }

    /**
     * Mirrors searchBranchApps for app-store results in slot 16, gated by its own setting, without
     * reporting a missing client.
     */
    private void searchAppStore(String text) {
        u client = io.branch.search.l_2.a();
        if (getLauncherSettings() == null || !getLauncherSettings().searchAppStoreEnabled || client == null) {
            LauncherLog.debug("Branch->searchAppStore  client为null:" + (client == null));
            setValue(16, null);
            return;
        }
        client.l(searchText).a(result -> onAppStoreBranchResult(text, result));
    }

    /**
     * The error status is checked before the cancel status here, the reverse of the other Branch
     * callbacks, so at most one of them is reported.
     */
    private void onAppStoreBranchResult(String text, io.branch.search.r result) {
        if (!text.equals(searchText)) {
            LauncherLog.debug("Branch->searchAppStore  searchText no match");
            return;
        }
        if (result.c()) {
            LauncherLog.debug("Branch->searchAppStore  error:" + result.a());
            getReportHelper().branchResultError(SearchReportHelper.TYPE_RESULT_ERROR, "6", result.a());
        } else if (result.d()) {
            LauncherLog.debug("Branch->searchAppStore wasCancelled");
            getReportHelper().branchResultReportFail(SearchReportHelper.TYPE_RESULT_REQUEST_CANCEL, "6");
        }
        runSingleThread(() -> onAppStoreResult(result), 16);
    }

    /**
     * Flattens the entities of every "app_store_search" container into one list with no size cap.
     * The empty or non-empty report is made before slot 16 is written.
     */
    private void onAppStoreResult(io.branch.search.r result) {
        List list = new ArrayList();
        if (result.b() != null) {
            for (BranchContainer branchContainer : (List<BranchContainer>) result.b()) {
                if (branchContainer.g() != null && branchContainer.g().equals("app_store_search")) {
                    list.addAll(branchContainer.f());
                }
            }
        }
        if (!list.isEmpty()) {
            LauncherLog.debug("Branch->searchAppStore ok size:" + list.size());
            getReportHelper().branchResultReport("6", list.size());
        } else {
            LauncherLog.debug("Branch->searchAppStore ok data empty");
            getReportHelper().branchResultReportFail(SearchReportHelper.TYPE_RESULT_EMPTY, "6");
        }
        setValue(16, list);
    }

    /**
     * Runs only once bookmarkResults holds entries. Up to ten audio items match by title, album or
     * artist, and the index comes from the first matching field in that order.
     */
    private void filterBookmarks() {
        ArrayList list = new ArrayList();
        String lowerC = searchText.toLowerCase();

        for (MessageInfo item : bookmarkResults) {
            if (list.size() >= 10 || isCurrentThreadInterrupted()) {
                break;
            }

            if (item != null && item instanceof AudioSearchInfo) {
                AudioSearchInfo audioSearchInfo = (AudioSearchInfo) item;
                boolean title = containsIgnoreCase(audioSearchInfo.getTitle(), lowerC);
                boolean album = containsIgnoreCase(audioSearchInfo.getAlbum(), lowerC);
                boolean author = containsIgnoreCase(audioSearchInfo.getArtist(), lowerC);
                if (!title && !album && !author) {
                    continue;
                }

                if (title) {
                    audioSearchInfo.setInputIndex(audioSearchInfo.getTitle().toLowerCase().indexOf(lowerC));
                } else if (album) {
                    audioSearchInfo.setInputIndex(audioSearchInfo.getAlbum().toLowerCase().indexOf(lowerC));
                } else {
                    audioSearchInfo.setInputIndex(audioSearchInfo.getArtist().toLowerCase().indexOf(lowerC));
                }

                audioSearchInfo.setInputStr(searchText);
                list.add(audioSearchInfo);
            }
        }

        sortByInputIndex(list);
        setValue(7, list);
    }

    /**
     * Theme search needs both the theme setting and AnalyticsManager.collectionEnabled. Earlier
     * requests are cancelled before the text check, so text rejected by Utilities.isAlphanumeric
     * still cancels them and clears slot 10.
     */
    private void searchThemes(Context context, String text) {
        if (launcherSettings.searchThemesEnabled && AnalyticsManager.collectionEnabled) {
            if (ThemeActivityInfo.needHideTheme(context)) {
                setValue(10, null);
            } else {
                cancelThemeRequests();
                if (Utilities.isAlphanumeric(text)) {
                    runSingleThread(() -> requestThemes(context, text), 10);
                } else {
                    setValue(10, null);
                }
            }
        } else {
            setValue(10, null);
        }
    }

    /**
     * On devices that need runtime permissions, a missing contacts permission makes this return
     * silently, leaving contactResults null so a later search tries again. The load runs through
     * runUnique under key 4.
     */
    public void loadContactsIfAllowed(Context context) {
        if (com.android.launcher3.Utilities.requiresRuntimePermissions
                && !PermissionUtils.hasPermission(context.getApplicationContext(), "android.permission.READ_CONTACTS")) {
            return;
        }
        runUnique(() -> loadContactsInBackground(context), 4);
    }

    /**
     * The same permission-gated lazy load for audio, checked on every call and run under key 7.
     */
    private void loadStorageResults(Context context) {
        if (!PermissionUtils.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            return;
        }
        runUnique(() -> loadStorageInBackground(context), 7);
    }

    /**
     * A non-empty result immediately re-runs searchContacts, which now finds a non-null list and
     * filters the current searchText. A null result keeps contactResults null, so the next search
     * retries; an empty result is stored and stops further loads.
     */
    private void loadContactsInBackground(Context context) {
        ArrayList contacts = SearchDataManager.queryAllContacts(context.getApplicationContext());
        if (contacts != null) {
            contactResults = new ArrayList(contacts);
            if (!contactResults.isEmpty()) {
                searchContacts(context);
            }
        }
    }

    /**
     * The same load-then-refilter pattern as loadContactsInBackground, feeding loadBookmarks.
     */
    private void loadStorageInBackground(Context context) {
        ArrayList audios = SearchDataManager.queryAllAudios(context.getApplicationContext());

        if (audios != null) {
            bookmarkResults = new ArrayList(audios);
            if (!bookmarkResults.isEmpty()) {
                loadBookmarks(context);
            }
        }
    }

    /**
     * Sorts ascending by inputIndex. Collections.sort is stable, so entries with equal indexes
     * keep the order in which they were collected.
     */
    private void sortByInputIndex(ArrayList<? extends MessageInfo> list) {
        Collections.sort(list, new Comparator<MessageInfo>() {
            @Override
            public int compare(MessageInfo o1, MessageInfo o2) {
                if (o1.inputIndex > o2.inputIndex) {
                    return 1;
                } else if (o1.inputIndex < o2.inputIndex) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * The model's all-apps list is cloned, a shallow copy, so the app filter can remove entries
     * without changing the model's own list. The searchable-app build runs under key 11 and the
     * frequent grid under key 13, both from the same filtered copy.
     */
    public void loadApps() {
        if (getLauncherModel() == null) {
            return;
        }

        final ArrayList tempApps = (ArrayList) getLauncherModel().getAllAppsList().data.clone();

        LauncherAppState.getAppFilter().filterApps(tempApps, "loadSearchApps");

        buildAppsAsync(tempApps);

        runSingleThread(() -> buildFreqSection(tempApps), 13);
    }

    private void buildAppsAsync(ArrayList<AppInfo> list) {
        runSingleThread(() -> buildAppResults(list), 11);
    }

    /**
     * Converts each launcher app into a search entry, skipping null entries, entries without a
     * component and hidden apps. An active dynamic icon is given as a copy with winking set, so
     * animation changes the copy rather than the launcher's own drawable. Static icons go to
     * setLargeIcon.
     */
    private void buildAppResults(ArrayList list) {
        ArrayList newList = new ArrayList();
        for (AppInfo mainAppInfo : ((ArrayList<AppInfo>) list)) {
            if (isCurrentThreadInterrupted()) {
                break;
            }

            AppSearchInfo appInfo = new AppSearchInfo();
            if (mainAppInfo == null || mainAppInfo.componentName == null || mainAppInfo.isHidden()) {
                LauncherLog.error("getSearchAppsData error.Info is " + mainAppInfo);
                continue;
            }
            appInfo.setName(mainAppInfo.getLabel());
            if (mainAppInfo.getDynamicIcon() != null && mainAppInfo.getDynamicIcon().isActive()) {
                BaseDynamicDrawable baseDynamicDrawable = mainAppInfo.dynamicDrawable;
                BaseDynamicDrawable iCopy = baseDynamicDrawable.createCopy(baseDynamicDrawable);
                DeviceProfile deviceProfile = LauncherAppState.getInstance().deviceProfile;
                iCopy.winking = true;
                appInfo.setIcon(iCopy);
            } else {
                appInfo.setLargeIcon(LauncherMiscUtils.createFastDrawable(mainAppInfo.iconBitmap, mainAppInfo.getIconFlags()));
            }
            appInfo.setIntent(mainAppInfo.getIntent());
            appInfo.setUser(mainAppInfo.user);
            appInfo.setPackageName(mainAppInfo.componentName.getPackageName());
            appInfo.setBadgeInfo(new ComponentKey(mainAppInfo.componentName, mainAppInfo.user));
            // When the app's key maps to a folder, the position and badge count come from the
            // folder entry with the same component and the same user.
            ItemInfo itemInfo = getLauncherModel().getItemByKey(new ComponentKey(mainAppInfo.componentName, mainAppInfo.user));
            if (itemInfo instanceof FolderInfo) {
                Iterator<ShortcutInfo> it = ((FolderInfo) itemInfo).contents.iterator();
                while (it.hasNext() && !isCurrentThreadInterrupted()) {
                    ShortcutInfo item = it.next();
                    if (item != null && item.getTargetComponent() != null && item.getTargetComponent().equals(mainAppInfo.componentName)) {
                        UserHandleCompat userHandleCompat = item.user;
                        if (userHandleCompat != null && userHandleCompat.equals(mainAppInfo.user)) {
                            appInfo.setPosition(item.position);
                            appInfo.setBadgeCount(item.badgeCount);
                        }
                    }
                }
            }
            appInfo.setItemInfo(itemInfo);
            newList.add(appInfo);
        }

        // appResults is replaced with a new list rather than edited in place, so filters already
        // iterating the old list are unaffected.
        appResults = new ArrayList(newList);
    }

    /**
     * Builds up to ten grid entries. Candidate keys come from the model's widgets list, limited by
     * filterAccessibleApps, and the recommended apps reduce the frequent quota: two
     * recommendations leave room for eight frequent apps. Apps already recommended are skipped,
     * and apps with a dynamic icon are added as copies.
     */
    private void buildFreqSection(ArrayList list) {
        ArrayList<ComponentKey> componentKeyList = filterAccessibleApps(getLauncherModel().getWidgetsList());
        ArrayList a = new ArrayList();
        List recommendApps = AppRecommendManager.getInstance().obtainApps(1, 2, list, ItemInfo::getComponentKey);
        int recommendSize = 10 - recommendApps.size();

        for (ComponentKey componentKey : componentKeyList) {
            if (a.size() == recommendSize || isCurrentThreadInterrupted()) {
                break;
            }

            for (AppInfo a2 : ((ArrayList<AppInfo>) list)) {
                if (isCurrentThreadInterrupted()) {
                    break;
                } else if (isSameApp(a2, componentKey) && !recommendApps.contains(a2)) {
                    if (a2.getDynamicIcon() != null) {
                        a.add(AppInfo.copyOf(a2));
                        LauncherLog.debug("customerSearch onAppsUpdated..add a dynamic appInfo to freqSectionApps.");
                        break;
                    }
                    a.add(a2);
                    break;
                }
            }
        }

        ArrayList newList = new ArrayList();
        if (!a.isEmpty()) {
            // Frequent apps are sorted by name. The first recommendation is inserted at position 4
            // only when more than four frequent entries exist, and the second is appended. For
            // example, eight frequent and two recommended give four frequent, recommendation one,
            // four frequent, recommendation two.
            Collections.sort(a, LauncherAppState.getAppFilter().getAppNameComparator());
            Iterator it = a.iterator();
            while (it.hasNext()) {
                AppInfo a3 = (AppInfo) it.next();
                AppShortcutInfo shortcutInfo = toGridItem(a3, false);
                if (shortcutInfo != null) {
                    newList.add(shortcutInfo);
                }
            }
            if (newList.size() > 4 && recommendApps.size() > 0) {
                AppShortcutInfo shortcutInfo = toGridItem((AppInfo) recommendApps.get(0), true);
                if (shortcutInfo != null) {
                    newList.add(4, shortcutInfo);
                }
            }

            if (recommendApps.size() > 1) {
                AppShortcutInfo shortcutInfo = toGridItem((AppInfo) recommendApps.get(1), true);
                if (shortcutInfo != null) {
                    newList.add(shortcutInfo);
                }
            }
        }
        // The list is posted even when empty, so the grid clears when no frequent apps match.
        post(() -> postFreqApps(newList));
    }

    private void postFreqApps(ArrayList freqApps){
        freqAppsLiveData.setValue(freqApps);
    }

    /**
     * A query consumed by interceptQuery opens nothing. Otherwise the custom search activity opens
     * only when ScreenUtils.hasEnoughStorage passes; if not, a space warning toast is shown
     * instead.
     */
    private void launchCustomSearch(String query, Context context) {
        Intent intent;
        if (com.android.launcher3.Utilities.interceptQuery(query, context)) {
            return;
        }
        if (ScreenUtils.hasEnoughStorage()) {
            intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setComponent(new ComponentName(context, CustomSearchActivity.class));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("ARG_QUERY", query);
            intent.putExtra("ARG_URL", getCustomSearchUrl());
            context.startActivity(intent);
        } else {
            ToastUtils.showToastRes(context, R.string.space_warning, 0);
        }
    }

    /**
     * Returns an empty URL when the online custom-search config is disabled, so the activity
     * receives an empty ARG_URL extra.
     */
    private String getCustomSearchUrl() {

        return XLauncherOnlineConfig.getInstance().customSearch.isEnabled() ? XLauncherOnlineConfig.getInstance().customSearch.getUrl() : "";
    }

    /**
     * The density level is computed once and cached in resolution. The request carries the keyword
     * together with fixed paging and filter values, and the callbacks check text against
     * searchText so that only the latest keyword fills slot 10.
     */
    private void requestThemes(Context context, String text) {
        if ((resolution == null)) {
            resolution = "" + EnvironmentUtil.getDensityLevel(context);
        }
        BaseRequest request = AppHolder.get(themeRequestTag);
        request.C(themeRequestTag);
        request.e(10000L);
        request.C(text);
        request.y("resolution", "" + resolution);
        request.y("resType", "theme");
        request.y("keyWord", text);
        request.w("pageNum", 1);
        request.w("pageSize", 2);
        request.y("model", EnvironmentUtil.getDeviceModel());
        request.y("mcc", EnvironmentUtil.getImsi());
        request.w("isFree", 1);
        request.w("brand", 3);
        request.g(new JsonCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                // The error is always logged, but slot 10 is cleared and the response closed only
                // while the text is still current.
                Log.e("ThemeLoad->", "searchThemes error=" + e + "  input:" + text);
                if (!text.equals(searchText)) {
                    return;
                }
                setValue(10, null);
                NetworkUtils.closeResponse(response);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Results are published only when the text is still current and the tag read back
                // from the response's request is a String; that tag becomes the input string on
                // every parsed item.
                if (response == null || response.request() == null) {
                    return;
                }
                if (text.equals(searchText) && (response.request().tag() instanceof String)) {
                    ArrayList themesResults = parseThemeList(s, (String) response.request().tag());
                    setValue(10, themesResults);
                }
            }
        });
    }

    /**
     * Requires status 200 in the JSON body. Missing item fields fall back to the optInt and
     * optString defaults. A JSONException is logged and the items parsed before it are kept.
     */
    private static ArrayList<ThemeSearchInfo> parseThemeList(String s, String inputStr) {
        ArrayList arrayList = new ArrayList();
        try {
            if (!TextUtils.isEmpty(s)) {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getInt("status") == 200) {
                    JSONObject themeType = jsonObject.getJSONObject("data");
                    if (themeType != null) {
                        JSONArray jsonArray = themeType.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            if (itemObject != null) {
                                ThemeSearchInfo themeInfo = new ThemeSearchInfo(0);
                                themeInfo.setInputStr(inputStr);
                                themeInfo.setThemeId(itemObject.optInt("id"));
                                themeInfo.setUrl(itemObject.optString("thumbnailPath"));
                                themeInfo.setName(itemObject.optString("name"));
                                themeInfo.setAuthor(itemObject.optString("author"));
                                themeInfo.setDescription(itemObject.optString("description"));
                                themeInfo.setDownloadCount(itemObject.optInt("downloadCount"));
                                // Paid status is set only when isFree is 0 and price exists.
                                // optDouble yields NaN for a missing or non-numeric price, which
                                // marks the theme as not paid.
                                if (itemObject.has("isFree") && itemObject.optInt("isFree") == 0 && itemObject.has("price")) {
                                    double priceFormat = Double.valueOf(itemObject.optDouble("price")).doubleValue();
                                    if (Double.isNaN(priceFormat)) {
                                        themeInfo.setPaid(false);
                                    } else {
                                        themeInfo.setPaid(true);
                                    }
                                }
                                arrayList.add(themeInfo);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("ThemeLoad->", "parser error = " + e);
        }
        // One extra item built with argument 1 instead of 0 is appended after the parsed themes,
        // only when at least one was parsed.
        if (!arrayList.isEmpty()) {
            ThemeSearchInfo themeInfo2 = new ThemeSearchInfo(1);
            arrayList.add(themeInfo2);
        }
        return arrayList;
    }

    /**
     * Keeps keys whose user is null, equals the current user, or has hash code 999, stopping early
     * if the thread is interrupted.
     */
    private ArrayList<ComponentKey> filterAccessibleApps(List<ComponentKey> list) {
        ArrayList arrayList = new ArrayList();
        for (ComponentKey componentKey : list) {
            if (isCurrentThreadInterrupted()) {
                break;
            }
            if (componentKey.user == null || UserHandleCompat.myUserHandle().equals(componentKey.user) || componentKey.user.hashCode() == 999) {
                arrayList.add(componentKey);
            }
        }
        return arrayList;
    }

    /**
     * True when the app's component and user form a key equal to the given one; apps without a
     * component never match.
     */
    private boolean isSameApp(AppInfo mainAppInfo, ComponentKey componentKey) {
        return mainAppInfo.componentName != null && componentKey.equals(new ComponentKey(mainAppInfo.componentName, mainAppInfo.user));
    }

    /**
     * Grid entries store an active dynamic icon copy through setLargeIcon and a static icon
     * through setIcon, the reverse of buildAppResults. startIconAnimations therefore reads
     * getLargeIcon for grid items and getIcon for search items. Recommended apps get rank 1.
     */
    private AppShortcutInfo toGridItem(AppInfo mainAppInfo, boolean isRecommendApp) {
        if (mainAppInfo == null || mainAppInfo.componentName == null) {
            LauncherLog.error("getBgAllAppsListForGridAppsData error.Info is " + mainAppInfo);
            return null;
        }

        AppShortcutInfo appInfo = new AppShortcutInfo();
        appInfo.setName(mainAppInfo.getLabel());

        if (mainAppInfo.getDynamicIcon() != null && mainAppInfo.getDynamicIcon().isActive()) {
            BaseDynamicDrawable baseDynamicDrawable = mainAppInfo.dynamicDrawable;
            appInfo.setLargeIcon(baseDynamicDrawable.createCopy(baseDynamicDrawable));
        } else {
            appInfo.setIcon(LauncherMiscUtils.createFastDrawable(mainAppInfo.iconBitmap, mainAppInfo.getIconFlags()));
        }

        appInfo.setIntent(mainAppInfo.getIntent());
        appInfo.setUser(mainAppInfo.user);
        appInfo.setPackageName(mainAppInfo.componentName.getPackageName());

        if (isRecommendApp) {
            appInfo.setRank(1);
        }

        return appInfo;
    }

    /**
     * Empties both the cached list and the preferences file, then posts the now-empty cached list
     * itself.
     */
    public void clearHistory(Context context) {
        getSearchHistory(context).clear();
        getHistoryPrefs(context).edit().clear().apply();
        historyLiveData.postValue(getSearchHistory(context));
    }

    /**
     * Returns the incoming feeds that are not already in current, compared with equals, and
     * appends them to current, which must not be null. For example, current [A, B] and incoming
     * [B, C] return [C] and leave current as [A, B, C]. Null or empty input returns a new empty
     * list.
     */
    public List<FeedsNewsBean.Feeds> mergeNewFeeds(List<FeedsNewsBean.Feeds> current, List<FeedsNewsBean.Feeds> incoming) {
        if (incoming != null && !incoming.isEmpty()) {
            List<FeedsNewsBean.Feeds> freshFeeds = new ArrayList<>(incoming);
            Iterator<FeedsNewsBean.Feeds> iterator = freshFeeds.iterator();
            while (iterator.hasNext()) {
                if (current.contains(iterator.next())) {
                    iterator.remove();
                }
            }
            if (freshFeeds.size() == 0) {
                return freshFeeds;
            }
            current.addAll(freshFeeds);
            return freshFeeds;
        }
        return new ArrayList<>();
    }

    /**
     * Publishes the list from the first info entry of the first topic model, and mirrors it into
     * NewsCache.hotNewsInfos. When data is null, has no topic models or has no info, the cache is
     * cleared and an empty list posted. requestId combines GAID and the current time.
     */
    public void requestHotNews() {
        NewsApi api = getSearchApi();
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.ensureParams();
        builder.addParam("gaid", Utils.getGAID());
        builder.addParam("dpid", Utils.getANDROID_ID());
        builder.addParam("uid", "0");
        builder.addParam("appId", SearchNewsReportHelper.FEED_APP_ID);
        builder.addParam("country", Utils.country());
        builder.addParam("language", Utils.getLanguage());
        builder.addParam("model", AppConstants.deviceModel);
        builder.addParam("brand", AppConstants.deviceBrand);
        builder.addParam("pkgVersion", SearchNewsConfig.refreshInterval);
        builder.addParam("mcc", Utils.getCountryCode());
        builder.addParam("timeZone", DeviceUtil.getTimeZone());
        builder.addParam("timestamp", System.currentTimeMillis());
        builder.addParam("requestId", Utils.getGAID() + System.currentTimeMillis());
        builder.addParam("hotSpecialTopicType", 2);
        builder.addParam("topicType", 1);
        request(api.getHotNewsTopics(builder.toRequestBody()), new DataCallback<HotNewsConfigBean.DataBean>() {
            @Override
            public void onResult(HotNewsConfigBean.DataBean data) {
                if (data == null || data.getHotSpecialTopicModelList().isEmpty()
                        || ((HotNewsConfigBean.HotSpecialTopicModelListBean) data.getHotSpecialTopicModelList().get(0))
                        .getInfo().isEmpty()) {
                    NewsCache.hotNewsInfos.clear();
                    hotNewsLiveData.setValue(new ArrayList<HotNewsConfigBean.HotNewsInfo>());
                } else {
                    NewsCache.hotNewsInfos.clear();
                    NewsCache.hotNewsInfos.addAll(((HotNewsConfigBean.ConfigInfo) ((HotNewsConfigBean.HotSpecialTopicModelListBean) data
                            .getHotSpecialTopicModelList().get(0)).getInfo().get(0)).getList());
                    hotNewsLiveData.setValue(((HotNewsConfigBean.ConfigInfo) ((HotNewsConfigBean.HotSpecialTopicModelListBean) data
                            .getHotSpecialTopicModelList().get(0)).getInfo().get(0)).getList());
                }
            }
        });
    }

    /**
     * Chooses how to open the item from the cached open-model string. The news model opens a web
     * view, the detail model the browser and the topic model a custom tab; any other value opens
     * nothing.
     */
    public void openHotNews(HotNewsConfigBean.HotNewsInfo hotNewsInfo, Context context) {
        String model = NewsCache.getNewsOpenModel();
        if (model.equals(SearchNewsConfig.openModelNews)) {
            Utils.startWebViewForHotNews(hotNewsInfo.getContentUrl(), hotNewsInfo.getDescription(), "" + hotNewsInfo.getContentId());
        } else if (model.equals(SearchNewsConfig.openModelDetail)) {
            openInBrowser(hotNewsInfo.getContentUrl(), context);
        } else if (model.equals(SearchNewsConfig.openModelTopic)) {
            openInChromeCustomTab(context, hotNewsInfo.getContentUrl());
        }
    }

    /**
     * Uses the same mapping as openHotNews, except that the news model opens the in-app detail
     * screen with tracking parameters.
     */
    public void openFeed(FeedsNewsBean.Feeds feeds, Context context) {
        String model = NewsCache.getNewsOpenModel();
        if (model.equals(SearchNewsConfig.openModelNews)) {
            openNewsDetail(feeds, context, feeds.getContentUrl());
        } else if (model.equals(SearchNewsConfig.openModelDetail)) {
            openInBrowser(feeds.getContentUrl(), context);
        } else if (model.equals(SearchNewsConfig.openModelTopic)) {
            openInChromeCustomTab(context, feeds.getContentUrl());
        }
    }

    /**
     * getInstanceNoCreate does not create the app state, so this returns null until the app state
     * exists; the field stays null and the lookup is retried on the next call.
     */
    public LauncherModel getLauncherModel() {
        if (launcherModel == null) {
            LauncherAppState app = LauncherAppState.getInstanceNoCreate();
            if (app != null) {
                launcherModel = app.getModel();
            }
        }
        return launcherModel;
    }

    /**
     * Uses the same lazy lookup as getLauncherModel. Callers throughout the class treat a null
     * result as if every search category were off.
     */
    public LauncherPrefs getLauncherSettings() {
        if (launcherSettings == null) {
            LauncherAppState app = LauncherAppState.getInstanceNoCreate();
            if (app != null) {
                launcherSettings = app.getSettings();
            }
        }
        return launcherSettings;
    }

    /**
     * Reads keys 0 to 9 and skips empty values, so gaps close up. After the first call the cached
     * list is used and the preferences are not read again.
     */
    public ArrayList<String> getSearchHistory(Context context) {
        if (searchHistory == null) {
            searchHistory = new ArrayList<>(10);
            SharedPreferences prefs = getHistoryPrefs(context);
            for (int i = 0; i < 10; ++i) {
                String item = prefs.getString("key_search_history_" + i, null);
                if (!TextUtils.isEmpty(item)) {
                    searchHistory.add(item);
                }
            }
        }
        return searchHistory;
    }

    /**
     * History lives in its own preferences file, opened through the context returned by
     * ScreenUtils.getStorageContext.
     */
    private SharedPreferences getHistoryPrefs(Context context) {
        return ScreenUtils.getStorageContext(context, "sp_search_history_1").getSharedPreferences("sp_search_history_1", Context.MODE_PRIVATE);
    }

    public void markRequestTime() {
        lastRequestTime = System.currentTimeMillis();
    }

    public String getSearchSource() {
        return searchSource == 0 ? "2" : "1";
    }

    /**
     * Created once, so the Branch-or-local type is fixed by the switch state at the first call.
     */
    public SearchReportHelper getReportHelper() {
        if (reportHelper == null) {
            String type = BranchHelper.isSearchBranchOpen() ? "1" : "2";
            reportHelper = new SearchReportHelper("1", type);
        }
        return reportHelper;
    }

    /**
     * Sends a request only when NewsCache reports the navigation config as expired; the response
     * is stored through NewsCache.saveNavigationConfig.
     */
    public void requestNavigation() {
        if (NewsCache.isNavConfigExpired()) {
            NewsApi api = getSearchApi();
            JsonRequestBuilder builder = new JsonRequestBuilder();
            builder.ensureParams();
            builder.addParam("gaid", Utils.getGAID());
            builder.addParam("appId", SearchNewsReportHelper.FEED_APP_ID);
            builder.addParam("country", Utils.country());
            builder.addParam("language", Utils.getLanguage());
            builder.addParam("model", AppConstants.deviceModel);
            builder.addParam("brand", AppConstants.deviceBrand);
            builder.addParam("pkgVersion", SearchNewsConfig.refreshInterval);
            builder.addParam("mcc", Utils.getCountryCode());
            builder.addParam("navigationType", 1);
            request(api.getNavigation(builder.toRequestBody()), new DataCallback<NavigationResponseBean.DataBean>() {
                @Override
                public void onResult(NavigationResponseBean.DataBean data) {
                    NewsCache.saveNavigationConfig(data);
                }
            });
        }
    }

    /**
     * Navigation is checked first on every call. If markRequestTime ran under 5000 ms ago, for
     * example 3000 ms ago, nothing is sent and the callback runs after 2000 ms. Otherwise a
     * request is sent when none is in flight and the news config is enabled, or always when
     * updateFeedLiveData is true. The callback then runs only on error.
     */
    public void requestFeeds(boolean updateFeedLiveData, Runnable callback) {
        requestNavigation();
        if (Math.abs(System.currentTimeMillis() - lastRequestTime) < cacheExpiryMs) {
            if (callback != null) {
                postDelayed(callback, shortTimeoutMs);
            }
            return;
        }
        if ((!isRequestInFlight && NewsCache.isNewsConfigEnabled()) || updateFeedLiveData) {
            isRequestInFlight = true;
            NewsApi api = getSearchApi();
            JsonRequestBuilder builder = new JsonRequestBuilder();
            builder.ensureParams();
            builder.addParam("gaid", Utils.getGAID());
            builder.addParam("appId", SearchNewsReportHelper.FEED_APP_ID);
            builder.addParam("country", Utils.country());
            builder.addParam("language", Utils.getLanguage());
            builder.addParam("recommendedType", 2);
            builder.addParam("ptype", 1);
            builder.addParam("navbarId", NewsCache.getNewsNavId());
            builder.addParam("requestId", Utils.getGAID() + System.currentTimeMillis());
            builder.addParam("navbarIds", NewsCache.getNavbarIds());
            request(api.getFeeds(builder.toRequestBody()), new DataCallback<FeedsNewsBean>() {
                @Override
                public void onResult(FeedsNewsBean data) {
                    isRequestInFlight = false;
                    // The shared feed cache is replaced only when the config is enabled and the
                    // list has exactly 8 items, but feedsLiveData and the channel ids are updated
                    // on every success.
                    if (NewsCache.isNewsConfigEnabled() && !data.getList().isEmpty() && data.getList().size() == 8) {
                        NewsCache.feeds.clear();
                        NewsCache.feeds.addAll(data.getList());
                    }
                    SearchNewsConfig.channelIdKey = data.getGroupId();
                    SearchNewsConfig.newsChannelId = data.getRequestId();
                    NewsCache.feedsLiveData.setValue(data.getList());
                    NewsCache.getReportHelper().postNewsResponse(200);
                }

                @Override
                public void onError(int code, String errMsg) {
                    super.onError(code, errMsg);
                    isRequestInFlight = false;
                    NewsCache.getReportHelper().postNewsResponse(code);
                    if (callback != null) {
                        callback.run();
                    }
                    // An error publishes an empty list, so observers stop waiting, after the
                    // callback has run.
                    NewsCache.feedsLiveData.setValue(new ArrayList<FeedsNewsBean.Feeds>());
                }
            });
            // The request report is made right after the call is enqueued: "2" when forced, "1"
            // otherwise.
            NewsCache.getReportHelper().postNewsRequest(updateFeedLiveData ? "2" : "1");
        }
    }

    /**
     * News shows only when the remote config, SearchNewsConfig.searchEnabled and the user setting
     * are all true; missing settings count as off.
     */
    public boolean isNewsEnabled() {
        boolean setting = getLauncherSettings() != null ? getLauncherSettings().searchNewsEnabled : false;
        return NewsCache.isNewsConfigEnabled() && SearchNewsConfig.searchEnabled && setting;
    }

    /**
     * Stores the enabled flag ("1" means true) and the open mode, then fetches feeds if news is
     * enabled. Exceptions while saving are printed, and the feed check still runs. Error code 2002
     * writes the flag as false.
     */
    public void requestNewsConfig() {
        request(getSearchApi().getNewsConfig(AppConstants.apiVersion), new DataCallback<NewsConfigBean>() {
            @Override
            public void onResult(NewsConfigBean data) {
                try {
                    SharedPreferences preferences = NewsCache.getPreferences();
                    if (preferences != null) {
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putBoolean("news_config_enable_sp", data.getEnabled().equals("1") ? true : false);
                        edit.putString("news_open_model_sp", data.getOpenMode());
                        edit.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isNewsEnabled()) {
                    requestFeeds(false, null);
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                super.onError(code, errMsg);
                if (code == 2002) {
                    try {
                        SharedPreferences preferences = NewsCache.getPreferences();
                        if (preferences != null) {
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putBoolean("news_config_enable_sp", false);
                            edit.apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The query is saved before launching, so it is recorded even when interceptQuery consumes it.
     */
    public void onSearchSubmit(Context context, String query) {
        saveHistoryItem(context, query);
        launchCustomSearch(query, context);
    }

    /**
     * An existing copy is removed first, so a repeated query moves to the front. A full list drops
     * its last entry before the new one is inserted. For example, with ten entries a to j,
     * submitting k drops j; submitting c only moves c to the front.
     */
    public void saveHistoryItem(Context context, String query) {
        getSearchHistory(context).remove(query);
        if (getSearchHistory(context).size() >= 10) {
            getSearchHistory(context).remove(getSearchHistory(context).size() - 1);
        }
        if (getSearchHistory(context).size() == 0) {
            getSearchHistory(context).add(query);
        } else {
            getSearchHistory(context).add(0, query);
        }
        saveSearchHistory(context);
        historyLiveData.postValue(getSearchHistory(context));
    }

    /**
     * The editor is cleared before writing, so positions beyond the current size do not keep old
     * entries.
     */
    private void saveSearchHistory(Context context) {
        SharedPreferences prefs = getHistoryPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        for (int i = 0; i < getSearchHistory(context).size(); ++i) {
            editor.putString("key_search_history_" + i, getSearchHistory(context).get(i));
        }
        editor.apply();
    }

    /**
     * Clears the input and every result slot, including 17, which no other method here writes. The
     * Branch personal-open event is reported first. Slot 14 is left as it is.
     */
    public void resetSearch() {
        getReportHelper().branchPersonalOpen();
        searchText = ("");
        setValue(searchInputKey, "");
        searchActiveLiveData.setValue(false);
        setValue(2, null);
        setValue(4, null);
        setValue(5, null);
        setValue(7, null);
        setValue(10, null);
        setValue(15, null);
        setValue(16, null);
        setValue(17, null);
    }

    public void setSearchSource(int source) {
        searchSource = source;
    }

    /**
     * Up to five cached recommendations are read; fewer than three shows nothing and tracks
     * nothing. The list is tracked, then each item with event type 1 and its 1-based position,
     * before display.
     */
    public void loadRecommendations() {
        List<AppRecommendBean> beans = AppCacheHelper.getCachedApps("search_promotion", 5);
        AppCacheHelper.log("SCENE_SEARCH AppRecommendBean： " + beans);

        if (beans.size() < 3) {
            return;
        }
        AppAttributeHelper.trackList("search_distribute", beans);
        for (int i = 0; i < beans.size(); i++) {
            AppRecommendBean bean = beans.get(i);
            if (bean != null) {
                AppAttributeHelper.track(1, i + 1, "search_distribute", bean);
            }
        }
        showHotApps(beans);
    }

    /**
     * Posts through postValue, so it can be called off the main thread; a null list is ignored.
     */
    private void showHotApps(List<AppRecommendBean> beans) {
        LauncherLog.debug("SearchInteractionView initHotAppsView list = " + beans);
        if (beans == null) {
            return;
        }
        hotAppsLiveData.postValue(beans);
    }

    /**
     * The caller's position is 0-based and is tracked as 1-based with event type 2, after the
     * recommendation starts.
     */
    public void onRecommendClick(Context context, AppRecommendBean bean, int position) {
        if (bean == null) {
            return;
        }
        AppRecommendStarter.start(bean);
        AppAttributeHelper.track(2, position + 1, "search_distribute", bean);
    }

    /**
     * Starts every Animatable icon in the frequent grid and in the app results. A fresh list copy
     * is posted only when some icon started, so observers receive a new value. A null grid value
     * returns early, which also skips the app-results part.
     */
    public void startIconAnimations() {
        if (getLauncherSettings() != null && getLauncherSettings().frequentAppsEnabled) {
            if (freqAppsLiveData.getValue() == null) {
                return;
            }
            final ArrayList freqApps = new ArrayList(freqAppsLiveData.getValue());
            if (!freqApps.isEmpty()) {
                boolean startedAny = false;
                for (MessageInfo el : (ArrayList<MessageInfo>) freqApps) {
                    if (el instanceof AppShortcutInfo) {
                        Drawable drawable = ((AppShortcutInfo) el).getLargeIcon();
                        if (drawable instanceof Animatable) {
                            ((Animatable) drawable).start();
                            startedAny = true;
                        }
                    }

                }
                if (startedAny) {
                    post(() -> postAppsValue(freqApps));
                }
            }
        }

        if (getLauncherSettings() != null && getLauncherSettings().searchAppsEnabled) {
            if (appResults == null) {
                return;
            }
            final ArrayList localApps = new ArrayList(appResults);
            if (!localApps.isEmpty()) {
                boolean startedAny = false;
                for (MessageInfo el : (ArrayList<MessageInfo>) localApps) {
                    if (el instanceof AppSearchInfo) {
                        Drawable drawable = ((AppSearchInfo) el).getIcon();
                        if (drawable instanceof Animatable) {
                            ((Animatable) drawable).start();
                            startedAny = true;
                        }
                    }
                }

                // Slot 2 is re-posted only when an icon started, the search text is blank and slot
                // 2 holds a non-empty list. Any exception from reading or casting the slot is
                // printed.
                try {
                    ArrayList localList = (ArrayList) getValue2(2);
                    if (startedAny && TextUtils.isEmpty(searchText.trim())
                            && localList != null && !localList.isEmpty()) {
                        post(() -> postLocalList(localList));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void postAppsValue(ArrayList arrayList) {
        freqAppsLiveData.setValue(arrayList);
    }

    private void postLocalList(ArrayList arrayList) {
        setValue(2, arrayList);
    }

    /**
     * Clears the shared feedsLiveData in NewsCache and removes the search callback from the
     * launcher model.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        NewsCache.feedsLiveData.setValue(null);
        if (getLauncherModel() != null) {
            getLauncherModel().setSearchCallback(null);
        }
    }

    /**
     * The text and input key are set even for blank text, so the UI sees a cleared field.
     * Whitespace-only text stops before any query and leaves the previous results in place.
     * Suggestions are requested only in Branch mode.
     */
    public void search(Context c, String text) {
        searchText = text;
        setValue(searchInputKey, text);
        if (text.trim().isEmpty()) {
            return;
        }
        performSearch(c, text);
        if (BranchHelper.isSearchBranchOpen()) {
            requestBranchSuggestions(text);
        }
    }

    /**
     * Does nothing, and leaves the flag unset, while there is no client. The first event from this
     * view model reports SWIPE_DOWN and later ones report RETURN.
     */
    public void reportGlobalSearchEnter() {
        if (io.branch.search.l_2.a() == null) return;
        if (hasEnteredGlobalSearch) {
            u analyticsTracker = io.branch.search.l_2.a();
            AnalyticsEvent analyticsEvent = AnalyticsEvent.b();
            analyticsEvent.c("ENTER_GLOBAL_SEARCH", "RETURN");
            analyticsTracker.n(analyticsEvent);
            return;
        }

        hasEnteredGlobalSearch = true;

        u analyticsTracker = io.branch.search.l_2.a();
        AnalyticsEvent analyticsEvent = AnalyticsEvent.b();
        analyticsEvent.c("ENTER_GLOBAL_SEARCH", "SWIPE_DOWN");
        analyticsTracker.n(analyticsEvent);
    }
}
