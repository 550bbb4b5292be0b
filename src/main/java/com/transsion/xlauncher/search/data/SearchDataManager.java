/*
 * Runs launcher search. search() stores the query and starts one search per source: apps,
 * contacts, settings, audio and themes. Apps, contacts, settings and audio each run as a
 * background task that filters a cached list and posts at most ten matches under that source's
 * numeric key. The cached lists are loaded lazily. loadSearchApps builds app entries from a copy
 * of the model's all-apps list, contacts and audio are read once from content providers and then
 * searched again, and settings are fetched on first use. The query field is shared by every task
 * and is read when a task runs.
 */
package com.transsion.xlauncher.search.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.launcher3.AppInfo;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.ThemeActivityInfo;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.util.ComponentKey;
import com.transsion.launcher.LauncherLog;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.xlauncher.distribution.recommend.CustomPlanBean;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.bean.AppSearchInfo;
import com.transsion.xlauncher.search.bean.AudioInfo;
import com.transsion.xlauncher.search.bean.ContactInfo;
import com.transsion.xlauncher.search.bean.SettingsInfo;
import com.transsion.xlauncher.search.settings.SettingsDataManager;
import com.transsion.xlauncher.setting.LauncherPrefs;

import lib.common.core.arch.livedata.ObservableData;
import app.viewmodel.TaskViewModel;
import lib.common.core.config.FeatureConfig;
import com.transsion.xlauncher.dynamicIcon.BaseDynamicDrawable;
import app.launcher.common.LauncherUtils;
import app.systembar.TraceUtils;
import lib.common.core.search.util.VersionUtils;
import app.launcher.ImageUtils;
import app.launcher.PermissionUtils;
import app.net.http.HttpClient;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class SearchDataManager extends TaskViewModel {
    /**
     * Resolved once in the static block. It is passed to cancelTag at every theme search, so an
     * earlier theme request is dropped before a new one starts.
     */
    private static final String SEARCH_THEME_URL;
    public static final int DEFAULT_TYPE;
    /**
     * Filled lazily by getSettings. It stays null until LauncherAppState exists, and every source
     * then posts a null result.
     */
    private LauncherPrefs settingsConfig;
    /**
     * Filled lazily by getModel and kept once found.
     */
    private LauncherModel launcherModel;
    public boolean loading = true;
    public boolean searchEnabled = true;
    public ObservableData<Boolean> searchDone = new ObservableData<>();
    public boolean pending = false;
    /**
     * Built by loadSearchApps. While it is null or empty, the app search posts null.
     */
    private ArrayList<AppSearchInfo> appList;
    private ArrayList<SettingsInfo> settingList;
    /**
     * Null until queryAllContacts runs. searchContacts starts that load when this is null and
     * posts nothing when it is empty.
     */
    private ArrayList<ContactInfo> contactList;
    /**
     * Null until queryAllAudios runs. searchAudios starts that load when this is null and posts
     * nothing when it is empty.
     */
    private ArrayList<AudioInfo> audioList;
    public ObservableData<ArrayList<MessageInfo>> animatedResults = new ObservableData<>();
    public ObservableData<List<CustomPlanBean>> customPlanList = new ObservableData<>();
    /**
     * Written by search and reset and read by each background task when it runs. A task can
     * therefore filter with a newer query than the one that started it.
     */
    public String query = "";
    /**
     * Density string, computed on the first theme search and reused after that.
     */
    private String resolution;

    static {
        DEFAULT_TYPE = 0;
        SEARCH_THEME_URL = HttpUtils.getSearchResourceUrl();
    }

    /**
     * Needs contact search enabled in settings, otherwise it posts null under key 4. The first
     * call only starts the load (below Marshmallow without a permission check), and
     * queryAllContacts calls back here once it has data. Later calls filter the cached contacts
     * against the lower-cased query.
     */
    private void searchContacts(Context context) {
        if (getSettings() != null && getSettings().contactsSearchEnabled) {
            ArrayList<ContactInfo> arrayList = this.contactList;

            if (arrayList == null) {
                if (!com.android.launcher3.Utilities.ATLEAST_MARSHMALLOW || PermissionUtils.hasPermission(context.getApplicationContext(), "android.permission.READ_CONTACTS")) {
                    runTaskIfIdle(() -> {
                        queryAllContacts(context);
                    }, 4);
                    return;
                }
                return;
            }

            if (arrayList.isEmpty()) {
                return;
            }

            runSingleTask(new ResultsHandler() {
                @Override
                public void run() {
                    ArrayList<ContactInfo> contacts = new ArrayList<>();
                    String lowerCase = query.toLowerCase();

                    for (MessageInfo messageInfo : contactList) {
                        // Stops once ten contacts match or the task is interrupted, so later
                        // contacts are never examined.
                        if (contacts.size() < 10 && !isCurrentThreadInterrupted()) {
                            if (messageInfo != null && (messageInfo instanceof ContactInfo)) {
                                ContactInfo contactInfo = (ContactInfo) messageInfo;
                                boolean nameMatched = nameContains(SearchDataManager.this, contactInfo.getName(), lowerCase);
                                boolean phoneMatched = listContains(SearchDataManager.this, contactInfo.getPhoneNumbers(), lowerCase);
                                boolean emailMatched = listContains(SearchDataManager.this, contactInfo.getEmails(), lowerCase);
                                boolean organizationMatched = listContains(SearchDataManager.this, contactInfo.getOrganizations(), lowerCase);
                                boolean nicknameMatched = nameContains(SearchDataManager.this, contactInfo.getNickname(), lowerCase);
                                boolean noteMatched = nameContains(SearchDataManager.this, contactInfo.getNote(), lowerCase);

                                // The flags are written to the cached contact before it is known
                                // to match, so each search overwrites the flags left by the
                                // previous one.
                                contactInfo.setPhoneMatched(phoneMatched);
                                contactInfo.setEmailMatched(emailMatched);
                                contactInfo.setOrganizationMatched(organizationMatched);
                                contactInfo.setNicknameMatched(nicknameMatched);

                                if (nameMatched || phoneMatched || emailMatched || organizationMatched || nicknameMatched || noteMatched) {
                                    // The first matching field, in the order name, phone, email,
                                    // organization, nickname, note, supplies the sort position.
                                    // For example, query "an" against the name "Joanna" gives 2.
                                    if (nameMatched) {
                                        contactInfo.setInputIndex(contactInfo.getName().toLowerCase().indexOf(lowerCase));
                                    } else if (phoneMatched) {
                                        contactInfo.setInputIndex(indexInList(contactInfo.getPhoneNumbers(), lowerCase));
                                    } else if (emailMatched) {
                                        contactInfo.setInputIndex(indexInList(contactInfo.getEmails(), lowerCase));
                                    } else if (organizationMatched) {
                                        contactInfo.setInputIndex(indexInList(contactInfo.getOrganizations(), lowerCase));
                                    } else if (nicknameMatched) {
                                        contactInfo.setInputIndex(contactInfo.getNickname().toLowerCase().indexOf(lowerCase));
                                    } else if (noteMatched) {
                                        contactInfo.setInputIndex(contactInfo.getNote().toLowerCase().indexOf(lowerCase));
                                    }

                                    contactInfo.setInputStr(lowerCase);
                                    contacts.add(contactInfo);
                                }
                            }
                        } else {
                            break;
                        }
                    }

                    // Sorted before posting, so contacts where the query starts earlier come
                    // first.
                    sortByInputIndex(contacts);
                    postToMain(new DispatchResultsTask(this, contacts));
                }
            }, 4);

        } else {
            dispatchValue(4, null);
        }
    }

    /**
     * Sorts ascending by inputIndex. Collections.sort is stable, so items with equal positions
     * keep their list order. For example, "Ann" (0) sorts before "Joanna" (2).
     */
    private void sortByInputIndex(ArrayList<? extends MessageInfo> arrayList) {
        Collections.sort(arrayList, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                MessageInfo firstInfo = (MessageInfo) first;
                MessageInfo secondInfo = (MessageInfo) second;
                int firstIndex = firstInfo.inputIndex;
                int secondIndex = secondInfo.inputIndex;
                if (firstIndex > secondIndex) {
                    return 1;
                }
                return firstIndex < secondIndex ? -1 : 0;
            }
        });
    }

    /**
     * Only the name is lower-cased here, so callers must pass an already lower-cased query or
     * upper-case letters never match. A null or empty name, or a null query, gives false.
     */
    static boolean nameContains(SearchDataManager manager, String name, CharSequence query) {
        Objects.requireNonNull(manager);
        return query != null && !TextUtils.isEmpty(name) && name.toLowerCase().contains(query);
    }

    /**
     * Returns true at the first non-empty element that contains cs. An empty list or a null cs
     * gives false. The list itself must not be null, since size() is called on it first.
     */
    static boolean listContains(SearchDataManager manager, List list, CharSequence cs) {
        Objects.requireNonNull(manager);
        if (list.size() <= 0 || cs == null) {
            return false ^ false;
        }

        boolean res = false;
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty((CharSequence) list.get(i))) {
                if (((String) list.get(i)).toLowerCase().contains(cs)) {
                    res = true;
                }
                if (res) {
                    return res;
                }
            }
        }
        return res;
    }

    /**
     * Position of the query in the first element that contains it, or -1.
     */
    private static int indexInList(List list, String s) {
        // Non-String elements are skipped, and the first containing element wins even when a later
        // one matches at an earlier position. For example, ["555-1234", "12"] with "12" gives 4.
        for (Object o : list) {
            if (o instanceof String && ((String) o).toLowerCase().contains(s)) {
                return ((String) o).toLowerCase().indexOf(s);
            }
        }
        return -1;
    }

    /**
     * Like nameContains, the sequence must already be lower case. A null or empty text gives
     * false.
     */
    private boolean textContains(String s, CharSequence sequence) {
        if (TextUtils.isEmpty(s)) {
            return false;
        } else {
            return s.toLowerCase().contains(sequence);
        }
    }

    /**
     * With audio search disabled it posts null under key 7. The first call loads audio on idle
     * only if the storage or media permission is granted; without it, nothing is posted. Later
     * calls filter the cached tracks.
     */
    public void searchAudios(Context context) {
        if (getSettings() != null && getSettings().audioSearchEnabled) {
            if (this.audioList == null) {
                // From Android T the audio permission is READ_MEDIA_AUDIO; before that it is
                // READ_EXTERNAL_STORAGE.
                boolean permission = (VersionUtils.ATLEAST_T ? ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_AUDIO") : ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) == PackageManager.PERMISSION_GRANTED;
                // queryAllAudios calls searchAudios again when it finds tracks, and that second
                // call does the filtering.
                if (permission) {
                    runTaskIfIdle(() -> {
                        queryAllAudios(context);
                    }, 7);
                }
            } else if (this.audioList.isEmpty()) {
            } else {
                runSingleTask(() -> {
                    ArrayList arrayList = new ArrayList();
                    // Title is checked first, then artist, then album, and the first hit supplies
                    // the sort position. The query is stored as typed, whereas contacts and
                    // settings store the lower-cased form.
                    String lowerCase = this.query.toLowerCase();
                    for (MessageInfo messageInfo : this.audioList) {
                        if (arrayList.size() < 10 && !isCurrentThreadInterrupted()) {
                            if (messageInfo != null && (messageInfo instanceof AudioInfo)) {
                                AudioInfo audioInfo = (AudioInfo) messageInfo;
                                boolean isContains = textContains(audioInfo.getTitle(), lowerCase);
                                boolean isContains2 = textContains(audioInfo.getArtist(), lowerCase);
                                boolean isContains3 = textContains(audioInfo.getAlbum(), lowerCase);
                                if (isContains || isContains2 || isContains3) {
                                    if (isContains) {
                                        audioInfo.setInputIndex(audioInfo.getTitle().toLowerCase().indexOf(lowerCase));
                                    } else if (isContains2) {
                                        audioInfo.setInputIndex(audioInfo.getArtist().toLowerCase().indexOf(lowerCase));
                                    } else {
                                        audioInfo.setInputIndex(audioInfo.getAlbum().toLowerCase().indexOf(lowerCase));
                                    }
                                    audioInfo.setInputStr(this.query);
                                    arrayList.add(audioInfo);
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    sortByInputIndex(arrayList);
                    dispatchValue(7, arrayList);
                }, 7);
            }
        } else {
            dispatchValue(7, null);
        }
    }

    /**
     * The all-apps list is cloned and hidden apps are removed from the copy, so the background
     * tasks do not iterate the model's own list. Task 11 rebuilds appList and task 13 runs
     * GridAppsLoadTask, both from the same copy. With no model, nothing is started.
     */
    public void loadSearchApps() {
        LauncherModel model = getModel();
        if (model == null) {
        } else {
            ArrayList<AppInfo> arrayList = (ArrayList) model.getAllAppsList().data.clone();
            LauncherAppState.getInstance().filterHiddenApps(arrayList, "loadSearchApps");
            runSingleTask(() -> {
                loadSearchAppsData(arrayList);
            }, 11);
            runSingleTask(new GridAppsLoadTask(this, model, arrayList), 13);
        }
    }

    /**
     * Starts every Animatable icon in the recent-card results and in appList, and reposts results
     * only if some icon was started. A null recent-card list returns early, so app icons are then
     * not started either.
     */
    public void animateResults() {
        LauncherPrefs settings = getSettings();
        int appAnimated = 0;
        if (settings != null && getSettings().recentAppCardEnabled) {
            if (this.animatedResults.getData() == null) {
                return;
            }
            ArrayList<MessageInfo> arrayList = new ArrayList<>(this.animatedResults.getData());
            if (!arrayList.isEmpty()) {
                int recommendAnimated = 0;
                for (MessageInfo next : arrayList) {
                    if (next instanceof com.transsion.xlauncher.search.bean.SearchShortcutInfo) {
                        Drawable drawable = ((com.transsion.xlauncher.search.bean.SearchShortcutInfo) next).getIcon();
                        if (drawable instanceof Animatable) {
                            ((Animatable) drawable).start();
                            recommendAnimated = 1;
                        }
                    }
                }
                if (recommendAnimated != 0) {
                    postToMain(new RefreshResultsTask(this, arrayList));
                }
            }
        }
        if (getSettings() != null && getSettings().appSearchEnabled) {
            if (this.appList == null) {
                return;
            }
            ArrayList<AppSearchInfo> apps = new ArrayList<>(this.appList);
            if (!apps.isEmpty()) {
                for (MessageInfo app : apps) {
                    if (app instanceof AppSearchInfo) {
                        Drawable drawable = ((AppSearchInfo) app).getIcon();
                        if (drawable instanceof Animatable) {
                            ((Animatable) drawable).start();
                            appAnimated = 1;
                        }
                    }
                }
                try {
                    // App results are reposted only for a blank query and a non-empty cached key-2
                    // value. A failed cast or lookup is printed and ignored.
                    ArrayList<MessageInfo> cachedResults = (ArrayList) getValue(2);
                    if (appAnimated != 0 && TextUtils.isEmpty(this.query.trim()) && cachedResults != null && !cachedResults.isEmpty()) {
                        postToMain(new NotifyResultsTask(this, cachedResults));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The input is published under "search_input_key" even when it is blank. A blank input then
     * returns before any source search, so results posted earlier are left in place. Otherwise,
     * each source either posts its matches under its key or posts null when disabled.
     */
    public void search(Context context, String input) {
        this.query = input;
        dispatchValue("search_input_key", input);
        if (input.trim().isEmpty()) {
            return;
        }
        if (getSettings() != null && getSettings().appSearchEnabled) {
            runSingleTask(() -> {
                // This reads query when the task runs, which can be newer than input. An appList
                // that is not loaded yet posts no result.
                if (TextUtils.isEmpty(this.query) || this.appList == null || this.appList.isEmpty()) {
                    dispatchValue(2, null);
                    return;
                }
                ArrayList arrayList = new ArrayList();
                String lowerCase = this.query.toLowerCase();
                // Matches on the app name only, up to ten, and stops early if the task is
                // interrupted.
                for (MessageInfo messageInfo : this.appList) {
                    if (arrayList.size() >= 10 || isCurrentThreadInterrupted()) {
                        break;
                    }
                    if (messageInfo instanceof AppSearchInfo) {
                        AppSearchInfo appSearchInfo = (AppSearchInfo) messageInfo;
                        if (appSearchInfo.getName().toLowerCase().contains(lowerCase)) {
                            appSearchInfo.setInputIndex(appSearchInfo.getName().toLowerCase().indexOf(lowerCase));
                            appSearchInfo.setInputStr(this.query);
                            arrayList.add(appSearchInfo);
                        }
                    }
                }
                sortByInputIndex(arrayList);
                dispatchValue(2, arrayList);
            }, 2);
        } else {
            dispatchValue(2, null);
        }
        searchContacts(context);
        if (getSettings() != null && getSettings().settingSearchEnabled) {
            runSingleTask(() -> {
                // The settings items are fetched on this background task the first time and cached
                // for later searches.
                if (settingList == null) {
                    settingList = SettingsDataManager.getItems(context);
                }
                // An empty query or an empty settings list posts null under key 5.
                if (!TextUtils.isEmpty(query) && !settingList.isEmpty()) {
                    ArrayList arrayList = new ArrayList();
                    String lowerCase = this.query.toLowerCase();
                    for (int i = 0; i < settingList.size(); i++) {
                        if (arrayList.size() >= 10 || isCurrentThreadInterrupted()) {
                            break;
                        }
                        if (textContains(settingList.get(i).getName(), lowerCase)) {
                            settingList.get(i).setInputIndex(settingList.get(i).getName().toLowerCase().indexOf(lowerCase));
                            settingList.get(i).setInputStr(lowerCase);
                            arrayList.add(settingList.get(i));
                        }
                    }
                    sortByInputIndex(arrayList);
                    dispatchValue(5, arrayList);
                    return;
                }
                dispatchValue(5, null);
            }, 5);
        } else {
            dispatchValue(5, null);
        }
        searchAudios(context);
        // Missing settings, before the app state exists, post no theme result.
        if (getSettings() == null || !getSettings().themeSearchEnabled || !FeatureConfig.THEME_SEARCH_SUPPORTED || ThemeActivityInfo.needHideTheme(context)) {
            dispatchValue(10, null);
            return;
        }
        // Cancels any theme request still running before deciding whether to send a new one, so a
        // stale result cannot follow a newer query.
        HttpClient.getInstance().cancelTag(SEARCH_THEME_URL);
        int themeType = ThemeConfig.THEME_TYPE;
        // Themes are only searched for plain ASCII letters, digits and spaces
        if (!this.query.matches("^[a-z0-9A-Z ]+$")) {
            dispatchValue(10, null);
        } else {
            // For example, "dark 2" is searched, while "café" posts null under key 10.
            runSingleTask(() -> searchThemes(context), 10);
        }
        return;
    }

    /**
     * Clears the query and posts null for every result key, so observers see empty results.
     * searchDone is reset to false.
     */
    public void reset() {
        this.query = "";
        dispatchValue("search_input_key", "");
        this.searchDone.postData(false);
        dispatchValue(2, null);
        dispatchValue(4, null);
        dispatchValue(5, null);
        dispatchValue(7, null);
        dispatchValue(10, null);
    }

    /**
     * Detaches this manager's search callback from the model once the view model is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        LauncherModel model = getModel();
        if (model != null) {
            model.setSearchCallback(null);
        }
    }

    /**
     * Returns null until LauncherAppState exists. The first model found is cached and reused.
     */
    public LauncherModel getModel() {
        if (this.launcherModel == null) {
            LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
            if (appState != null) {
                this.launcherModel = appState.getModel();
            }
        }
        return this.launcherModel;
    }

    /**
     * Does nothing while no model is available.
     */
    public void forceReloadModel() {
        if (getModel() != null) {
            getModel().forceReload();
        }
    }

    public LauncherPrefs getSettings() {
        if (this.settingsConfig == null) {
            LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
            if (appState != null) {
                this.settingsConfig = appState.getLauncherPrefs();
            }
        }
        return this.settingsConfig;
    }

    /**
     * Builds one AppSearchInfo per usable app. Apps that are null, lack a component or carry the
     * download flag are logged and skipped. appList is replaced only at the end, so searches see
     * either the old list or the complete new one. An interruption keeps only the apps built so
     * far.
     */
    public void loadSearchAppsData(ArrayList<AppInfo> arrayList) {
        ArrayList<AppSearchInfo> searchInfos = new ArrayList<>();
        Iterator<AppInfo> it = arrayList.iterator();
        while (true) {
            if (it.hasNext()) {
                if (isCurrentThreadInterrupted()) {
                    break;
                }
                AppInfo next = it.next();
                AppSearchInfo appSearchInfo = new AppSearchInfo();
                if (next != null && next.componentName != null && !next.hasDownloadFlag()) {
                    appSearchInfo.setName(next.getString());
                    // A valid dynamic icon is used through createCopy's result marked fromSearch.
                    // Otherwise a drawable is created from the icon bitmap, reflecting the
                    // disabled state.
                    if (next.getDynamicIcon() == null || !next.getDynamicIcon().isValid()) {
                        appSearchInfo.setIcon(ImageUtils.createIconDrawable(next.iconBitmap, next.isDisabled()));
                    } else {
                        BaseDynamicDrawable dynamicIcon = next.getDynamicIcon();
                        BaseDynamicDrawable iconCopy = dynamicIcon.createCopy(dynamicIcon);
                        iconCopy.fromSearch = true;
                        appSearchInfo.setDynamicIcon(iconCopy);
                    }
                    appSearchInfo.setIntent(next.getIntent());
                    appSearchInfo.setUser(next.user);
                    String packageName = next.componentName.getPackageName();
                    appSearchInfo.setComponentKey(new ComponentKey(next.componentName, next.user));
                    LauncherModel model = getModel();
                    ComponentKey componentKey = new ComponentKey(next.componentName, next.user);
                    // Outside the try below, so a null model throws out of this method and appList
                    // is not replaced.
                    Objects.requireNonNull(model);
                    ItemInfo searchInfo = null;
                    try {
                        BgDataModel bgDataModel = LauncherModel.sBgDataModel;
                        // The lock on the shared background model keeps workspace items and
                        // folders from changing while they are scanned.
                        synchronized (bgDataModel) {
                            // Each matching app shortcut mapped to the item that shows it: itself, or the folder holding it
                            HashMap<ItemInfo, ItemInfo> map = new HashMap<>();
                            // Candidates are application items of the same package and user, not
                            // only the exact component. This lets another activity of the package
                            // stand in.
                            for (ItemInfo item : bgDataModel.workspaceItems) {
                                if (item.itemType == ItemInfo.ITEM_TYPE_APPLICATION
                                        && item.getTargetComponent().getPackageName().equals(componentKey.componentName.getPackageName())
                                        && item.user.equals(componentKey.user)) {
                                    long container = item.container;
                                    // A container other than these three values is looked up among
                                    // the folders, and that folder is stored as the value. If no
                                    // folder has that id, the item is left out.
                                    if (container != -102L && container != -100L && container != -101L) {
                                        Iterator<FolderInfo> folderIterator = LauncherModel.sBgDataModel.folders.iterator();
                                        while (folderIterator.hasNext()) {
                                            ItemInfo folder = folderIterator.next();
                                            if (folder.id == item.container) {
                                                map.put(item, folder);
                                            }
                                        }
                                        continue;
                                    }
                                    map.put(item, item);
                                }
                            }
                            if (!map.isEmpty()) {
                                // With one candidate its value is taken. With several, an exact
                                // component match wins, otherwise the last one iterated, which
                                // depends on HashMap order.
                                if (map.size() != 1) {
                                    // Prefer the exact component, otherwise the last one seen
                                    ItemInfo fallback = null;
                                    ItemInfo matched = null;
                                    for (ItemInfo key : map.keySet()) {
                                        ItemInfo value = map.get(key);
                                        fallback = value;
                                        if (key.getTargetComponent().equals(componentKey.componentName)) {
                                            matched = value;
                                            break;
                                        }
                                    }
                                    searchInfo = matched != null ? matched : fallback;
                                } else {
                                    Iterator<ItemInfo> keyIterator = map.keySet().iterator();
                                    if (keyIterator.hasNext()) {
                                        searchInfo = map.get(keyIterator.next());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Errors during the lookup are logged and leave searchInfo null, so the
                        // app is still listed without a workspace item.
                        LauncherLog.d("Launcher.Model- >> getItemInfoByComponentKey error = " + e);
                    }
                    if (searchInfo instanceof FolderInfo) {
                        // When the app sits in a folder, the cell of its shortcut inside that
                        // folder (same component and user) is recorded. If several shortcuts
                        // match, the last one wins.
                        Iterator<ShortcutInfo> shortcutIterator = ((FolderInfo) searchInfo).contents.iterator();
                        while (true) {
                            if (!shortcutIterator.hasNext()) {
                                break;
                            }
                            if (isCurrentThreadInterrupted()) {
                                break;
                            }
                            ShortcutInfo shortcutInfo = shortcutIterator.next();
                            if (shortcutInfo != null && shortcutInfo.getTargetComponent() != null && shortcutInfo.getTargetComponent().equals(next.componentName)) {
                                UserHandleCompat userHandleCompat = shortcutInfo.user;
                                if (userHandleCompat != null && userHandleCompat.equals(next.user)) {
                                    appSearchInfo.setCellX(shortcutInfo.cellX);
                                    appSearchInfo.setCellY(shortcutInfo.cellY);
                                }
                            }
                        }
                    }
                    appSearchInfo.setItemInfo(searchInfo);
                    searchInfos.add(appSearchInfo);
                } else {
                    LauncherLog.d("getSearchAppsData error.Info is " + next);
                }
            } else {
                break;
            }
        }
        this.appList = new ArrayList<>(searchInfos);
    }

    /**
     * Rows are read only while audio search is enabled and the thread is not interrupted. A query
     * error is logged and keeps the rows read so far. audioList is always assigned, empty when
     * disabled, so searchAudios does not start another load. A non-empty result runs the search
     * again.
     */
    public void queryAllAudios(Context context) {
        Context applicationContext = context.getApplicationContext();
        TraceUtils.beginSection("SearchDataManager--queryAllAudios()");
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        if (appState != null && appState.getLauncherPrefs().audioSearchEnabled) {
            ContentResolver contentResolver = applicationContext.getContentResolver();
            String[] strArr = {"_id", "_data", "title", "album", "artist", "mime_type", "duration", "_size", "_display_name"};
            try {
                cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, strArr, null, null, null);
                while (cursor != null && cursor.moveToNext() && !Thread.currentThread().isInterrupted()) {
                    arrayList.add(AudioInfo.fromCursor(cursor));
                }
            } catch (Throwable th) {
                LauncherLog.d("SearchDataManager--queryAllAudios(), e=" + th);
            }
            Utilities.closeSilently(cursor);
            TraceUtils.endSection("SearchDataManager--queryAllAudios()", null);
        }
        this.audioList = new ArrayList<>(arrayList);
        if (!this.audioList.isEmpty()) {
            searchAudios(context);
        }
    }

    /**
     * Reads contact data rows ordered by lookup key and then contact id. A per-row
     * IllegalStateException is logged and that row is skipped, while other errors end the read.
     * The list is assigned even when empty, which stops searchContacts from loading again.
     */
    public void queryAllContacts(Context context) {
        Context applicationContext = context.getApplicationContext();
        ArrayList arrayList = new ArrayList();
        String[] strArr = {"contact_id", "display_name", "photo_uri", "lookup", "data1", "data2", "mimetype", "account_type_and_data_set", "sort_key", "display_name"};
        ContentResolver contentResolver = applicationContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, strArr, (String) null, (String[]) null, "lookup,contact_id");
            if (cursor != null) {
                String lastContactId = "";
                String lastLookupKey = lastContactId;
                ContactInfo contactInfo = null;

                // Rows are sorted by lookup key and contact id, so rows of one contact are merged into it
                while (cursor.moveToNext() && !Thread.currentThread().isInterrupted()) {
                    try {
                        String contactId = cursor.getString(0);
                        String lookupKey = cursor.getString(3);
                        // A new contact starts whenever the lookup key or id changes. For example,
                        // rows (L1, 7), (L1, 7), (L2, 9) give two contacts, the first filled from
                        // two rows.
                        if (!TextUtils.equals(lookupKey, lastLookupKey) || !TextUtils.equals(contactId, lastContactId) || contactInfo == null) {
                            String photoUri = cursor.getString(2);
                            cursor.getString(8);
                            ContactInfo newContact = new ContactInfo();
                            newContact.setContactId(contactId);
                            newContact.setLookupKey(lookupKey);
                            newContact.setPhotoUri(photoUri);
                            arrayList.add(newContact);
                            LauncherUtils.fillContactInfo(newContact, cursor);
                            lastContactId = contactId;
                            lastLookupKey = lookupKey;
                            contactInfo = newContact;
                        } else {
                            LauncherUtils.fillContactInfo(contactInfo, cursor);
                        }
                    } catch (IllegalStateException e) {
                        LauncherLog.d("queryAllContacts error : " + e);
                    }
                }
            }
        } catch (Exception e) {
            LauncherLog.d("queryAllContacts error :" + e);
        } finally {
            Utilities.closeSilently(cursor);
        }
        contactList = new ArrayList<>(arrayList);
        // The search is run again only when there is data, and it uses the current query,
        // which may have changed during the load.
        if (!contactList.isEmpty()) {
            searchContacts(context);
        }
    }

    /**
     * Reads query when it runs, so the keyword sent is the latest query. The response is delivered
     * to a ThemeLoadCallback built with this manager.
     */
    public void searchThemes(Context context) {
        if (this.resolution == null) {
            this.resolution = "" + EnvironmentUtil.getDensity(context);
        }
        String url = SEARCH_THEME_URL;
        BaseRequest request = new PostRequest(url);
        request.C(url);
        request.e(10000L);
        request.C(this.query);
        request.y("resolution", "" + this.resolution);
        request.y("resType", "theme");
        request.y("keyWord", this.query);
        request.w("pageNum", 1);
        request.w("pageSize", 2);
        request.y("model", Build.MODEL);
        request.y("mcc", app.systembar.DeviceUtils.getMcc());
        request.w("isFree", 1);
        request.w("brand", 3);
        request.g(new ThemeLoadCallback(this));
    }

    /**
     * A background search step that hands its results back to this manager.
     */
    public abstract class ResultsHandler implements Runnable {
        /**
         * Gives result tasks a reference to the enclosing manager.
         */
        public final SearchDataManager dataManager = SearchDataManager.this;
    }
}
