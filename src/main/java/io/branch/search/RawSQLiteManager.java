/*
 * Loads bundle databases and runs queries against them. The bundle comes from the packaged
 * cold-start JSON, from a fetch made by DbAction, or from JSON handed in. Each bundle is a list of
 * actions that processUpdates applies to the shared RawSqliteState, notifying registered
 * BundleListeners as databases are added, replaced or deleted. initialize must run before start,
 * updates or queries, because database and queryManager stay null until then. Bundle work runs on
 * taskRunner's background thread; each update clears the precomputed state, applies its actions,
 * precomputes again, then reports to the callbacks.
 */
package io.branch.search;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.core.os.CancellationSignal;

import io.branch.search.internal.BranchAppStoreRequest;
import io.branch.search.internal.BundleUpdate;
import io.branch.search.internal.SearchItem;
import io.branch.search.internal.rawsqlite.BundleUpdateService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import io.branch.search.internal.KBranchRemoteConfiguration;

/**
 * Manages the raw SQLite bundle databases and runs queries against them.
 * See {@link DbAction} for the actions applied from a bundle.
 */
public class RawSQLiteManager implements ClientProvider {

    /**
     * Built in initialize from the same state object as database; null before that.
     */
    public ScheduledQueryManager queryManager;
    public final SdkInstance branch;
    /**
     * The local suggestion limits last handed in by the remote configuration.
     */
    public final TrackingQueue<KBranchRemoteConfiguration.SuggestionSettings> settings = new TrackingQueue<>(CorosKt.getScope());

    /**
     * Kinds of query run against the bundle databases; getSetupTeardownTag gives, for example,
     * "setup_teardown_zero_state" for zero_state.
     */
    public enum QueryType {
        local_search,zero_state,query_hint,ads_local_search,ads_zero_state,app_store;

        public String getSetupTeardownTag() {
            return "setup_teardown_" + toString();
        }
    }

    public RawSQLiteManager(SdkInstance branch) {
        this.branch = branch;
    }

    /**
     * Background thread that runs update and cold-start loads, one posted task at a time.
     */
    public final BackgroundHandler taskRunner = new BackgroundHandler("RawSQLiteManager");
    /**
     * Held for the whole body of a bundle update so that two update runs never interleave their
     * flush, actions and precompute.
     */
    public final ReentrantLock updateLock = new ReentrantLock();
    public final List<BundleListener> listeners = new ArrayList<>();
    /**
     * Null until initialize; every query, update and delete goes through this state.
     */
    public RawSqliteState database = null;

    /**
     * Listeners are called in registration order after the state has changed, so they observe the
     * new databases.
     */
    public interface BundleListener {

        void onBundleReady(RawSQLiteDB db);

        void onBundleRemoved(RawSQLiteDB removed);

        void onBundleDeleted(String bundleName);
    }

    public void addListener(BundleListener listener) {
        listeners.add(listener);
    }

    public interface CategoryProvider {
        Set<DatabaseTable> getCategories(String bundle);
    }

    /**
     * Uses the database version from the remote configuration and passes zero_state and
     * local_search as the query types the state is set up with.
     */
    public void initialize(CategoryProvider categoryProvider) {
        database = new RawSqliteState(categoryProvider, branch.getContext(), branch.getRemoteConfiguration().getDbVersion(),
                new HashSet<>(Arrays.asList(QueryType.zero_state, QueryType.local_search)));
        queryManager = new ScheduledQueryManager(branch, database);
    }

    /**
     * A null JSON makes the update fetch a bundle through DbAction.load, sending the current
     * database versions.
     */
    public void updateBundles(BundleUpdate.Callback callback) {
        runBundleUpdate(null, callback);
    }

    /**
     * The database is dropped before listeners hear of it, so a listener never sees the name still
     * registered.
     */
    public final void deleteBundle(String bundleName) {
        database.delete(bundleName);
        for (BundleListener l : listeners) {
            l.onBundleDeleted(bundleName);
        }
    }

    public void putDatabaseVersions(JSONObject payload) {
        database.putDatabaseVersions(payload);
    }

