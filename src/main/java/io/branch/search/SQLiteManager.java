/*
 * Keeps the SDK's local database of installed packages, shortcuts, clicks, impressions, usage and
 * tracking history, and mirrors chosen tables into client raw SQLite databases. init must run
 * first: it opens the loader, maps each table to LiveData and observes every one on the main
 * thread. Each change is posted to the background executor, which copies it into each client whose
 * saved table whitelist includes that table. Whitelists live in memory and in SharedPreferences.
 * Package callbacks and syncLocalData keep package and shortcut rows in step with LauncherApps,
 * and click, impression, request and tracking writes are posted to the executor.
 */
package io.branch.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.core.os.CancellationSignal;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import io.branch.search.internal.SearchItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.sequences.Sequence;

public class SQLiteManager implements RawSQLiteManager.CategoryProvider, RawSQLiteManager.BundleListener {
    public final SdkInstance branch;
    public final SharedPreferences preferences;
    public final Context context;
    /**
     * Checked only by runWhenReady; while it reports locked, no sync is posted.
     */
    public AsyncUpdateLock gate;
    /**
     * Created in init; every data method goes through it, so none of them may run before init.
     */
    public SQLiteDBLoader database;
    public ClientProvider clientProvider;
    /**
     * Background handler that runs posted syncs, table copies and most writes off the caller's
     * thread.
     */
    public final BackgroundHandler executor = new BackgroundHandler("BranchSQLiteManager");
    /**
     * Filled in init; its keys are the tables mirrored to clients, and onBundleRemoved reads each
     * entry's current value as a snapshot.
     */
    public Map<DatabaseTable, LiveData<List<TableRow>>> tableLiveData = new HashMap<>();
    /**
     * Per-package table sets, filled by saveWhitelist and lazily by getCategories; an unknown
     * package is cached as an empty set.
     */
    public Map<String, Set<DatabaseTable>> whitelistCache = new HashMap<>();
    public final UserManager userManager;
    /**
     * Used by searchLocal to match app names to the query, with camel-case and surrogate boundary
     * rules.
     */
    public WordBoundaryMatcher textMatcher = new WordBoundaryMatcher(
            new WordBoundaryMatcher.CamelCaseBoundary(),
            new WordBoundaryMatcher.SurrogateBoundary()
    );
    public LauncherApps launcherApps;

    /**
     * Set in init and also registered in tableLiveData under local_packages and local_entities.
     */
    public LiveData<List<LocalPackageEntity>> localPackagesData;
    public LiveData<List<LocalShortcut>> localEntitiesData;

    /**
     * Only gathers the context, preferences and system services; the database and observers are
     * set up later by init.
     */
    public SQLiteManager(final SdkInstance branch) {
        this.branch = branch;
        this.context = branch.getContext();
        this.preferences = BranchSharedPrefs.getPrefs(branch.getContext(), BranchSharedPrefs.SharedPrefsName.room_db);
        this.userManager = branch.getContext().getSystemService(UserManager.class);
        this.launcherApps = branch.getContext().getSystemService(LauncherApps.class);
    }