    /**
     * Posts the update to taskRunner and returns at once; a non-null json is applied directly
     * instead of fetching.
     */
    public final void runBundleUpdate(final JSONObject json, final BundleUpdate.Callback whenDone) {
        taskRunner.post(new Runnable() {
            @Override
            public void run() {
                updateLock.lock();
                try {
                    // Precomputed state is cleared before actions change the databases; compact
                    // below rebuilds it.
                    flushDatabase();

                    new StringBuilder().append("Executing ").append(json != null ? "forced" : "").append(" bundle update: ").append(new Date());
                    for (BundleUpdate.Callback callback : branch.bundleCallbacks) {
                        callback.onUpdateStarted();
                    }

                    DbAction.BundleResult result = null;
                    boolean isSuccess = false;
                    try {
                        if (json == null) {
                            result = new DbAction().load(branch, database.toJson());
                        } else {
                            result = new DbAction().loadFromJson(json);
                        }
                        processUpdates(result);
                        // Fails when loading throws or when DbAction returns its errorResult
                        // sentinel, which is compared by identity.
                        isSuccess = result != DbAction.errorResult;
                    } catch (Exception ex) {
                        BranchLog.logException("BRANCH_RawSQLiteManager.bundleInner", ex);
                    }

                    try {
                        // Runs even when loading failed, so the state cleared above is always
                        // rebuilt.
                        compact();
                        BranchLogger.instance.info(TraceCategory.Init, "REBUILD QUERIES SUCCESS");
                    } catch (Throwable throwable) {
                        BranchLogger.instance.error(TraceCategory.Init, "Unable to rebuild queries", throwable);
                    }

                    // Call for waiting bundle callbacks (even if update fails)
                    long nextUpdateInSeconds = result != null ? result.refreshWaitMillis : 86400000;
                    // whenDone gets the refresh wait from the result, or 86400000 when loading
                    // threw before a result existed; it is called before the branch-wide
                    // callbacks.
                    whenDone.onUpdateFinished(isSuccess, nextUpdateInSeconds);
                    for (BundleUpdate.Callback callback : branch.bundleCallbacks) {
                        callback.onUpdateFinished(isSuccess, nextUpdateInSeconds);
                    }

                } catch (Exception ex) {
                    BranchLog.logException("BRANCH_RawSQLiteManager.bundle", ex);
                } finally {
                    // Released in finally so a throwing callback cannot leave later updates
                    // blocked.
                    updateLock.unlock();
                }
            }
        });
    }

    /**
     * Schedules the update service only when the state's statements initialize successfully.
     */
    public void startUpdateService() {
        if (database.initStatements()) {
            BundleUpdateService.enqueue(branch);
        }
    }

    public final void flushDatabase() {
        database.clearPrecompute();
    }

    public void clearCache() {
        queryManager.scheduleQueries();
    }


    @Override
    public List<RawSQLiteDB> getClients() {
        return database.getOpenDbs();
    }

    /**
     * If the store says the cold-start bundle is loaded or being loaded, this only schedules an
     * update check with no delay. Otherwise it loads the packaged bundle on taskRunner. Scheduled
     * queries run right away on the calling thread in both cases, without waiting for that load.
     */
    public void start() {
        final Context context = branch.getContext();

        if (BundleStateStore.getInstance(context).isOfflineBundle() || BundleStateStore.getInstance(context).isLoadingOffline()) {
            // do a background check and scheduling action
            BundleUpdateService.schedule(branch, 0, false);
        } else {
            // Marked before posting, so a second start while the load runs takes the schedule-only
            // branch.
            BundleStateStore.getInstance(context).markLoadingOffline();
            taskRunner.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        DbAction.BundleResult data = new DbAction.BundleResult(loadColdStartBundle());
                        processUpdates(data);
                        BundleStateStore.getInstance(context).markOfflineBundle();
                        BundleUpdateService.schedule(branch, 0, false);
                    } catch (JSONException e) {
                        branch.error("BRANCH_RawSQLiteManager.init", "error loading/parsing cold start bundle.", e);
                    }
                }
            });
        }

        // sync and deferred initialization
        queryManager.executeScheduledQueries();
    }

    /**
     * Falls back to an empty JSONObject on any exception, logging it at info level instead of
     * failing start.
     */
    public final JSONObject loadColdStartBundle() {
        JSONObject coldStartJson = new JSONObject();
        try {
            coldStartJson = ColdStartBundleLoader.loadColdStartBundle(branch.getContext());
        } catch (Exception e) {
            branch.info("BRANCH_RawSQLiteManager.loadColdStartBundle", "error retrieving cold start bundle, error: " + e);
        }

        return coldStartJson;
    }

    /**
     * Each row becomes a hint ranked by nextRank in row order. bundle_source_id is optional and
     * gives a null package name when the column is absent. The remaining columns are mapped with
     * the "ANH_" mapper and attached as extras.
     */
    public QueryHintList queryHints(final VirtualRequest requestContext, CancellationSignal signal)
            throws IllegalStateException {

        final CursorColumnMapper mapper = new CursorColumnMapper("ANH_");
        List<BranchQueryHint> result = database.query(QueryType.query_hint,
                new QueryBinder.UserIdBindings(requestContext),
                new QueryAccum<BranchQueryHint,List<BranchQueryHint>>() {
                    @Override
                    public BranchQueryHint mapRow(Cursor rs) {
                        String packageName = rs.getColumnIndex("bundle_source_id") == -1 ? null : rs.getString(rs.getColumnIndex("bundle_source_id"));
                        BranchQueryHint hint = new BranchQueryHint(requestContext.requestSource, rs.getString(rs.getColumnIndex("hint")), requestContext.requestId, requestContext.nextRank(), packageName);
                        requestContext.putExtras(hint, mapper.mapRow(rs));
                        return hint;
                    }

                    @Override
                    public List<BranchQueryHint> accumulate(List<BranchQueryHint> data) {
                        // Rows are returned unchanged in cursor order.
                        return data;
                    }
                }, signal);

        // map the returned list
        return new QueryHintList(result, requestContext.requestId);
    }

    /**
     * Binds both the request values and the values parsed from jsonObject; rows are mapped by
     * SearchResultMapper.
     */
    public List<AppStoreEntity> queryAppStore(VirtualRequest requestContext, BranchAppStoreRequest req, JSONObject jsonObject, CancellationSignal signal) {
        return (List) database.query(QueryType.app_store,
                CompositeBinding.of(new QueryBinder.AppStoreRequestBindings(req, requestContext), AppStorePostProcessor.parseValues(jsonObject)),
                new SearchResultMapper(requestContext), signal);
    }

    /**
     * Rows are tagged with LOCAL_ZERO_STATE_LINK as their source.
     */
    public List<SearchItem> queryZeroState(SearchContext session, final VirtualRequest requestContext,
                                           ZeroStateRequest value, CancellationSignal signal)
            throws IllegalStateException {

        return (List) database.query(QueryType.zero_state,
                new QueryBinder.UserIdBindings(requestContext, value),
                new QueryAccum.SourcedQueryAccum(session, requestContext, ResultSource.LOCAL_ZERO_STATE_LINK),
                signal);
    }

    public List<SearchItem> queryLocalSearch(SearchContext session, final LocalSearchRequest request,
                                             VirtualRequest requestContext, CancellationSignal signal)
            throws IllegalStateException {

        // Same pattern as zero state, but binds the search request and tags rows with
        // LOCAL_SEARCH_LINK.
        List<SearchItem> response = (List) database.query(QueryType.local_search,
                new QueryBinder.RequestBindings(request, requestContext),
                new QueryAccum.SourcedQueryAccum(session, requestContext, ResultSource.LOCAL_SEARCH_LINK),
                signal);

        return response;
    }

    /**
     * Applies actions in bundle order; an exception in one action is logged with the request id
     * and the remaining actions still run.
     */
    public void processUpdates(DbAction.BundleResult data) {
        for (DbAction.BundleAction action : data.actions) {
            try {
                if (action instanceof DbAction.CreateAction) {
                    // A failure inside createDatabase is thrown, so it reaches the per-action
                    // catch below.
                    createDatabase((DbAction.CreateAction) action);
                } else if (action instanceof DbAction.UpdateAction) {
                    // An update is applied to its database, then listeners copy their tables in.
                    notifyBundleAdded((DbAction.UpdateAction) action);
                } else if (action instanceof DbAction.ImagePreload) {
                    // Exceptions here, including an unknown query name, are caught and logged by
                    // the catch below.
                    applyQueryUpdates((DbAction.ImagePreload) action);
                } else if (action instanceof DbAction.DeleteAction) {
                    // A deleted database is dropped and listeners are notified by name.
                    deleteBundle(((DbAction.DeleteAction) action).db);
                } else if (action instanceof DbAction.ClearImages) {
                    // Clears the default image loader's cache.
                    ImageLoader.getDefault().clearCache();
                } else {
                    // shouldn't happen
                    Map<String,String> details = new HashMap<>();
                    details.put("request_id", data.requestId);
                    branch.logWithDetails("BRANCH_RawSQLiteManager.processUpdates",
                            "Bundle ACTION processing failed (request_id: " + data.requestId + "), Unkwown type" + action, details);
                }
            } catch (Exception e) {
                Map<String,String> details = new HashMap<>();
                details.put("request_id", data.requestId);
                branch.logWithDetails("BRANCH_RawSQLiteManager.processUpdates", "Bundle processing failed " +
                        "(request_id: " + data.requestId + ") " + e.getClass().getSimpleName() + ": " + e.getMessage(), details);
            }
        }
    }

    /**
     * The file name comes from BlueGreen.BLUE applied to the bundle name; an existing file aborts
     * creation with an exception. Setup runs in one transaction, and its returned exception is
     * rethrown. The new database is registered before act.deleteDb is dropped, so a replacement
     * exists before the old one goes.
     */
    public final void createDatabase(DbAction.CreateAction act) throws Exception {
        String dbName = BlueGreen.BLUE.toRawName(act.db);

        Context context = branch.getContext();
        int endpoint = branch.getRemoteConfiguration().getDbVersion();

        File f = context.getDatabasePath(dbName);
        if (f.exists()) {
            // this shouldn't happen
            throw new IllegalStateException("Database file already exists!!!!! Panic!!! " + f.getAbsolutePath());
        }

        RawSQLiteDB db = new RawSQLiteDB(dbName, act.db, endpoint, context, act.localReplicas);

        Exception write = db.updateInTransaction(new DatabaseSetupWriter(act));
        if (write != null) {
            throw write;
        }

        onBundleReady(db);
        if (!TextUtils.isEmpty(act.deleteDb)) {
            deleteBundle(act.deleteDb);
        }
    }

    public final void applyQueryUpdates(DbAction.ImagePreload act) throws IllegalStateException {
        for (DbAction.ImageQuery q : act.queries) {
            // Each image query runs against the named database with empty extra bindings, and the
            // resulting hashes are bucketed under the ResultSource named by q.name; valueOf throws
            // if that name matches no constant.
            List<String> hashes = database.queryDb(act.db, q.query, q.binds, new QueryBinder.EmptyBindings(), QueryAccum.accumulator, new CancellationSignal());
            DrawableHelpers.bucketize(ResultSource.valueOf(q.name), hashes, act.bucketSize);
        }
    }

    /**
     * applyUpdate returns the database it replaced, and each listener receives that database.
     */
    public final void notifyBundleAdded(DbAction.UpdateAction droppedBundle) {
        RawSQLiteDB removed = database.applyUpdate(droppedBundle);
        for (BundleListener l : listeners) {
            l.onBundleRemoved(removed);
        }
    }

    /**
     * Registered before notifying, so a listener that queries during onBundleReady finds the new
     * database.
     */
    public void onBundleReady(RawSQLiteDB db) {
        database.register(db);
        for (BundleListener l : listeners) {
            l.onBundleReady(db);
        }
    }

    public void compact() {
        database.precompute();
    }

}