    /**
     * The callback runs even when the sync failed, because syncLocalData logs its exceptions
     * instead of throwing.
     */
    private void syncAndRun(final Runnable callback) {
        syncLocalData();
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Order matters: the loader and client provider must be set before runWhenReady posts a sync
     * and before any observer can fire, since both paths read them.
     */
    public void init(ClientProvider clientProvider) {
        this.database = new SQLiteDBLoader(context);
        this.clientProvider = clientProvider;

        this.gate = AsyncUpdateLock.get(context);
        // Posts an initial package and shortcut sync unless the update gate is locked.
        runWhenReady(null);

        // setup to be notified of changes and notify local database of those changes
        final ObservableProvider obsProvider = new ObservableProvider(database.getDatabase(), CorosKt.getScope(), executor);

        localPackagesData = database.getRequestCache().liveLocalPackages(obsProvider);
        localEntitiesData = database.getMetrics().buildLiveData(obsProvider);

        // The raw LiveData casts let the typed per-table streams share one map of TableRow lists.
        tableLiveData.put(DatabaseTable.local_packages, (LiveData) localPackagesData);
        tableLiveData.put(DatabaseTable.local_entities, (LiveData) localEntitiesData);

        tableLiveData.put(DatabaseTable.app_usage_stats, (LiveData) database.getSettings().liveUsageStats(obsProvider));
        tableLiveData.put(DatabaseTable.tracking_status_history, (LiveData) database.getDeviceCache().liveHistory(obsProvider));
        tableLiveData.put(DatabaseTable.app_usage_events, (LiveData) database.getSecondaryCache().buildUsageLiveData(obsProvider));

        tableLiveData.put(DatabaseTable.app_clicks, (LiveData) database.getPrimaryCache().getAppClicksLiveData(obsProvider));
        tableLiveData.put(DatabaseTable.search_clicks, (LiveData) database.getPrimaryCache().getSearchClicksLiveData(obsProvider));
        tableLiveData.put(DatabaseTable.unified_virtual_requests, (LiveData) database.getPrimaryCache().getVirtualRequestsLiveData(obsProvider));
        tableLiveData.put(DatabaseTable.unified_entities, (LiveData) database.getPrimaryCache().getUnifiedEntitiesLiveData(obsProvider));
        tableLiveData.put(DatabaseTable.unified_impressions, (LiveData) database.getPrimaryCache().getImpressionsLiveData(obsProvider));

        // observeForever must be called on the main thread, so each registration is scheduled
        // there; once a LiveData holds a value, its observer fires with it.
        for (final Map.Entry<DatabaseTable, LiveData<List<TableRow>>> entry : tableLiveData.entrySet()) {
            CorosKt.bncRunOnMain(new Function0<kotlin.Unit>() {
                @Override
                public kotlin.Unit invoke() {
                    entry.getValue().observeForever(new Observer<List<TableRow>>() {
                        @Override
                        public void onChanged(final List<TableRow> input) {
                            // Null snapshots are skipped; others are copied on the executor to
                            // each client, and copyToRawDatabase drops any client that does not
                            // whitelist this table.
                            if (input != null) {
                                executor.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The client list is fetched on each change, so clients
                                        // added after init still receive later updates.
                                        for (final RawSQLiteDB rawDatabase : clientProvider.getClients()) {
                                            copyToRawDatabase(entry.getKey(), input, rawDatabase);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    return kotlin.Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Uses the package's first launcher activity for this user; with none, findLocalPackage gives
     * null and only a log line is written. Otherwise the package row is stored before its
     * shortcuts.
     */
    public void onPackageAdded(String packageName, UserHandle user) {
        LocalPackageEntity pack = findLocalPackage(packageName, user);

        if (pack != null) {
            database.getRequestCache().insert(pack);
            List<LocalShortcut> entries = loadShortcuts(packageName, user);
            database.getMetrics().insertAll(entries);
        } else {
            branch.info("SQLiteManager", "onPackageAdded("+packageName+", "+user+") was called but toInstalledLocalPackage(...) returned null.");
        }
    }

    /**
     * Compares the stored row with the current state, where installed means enabled and having a
     * launcher activity for this user. Three transitions act: installed to not installed marks it
     * removed, absent to installed adds it, and stored-but-uninstalled to installed marks it
     * installed and reloads shortcuts. Any other pairing, such as installed and still installed,
     * changes nothing.
     */
    public void onPackageChanged(String packageName, UserHandle user) {
        LocalPackageEntity currentEntry = database.getRequestCache().getPackage(packageName, userManager.getSerialNumberForUser(user));

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);

            boolean isInstalled = applicationInfo.enabled && LaunchableApps.hasLaunchableActivities(launcherApps, packageName, user);

            if (currentEntry != null && currentEntry.isInstalled && !isInstalled) {
                // This package is being uninstalled or disabled.
                markPackageRemoved(packageName, user);
            } else if (currentEntry == null && isInstalled) {
                // This package is being installed or re-enabled for the first time.
                onPackageAdded(packageName, user);
            } else if (currentEntry != null && !currentEntry.isInstalled && isInstalled) {
                // This package has been re-enabled.
                database.getRequestCache().markInstalled(packageName, userManager.getSerialNumberForUser(user), System.currentTimeMillis());
                database.getMetrics().insertAll(loadShortcuts(packageName, user));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // The package no longer exists; nothing to update.
        }
    }

    /**
     * The package row is kept and flagged uninstalled with the current time, and its shortcut rows
     * for that user serial get a timestamp update rather than a delete.
     */
    public void markPackageRemoved(String packageName, UserHandle user) {
        long userId = userManager.getSerialNumberForUser(user);
        database.getRequestCache().markUninstalled(packageName, userId, System.currentTimeMillis());
        database.getMetrics().updateTimestamp(packageName, userId);
    }

    /**
     * Clears both the memory and preference copies, so the next getCategories call for this
     * package yields an empty set.
     */
    public final void evictWhitelist(String packageName) {
        whitelistCache.remove(packageName);
        preferences.edit().remove("raw_sqlite_local_replica_whitelists_" + packageName).apply();
    }

    /**
     * Saves the bundle's declared tables first, so copyToRawDatabase below sees the new whitelist,
     * then pushes each observed table's current snapshot.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void onBundleRemoved(final RawSQLiteDB rawDatabase) {
        // Save the whitelist of this bundle.
        final Set<DatabaseTable> whitelist = rawDatabase.getTables();
        saveWhitelist(rawDatabase.getPackageName(), whitelist);

        // Copy the current contents of every observed table into the bundle.
        for (final Map.Entry<DatabaseTable, LiveData<List<TableRow>>> entry : tableLiveData.entrySet()) {
            final List<TableRow> currentData = entry.getValue().getValue();
            // A table whose LiveData has not loaded a value yet is skipped.
            if (currentData != null) {
                copyToRawDatabase(entry.getKey(), currentData, rawDatabase);
            }
        }
    }

    /**
     * Stored as table names. getCategories turns them back with DatabaseTable.valueOf, so
     * tableName() must match the constant name or reading throws IllegalArgumentException.
     */
    public final void saveWhitelist(String packageName, Set<DatabaseTable> whitelist) {
        Set<String> tableNames = new HashSet<>();
        for (DatabaseTable item : whitelist) {
            tableNames.add(item.tableName());
        }
        preferences.edit().putStringSet("raw_sqlite_local_replica_whitelists_" + packageName, tableNames).apply();
        // The cache holds the given set itself, not a copy.
        whitelistCache.put(packageName, whitelist);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onBundleDeleted(String packageName) {
        // Only forgets the whitelist; no table data is touched.
        evictWhitelist(packageName);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onBundleReady(final RawSQLiteDB rawDatabase) {
        // Apply any known whitelist from this bundle.
        final Set<DatabaseTable> whitelist = rawDatabase.getTables();
        saveWhitelist(rawDatabase.getPackageName(), whitelist);

        // getCategories returns the set just saved, straight from the memory cache.
        final Set<DatabaseTable> cached = getCategories(rawDatabase.getPackageName());

        if (cached != null) {
            for (final DatabaseTable item : cached) {
                // Each whitelisted table is read in full from the local database and written in
                // its own transaction; a SQL failure on one table is logged and the remaining
                // tables still run.
                try {
                    // Inject any historical data that we might have saved up for this bundle.
                    final List<TableRow> currentData = DatabaseTableReader.readAll(item, database);
                    rawDatabase.updateInTransaction(new SyncItemsCallback(currentData));
                } catch (SQLException e) {
                    branch.warn("SQLiteManager.maybeCopyIntoRawDatabase", e);
                }
            }
        }
    }

    /**
     * Copies only when the client's whitelist holds the table. For example, with a whitelist of
     * {app_clicks}, a change to search_clicks returns at once, while an app_clicks change writes
     * all rows in one transaction. SQL errors are logged, not thrown.
     */
    public final void copyToRawDatabase(
            final DatabaseTable categoryId,
            final List<TableRow> data,
            final RawSQLiteDB rawDatabase
    ) {
        final Set<DatabaseTable> cached = getCategories(rawDatabase.getPackageName());

        if (cached == null || !cached.contains(categoryId)) {
            // This database doesn't request the provided data. Bail.
            return;
        }

        try {
            rawDatabase.updateInTransaction(new SyncItemsCallback(data));
        } catch (SQLException e) {
            branch.warn("SQLiteManager.maybeCopyIntoRawDatabase", e);
        }
    }

    /**
     * Checks memory first, then the preference set, whose names are turned back with
     * DatabaseTable.valueOf. The result is cached even when empty, so a package with no saved
     * whitelist returns an empty set, not null.
     */
    @Override
    public Set<DatabaseTable> getCategories(final String packageName) {
        if (whitelistCache.containsKey(packageName)) {
            return whitelistCache.get(packageName);
        } else {
            final Set<String> localCache = preferences.getStringSet("raw_sqlite_local_replica_whitelists_" + packageName, null);

            final Set<DatabaseTable> cached = new HashSet<>();
            if (localCache != null) {
                for (final String categoryName : localCache) {
                    cached.add(DatabaseTable.valueOf(categoryName));
                }
            }

            whitelistCache.put(packageName, cached);
            return cached;
        }
    }

    /**
     * Posted to the executor; SQLException and IllegalStateException are logged there, and the
     * caller gets no result. addAppClick, addImpressions, addVirtualRequest and
     * setLatestTrackingStatus follow the same pattern.
     */
    public void addSearchClick(final SearchClick searchClick) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    database.getPrimaryCache().insertSearchClick(searchClick);
                } catch (SQLException | IllegalStateException e) {
                    BranchLog.logError("SQLiteManager", "Exception from addClick(SearchClick).", e);
                }
            }
        });
    }

    public void addAppClick(final AppClickRecord appClick) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    database.getPrimaryCache().insertAppClick(appClick);
                } catch (SQLException | IllegalStateException e) {
                    BranchLog.logError("SQLiteManager", "Exception from addClick(AppClick).", e);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the click and impression writes; the sequence is handed
     * to insertNewStats as is.
     */
    public void addAppUsageStats(final Sequence<AppUsageStats> backfill) {
        try {
            database.getSettings().insertNewStats(backfill);
        } catch (SQLException | IllegalStateException e) {
            BranchLog.logError("SQLiteManager", "Exception from addAppUsageStats.", e);
        }
    }

    public void addImpressions(final List<UnifiedImpressionRecord> unifiedImpressionRecords) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    database.getPrimaryCache().insertImpressions(unifiedImpressionRecords);
                } catch (SQLException | IllegalStateException e) {
                    BranchLog.logError("SQLiteManager", "Exception from addImpressions.", e);
                }
            }
        });
    }

    /**
     * Also runs on the caller's thread, passing the batched event sequence straight to
     * consumeEvents.
     */
    public void addAppUsageEvents(final Sequence<List<AppUsageEvent>> backfill) {
        try {
            database.getSecondaryCache().consumeEvents(backfill);
        } catch (SQLException | IllegalStateException e) {
            BranchLog.logError("SQLiteManager", "Exception from addAppUsageEvents.", e);
        }
    }

    public void addVirtualRequest(final UnifiedVirtualRequestEntity unifiedVirtualRequestEntity, final List<UnifiedEntity> unifiedEntities) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    database.getPrimaryCache().insertVirtualRequestWithEntities(unifiedVirtualRequestEntity, unifiedEntities);
                } catch (SQLException | IllegalStateException e) {
                    BranchLog.logError("SQLiteManager", "Exception from addVirtualRequest.", e);
                }
            }
        });
    }

    public void setLatestTrackingStatus(final HistoricalTrackingStatus status) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The record is rebuilt from status and timestamp when the posted task runs,
                    // not when this method is called.
                    database.getDeviceCache().insert(new HistoricalTrackingStatus(status.status, status.timestamp));
                } catch (SQLException | IllegalStateException e) {
                    BranchLog.logError("SQLiteManager", "Exception from setLatestTrackingStatus.", e);
                }
            }
        });
    }

    /**
     * Reads synchronously on the caller's thread and does not wait for tracking writes still
     * pending on the executor.
     */
    public HistoricalTrackingStatus getTrackingStatus() {
        return database.getDeviceCache().latest();
    }

    public Handler getHandler() {
       return executor.getHandler();
    }

    /**
     * Packages are synced before shortcuts because syncAllShortcuts walks the stored package rows.
     * Exceptions are logged, and a failure while syncing packages skips the shortcut step.
     */
    public void syncLocalData() {
        try {
            syncLocalPackages();
            syncAllShortcuts();
        } catch (RemoteException | RuntimeException e) {
            BranchLog.logError("SQLiteManager.syncLocalData", "Exception from syncLocalData.", e);
        }
    }

    public final LocalPackageEntity toLocalPackage(LauncherActivityInfo mainActivity, UserProfileFactory.UserHandleInfo ownerUserHandle) {
        // Times in this method are in seconds.
        long now = (System.currentTimeMillis() / 1000L);
        PackageManager manager = context.getPackageManager();

        ApplicationInfo appInfo = mainActivity.getApplicationInfo();
        // Converts the install time from milliseconds to seconds, rounded to nearest: 1234567 ms
        // gives 1234.567 + 0.5 = 1235.067, stored as 1235.
        long firstInstalledAt = (long)(0.5d + (0.001d * mainActivity.getFirstInstallTime()));

        final CharSequence appName;

        // The label is read from resources set to the device locale only when the SDK's locale tag
        // equals the device's; otherwise the package manager's default label is used.
        if (isCurrentLocale(branch.getModuleRegistry().getCurrentLocale())) {
            // Extract the name of the application in the current locale.
            appName = loadLabelForLocale(manager, appInfo);
        } else {
            appName = appInfo.loadLabel(manager);
        }

        branch.getConfig().getPackageIndex().resolve(appInfo.packageName, ownerUserHandle.getUserHandle());

        // A package installed under 300 seconds ago gets its install time as the current time. For
        // example, installed at 1000 and now 1200 gives 200 < 300, so now becomes 1000.
        if (now - firstInstalledAt < 300) {
            now = firstInstalledAt;
        }

        // Usable means enabled and having a launcher activity for this user.
        boolean usable = appInfo.enabled && LaunchableApps.hasLaunchableActivities(launcherApps, appInfo.packageName, ownerUserHandle.getUserHandle());

        // For an unusable package the eighth argument is now and the ninth is 1; a usable one gets
        // 0 for both.
        return new LocalPackageEntity(
                appInfo.packageName,
                ownerUserHandle.getSerialNumber(),
                appName.toString(),
                null,
                usable,
                firstInstalledAt,
                now,
                !usable ? now : 0L,
                usable ? 0L : 1L
        );
    }

    /**
     * Exact string match against the device locale's BCP 47 tag, so en-US matches but en_US does
     * not.
     */
    public final boolean isCurrentLocale(String currentLocale) {
        return Util.getLocale(context).toLanguageTag().equals(currentLocale);
    }

    /**
     * Points the other app's resources at the device locale and reads its label resource. Any
     * exception, such as a package lookup failure or a missing label resource, falls back to
     * loadLabel.
     */
    public final String loadLabelForLocale(PackageManager manager, ApplicationInfo appInfo) {
        Configuration configuration = new Configuration();
        configuration.setLocale(Util.getLocale(context));
        try {
            Resources res = manager.getResourcesForApplication(appInfo.packageName);
            res.updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            return res.getString(appInfo.labelRes);
        } catch (Exception ex) {
            // Fall back to the default label.
        }

        return appInfo.loadLabel(manager).toString();
    }

    /**
     * Covers every user profile: each profile's serial is collected, and every launcher activity
     * outside this app becomes an entry. There is one entry per activity, so a package with two
     * launcher activities adds two. Rows are then synced with a seconds timestamp, and data for
     * serials missing from the collected list is cleared.
     */
    public void syncLocalPackages() throws RemoteException {
        final List<LocalPackageEntity> appList = new ArrayList<>();
        final List<Long> userProfiles = new ArrayList<>();

        UserProfileFactory.LauncherServices services = UserProfileFactory.createLauncherServices(context);

        for (UserHandle user : services.getUserProfiles()) {
            userProfiles.add(services.getUserManager().getSerialNumberForUser(user));
            // A null package name lists the launcher activities of all packages.
            for (LauncherActivityInfo activity : services.getLauncherApps().getActivityList(null, user)) {
                String packageName = activity.getComponentName().getPackageName();
                // Skips the host app's own activities.
                if (!context.getPackageName().equals(packageName)) {
                    appList.add(toLocalPackage(activity, UserProfileFactory.createUserInfo(context, user)));
                }
            }
        }

        final long currentTimestamp = System.currentTimeMillis() / 1000L;
        database.getRequestCache().syncInstalled(appList, currentTimestamp);
        database.getRequestCache().clearStaleUsers(userProfiles);

        new StringBuilder().append("syncLocalPackages: SUCCESS - got ").append(appList.size()).append(" items.");
    }

    public final void syncAllShortcuts() {
        List<LocalPackageEntity> currentPacks = database.getRequestCache().getAllPackages();
        List<LocalShortcut> shortcuts = new ArrayList<>();

        // Packages whose user serial no longer maps to a user are skipped; the whole gathered list
        // then goes to replaceAll in one call.
        for (LocalPackageEntity pack : currentPacks) {
            UserHandle userHandle = userManager.getUserForSerialNumber(pack.userId);

            if (userHandle != null) {
                shortcuts.addAll(loadShortcuts(pack.packageName, userHandle));
            }
        }
         database.getMetrics().replaceAll(shortcuts);
    }

    public final LocalPackageEntity findLocalPackage(String packageName, UserHandle userHandle) {
        UserProfileFactory.UserHandleInfo info = UserProfileFactory.createUserInfo(context, userHandle);
        List<LauncherActivityInfo> infos = launcherApps.getActivityList(packageName, userHandle);

        // Only the first launcher activity is used; if there are none for this user, the result is
        // null.
        if (infos.isEmpty()) {
            return null;
        } else {
            return toLocalPackage(infos.get(0), info);
        }
    }

    public final List<LocalShortcut> loadShortcuts(String packageName, UserHandle userHandle) {
        // Shortcut APIs need API 25, so older devices get an empty list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return Collections.emptyList();
        }

        // With shortcut host permission the system is queried directly; otherwise the configured
        // shortcut query fills a collector.
        return launcherApps.hasShortcutHostPermission() ?
                loadShortcutsFromSystem(packageName, userHandle) :
                loadShortcutsViaProvider(packageName, userHandle);
    }

    /**
     * Always takes the system path, without the permission check that loadShortcuts makes; a
     * SecurityException there yields an empty list. Timestamps are updated before the new rows are
     * inserted.
     */
    public void refreshShortcuts(String packageName, UserHandle user) {
        long userId = userManager.getSerialNumberForUser(user);
        LocalEntityDataSource dao = database.getMetrics();
        dao.updateTimestamp(packageName, userId);
        dao.insertAll(loadShortcutsFromSystem(packageName, user));
    }

    public List<LocalShortcut> buildShortcuts(String packageName, UserHandle user, List<ShortcutInfo> shortcuts) {
        ShortcutCollector collector = new ShortcutCollector(packageName, userManager.getSerialNumberForUser(user));

        for (ShortcutInfo info : shortcuts) {
            collector.addShortcut(info);
        }

        return collector.getLabels();
    }

    public final List<LocalShortcut> loadShortcutsFromSystem(String packageName, UserHandle user) {
        try {
            LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
            // Matches dynamic and manifest shortcuts; pinned ones are not queried.
            query.setQueryFlags(
                    LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC |
                    LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST);
            query.setPackage(packageName);
            List<LocalShortcut> entries = buildShortcuts(packageName, user, launcherApps.getShortcuts(query, user));
            // A null from buildShortcuts becomes an empty mutable list.
            return entries == null ? new ArrayList<LocalShortcut>() : entries;
        } catch (SecurityException e) {
            // A SecurityException is logged only when this app is the default launcher, while
            // other failures are always logged. Both end in an empty list.
            if (Util.isDefaultLauncher(context)) {
                // Only reported when operating as the default launcher.
                BranchLog.logError(
                        "SQLiteManager.loadShortcutsFromSystem",
                        "Couldn't get shortcuts for " + packageName + " even though we are operating as default launcher.",
                        e
                );
            }
        } catch (Exception e) {
            BranchLog.logError(
                    "SQLiteManager.loadShortcutsFromSystem",
                    "Couldn't get shortcuts for " + packageName,
                    e
            );
        }

        return Collections.emptyList();
    }

    public final List<LocalShortcut> loadShortcutsViaProvider(String packageName, UserHandle user) {
        ShortcutCollector collector = new ShortcutCollector(packageName, userManager.getSerialNumberForUser(user));
        branch.getConfig().getShortcutQuery().syncShortcut(context, packageName, user, collector);
        return collector.getLabels();
    }

    /**
     * While the gate is locked nothing is posted, and the callback is dropped, not queued.
     */
    public void runWhenReady(final Runnable callback) {
        if (!gate.isLocked()) {
            executor.post( () -> syncAndRun(callback));
        }
    }

    /**
     * Runs on the caller's thread. A stored package is kept when its user still has a launcher
     * activity for it and its shown name matches the query. A relabeled name wins over the
     * original, so a package relabeled My Notes from Notes is matched against My Notes. Shortcuts
     * for kept packages are loaded by package name and turned into local_search results.
     */
    public List<SearchItem> searchLocal(final LocalSearchRequest request, final VirtualRequest parent, final CancellationSignal signal) {
        final List<LocalPackageEntity> found = database.getRequestCache().getStoredPackages();

        final List<LocalPackageEntity> filteredEntries = new ArrayList<>();
        final List<String> packageNames = new ArrayList<>();

        for (LocalPackageEntity pack : found) {
            UserHandle user = userManager.getUserForSerialNumber(pack.userId);
            if (Util.hasLauncherActivity(branch.getContext(), pack.packageName, user)) {
                String text = pack.relabeledName != null ? pack.relabeledName : pack.originalName;
                if (textMatcher.matches(text, request.getQuery())) {
                    filteredEntries.add(pack);
                    packageNames.add(pack.packageName);
                }
            }
        }

        List<LocalShortcut> pinned = database.getMetrics().loadByIds(packageNames);

        final List<SearchItem> results = LocalSearchResultFactory.createResults(
                branch.getContext(),
                filteredEntries,
                pinned,
                parent,
                "local_search",
                null
        );

        return results;
    }

    /**
     * Does nothing if the serial still belongs to a live profile. Otherwise local package and
     * shortcut rows for it are deleted first. Then each client deletes from whichever of
     * local_packages and local_entities it whitelists, so a whitelist of {local_packages} passes
     * just that table, and a client with neither is skipped.
     */
    public void removeDataForStaleUser(int userId) {
        final Context context = branch.getContext();
        final UserProfileFactory.LauncherServices services = new UserProfileFactory.LauncherServices(context);

        for (final UserHandle user : services.getUserProfiles()) {
            // The int id is widened to long for this comparison with the serial.
            if (services.getUserManager().getSerialNumberForUser(user) == userId) {
                BranchLog.logInfo(
                        "SQLiteManager.removePackagesForStaleUser",
                        "Tasked to clear packages for stale user with id " + userId + ", however, that user is still valid!"
                );
                return;
            }
        }

        database.getRequestCache().deleteByUser(userId);
        database.getMetrics().deleteById(userId);

        for (final RawSQLiteDB rawDatabase : clientProvider.getClients()) {
            final String[] referencedTables = new String[] { "local_packages", "local_entities" };
            final List<String> availableTables = new ArrayList<>();

            try {
                final Set<DatabaseTable> whitelist = getCategories(rawDatabase.getPackageName());
                for (String tableName : referencedTables) {
                    if (whitelist != null && whitelist.contains(DatabaseTable.valueOf(tableName))) {
                        availableTables.add(tableName);
                    }
                }

                if (availableTables.size() > 0) {
                    rawDatabase.deleteStaleUserRecords(userId, availableTables);
                }
            } catch (SQLException e) {
                // A SQL failure for one client is logged and the loop continues with the next.
                branch.warn("SQLiteManager.removeDataForStaleUser", e);
            }
        }
    }
}
