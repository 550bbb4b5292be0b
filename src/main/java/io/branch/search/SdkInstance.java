/*
 * Builds and holds the process-wide SDK singleton. initialize constructs it once, then in order
 * syncs the configuration, initializes the device registry, starts local tracking, sends events
 * queued before init, runs the scheduler, and completes instanceState for anyone waiting on it.
 * The search fetch methods hand their work to the local, remote and app-store handlers, and the
 * logging methods forward to BranchAnalytics. Resources added with addCloseable are closed newest
 * first by resetState, which also drops most references. If initialization fails, the instance is
 * cleared so initialize can be tried again. The static fields live on independently of any
 * instance.
 */
package io.branch.search;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.util.Log;

import androidx.core.os.CancellationSignal;

import io.branch.search.internal.AnalyticsEntity;
import io.branch.search.internal.BranchAppStoreRequest;
import io.branch.search.internal.KBranchRemoteConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import kotlinx.serialization.SerializationException;

import org.json.JSONObject;

/**
 * The core class of the BranchSearch module.
 *
 * To initialize this object, use {@link #initialize(Context, BranchConfiguration)}.
 */
public class SdkInstance extends SearchClient implements
        Logger,
        ConfigurationListener {

    /**
     * Assigned as soon as the constructor returns, before the remaining init steps. It is set back
     * to null if any later step throws.
     */
    @SuppressLint("StaticFieldLeak")
    public static SdkInstance instance = null;
    public NetworkDatabaseFactory storage;
    public BranchAnalytics logger;
    // Created when the class is loaded, before initialize() is called.
    public static TrackingQueue<HistoricalTrackingStatus> trackingStatuses = new TrackingQueue<>(CorosKt.getScope());
    /**
     * Completed with the instance only at the end of a successful initialize; the failure path
     * leaves it incomplete.
     */
    public static kotlinx.coroutines.CompletableDeferred<SdkInstance> instanceState = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
    public CrashHelper remoteConfigSync;
    public ConnectivityMonitor connectivityMonitor;
    public NetworkInterface networkInterface;
    public UserAgentStore userAgentStore;
    public RemoteConfigProvider configProvider;
    /**
     * Events collected before initialization; initialize passes each one to sendAnalyticsEvent
     * once the instance exists.
     */
    public static List<AnalyticsEvent> pendingEvents = Collections.synchronizedList(new ArrayList<>());
    /**
     * Registration order matters: closeResources closes the entries in reverse.
     */
    public final List<CloseableResource> closeables = new ArrayList<>();
    public BranchConfiguration config;
    public final Context context;
    public BranchDeviceInfo moduleRegistry;
    public LocalInterface localInterface;
    public CompositeSearch remoteSearchHandler;
    public AppStoreRequestHandler appStoreSearchHandler;
    /**
     * Handed to each SearchContext built by getSession; it is null unless set.
     */
    public EntityUpdateCallback entityUpdateCallback = null;
    /**
     * Told when a bundle update starts and finishes, after the update's own callback.
     */
    public final List<io.branch.search.internal.BundleUpdate.Callback> bundleCallbacks = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Should be called only once. For subsequent calls, use {@link #getInstance()}.
     */
    public SdkInstance(Context context, BranchConfiguration configuration) throws BranchStateException {
        // The user agent store and device info are created before the tracking-status check. A
        // missing status therefore throws outside the try block, without calling resetState.
        this.userAgentStore = new UserAgentStore(context);
        BranchDeviceInfo deviceInfo = new BranchDeviceInfo(context, configuration, userAgentStore);

        final HistoricalTrackingStatus trackingStatus = configuration.trackingStatus;
        if (trackingStatus == null) {
            throw new IllegalStateException("You must use BranchConfiguration" + ".trackingStatus(...) during init.");
        }

        this.context = context;
        try {
            configProvider = new RemoteConfigStore(context);
            this.config = configuration;
            this.moduleRegistry = deviceInfo;
            this.storage = new NetworkDatabaseFactory(context);
            this.remoteConfigSync = CrashHelper.create(context);

            // Start Logger
            this.logger = new BranchAnalytics(this);

            // Registered as a closeable so that resetState closes the monitor.
            this.connectivityMonitor = new ConnectivityMonitor(context, this, storage, configProvider);
            addCloseable(connectivityMonitor);

            // Makes onResult run on configuration changes; resetState removes the listener again.
            config.addListener(this);

            this.networkInterface = new NetworkInterface(this);

            this.remoteSearchHandler = new CompositeSearch();

            this.localInterface = new LocalInterface(this);

            this.appStoreSearchHandler = new AppStoreSearcher();

            // The tracker is not kept in a field. It receives the shared trackingStatuses queue,
            // the starting status and default actions built from config, localInterface and
            // logger, so it has to be created after all three.
            new StatusTracker(trackingStatuses, trackingStatus, new TrackingStatusManagerActions.Default(config, localInterface, logger));
        } catch (final Throwable t) {
            // The message is built but not logged.
            new StringBuilder().append("BranchSearchInternal creation failed. De initializing Branch ")
                    .append(t.getMessage());
            // logger is null when the failure came before it was created, so the warning can only
            // be sent if it exists.
            if (logger != null) {
                logger.warn("BranchSearchInternal initialization failed. De initializing Branch.", t);
            }
            // Closes whatever was registered so far and clears the references, then rethrows the
            // original throwable unchanged.
            resetState();
            throw t;
        }
    }

    public static SdkInstance getInstance() {
        return instance;
    }

    /**
     * Cancels the pending SQLUpdaterService jobs, if any.
     * @param ctx context
     */
    public static void clearJobs(Context ctx) {
        // Matches pending jobs by a substring of their service class name. They are collected
        // first and cancelled afterwards, so cancelling does not touch the list being looped over.
        JobScheduler jobScheduler = ctx.getSystemService(JobScheduler.class);
        List<JobInfo> theJobs = new ArrayList<>();

        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getService().getClassName().contains("SQLUpdaterService")) {
                theJobs.add(jobInfo);
            }
        }

        for (JobInfo job : theJobs) {
            jobScheduler.cancel(job.getId());
            Log.i("BranchSearchInternal.clearJobs", "cleaned job with id " + job.getId());
        }
    }

    /**
     * Queues a tracking status change.
     *
     * @param status historical tracking status.
     */
    public static void trackStatus(HistoricalTrackingStatus status) {
        // Static and usable before initialize, because the queue exists from class load.
        trackingStatuses.update(status);
    }

    /**
     * Initialize the Branch Search module.
     *
     * Returns the initialized instance of the module. If it was initialized before, it will return
     * the first instance created.
     *
     * @param context a Context
     * @param config the initial configuration for the Branch Search module
     * @return SdkInstance instance
     */
    @SuppressLint("VisibleForTests")
    public static SdkInstance initialize(
            final Context context,
            final BranchConfiguration config) throws BranchStateException {
        // A later call returns the first instance and ignores the new context and configuration.
        if (SdkInstance.instance != null) {
            return SdkInstance.instance;
        }

        final SdkInitTimer timer = SdkInitTimer.create();
        final Context safeContext = AppEnvironment.unwrapContext(context);
        // Pending SQLUpdaterService jobs are cancelled before the new instance is constructed.
        clearJobs(safeContext);

        try {
            // Basic initialization
            SdkInstance.instance = new SdkInstance(safeContext, config);

            // Remote and local configuration
            SdkInstance.instance.forceSyncConfiguration();

            // This must come before setEnvironment, as the comment below requires.
            SdkInstance.instance.moduleRegistry.initialize(safeContext);

            // Let configuration know about context, once the registry has been initialized.
            SdkInstance.instance.config.setEnvironment(new AppEnvironment(safeContext));

            // Starts the local interface's search through startTracking.
            SdkInstance.instance.startTracking();

            // Send the events that were queued before initialization.
            if (!pendingEvents.isEmpty()) {
                // Each event queued before initialization goes through the now-ready logger.
                for (AnalyticsEvent event : pendingEvents) {
                    SdkInstance.instance.sendAnalyticsEvent(event);
                }
            }

            // The scheduler runs only after tracking has started and the queued events have been
            // sent.
            SchedulerHolder.runScheduler();

            // completed.
            SdkInstance.instanceState.complete(SdkInstance.instance);

            // Pending log output is flushed once the instance is complete.
            BranchLog.flushPending(SdkInstance.instance);

            // done with init, report timer.
            timer.reportInitDuration(SdkInstance.instance.logger);

        } catch (final Throwable t) {
            // The message is built but not logged.
            new StringBuilder().append("BranchSearchInternal initialization failed. De initializing Branch ")
                    .append(t.getMessage());
            // If the constructor itself threw, instance was never assigned and the constructor has
            // already reset itself, so there is nothing to clean up here.
            if (SdkInstance.instance != null) {
                if (SdkInstance.instance.logger != null) {
                    SdkInstance.instance.logger.warn("BranchSearchInternal initialization failed. De initializing Branch.", t);
                }
                SdkInstance.instance.resetState();
                SdkInstance.instance = null;
            }
            // Every failure, including a missing tracking status, reaches the caller as a
            // BranchStateException carrying the cause.
            throw new BranchStateException("Branch initialization failed", t);
        }
        return SdkInstance.instance;
    }

    public final void closeResources() {
        // The iterator starts past the last element, so previous() walks from newest to oldest.
        // For example, if A then B were registered, B is closed first, then A. Null entries are
        // skipped. If a close throws, the earlier entries stay open and the list is not cleared.
        final ListIterator<CloseableResource> iterator = closeables.listIterator(closeables.size());

        // Iterate in reverse.
        while (iterator.hasPrevious()) {
            final CloseableResource closeable = iterator.previous();
            if (closeable != null) {
                closeable.close();
            }
        }
        // Clearing the list means a second call closes nothing.
        closeables.clear();
    }

    public BranchConfiguration getConfig() {
        return config;
    }

    public BranchDeviceInfo getModuleRegistry() {
        return moduleRegistry;
    }

    public Context getContext() {
        return context;
    }

    public CrashHelper getRemoteConfigSync() {
        return remoteConfigSync;
    }

    public LocalInterface getLocalInterface() {
        return localInterface;
    }

    public NetworkInterface getNetworkInterface() {
        return networkInterface;
    }

    public KBranchRemoteConfiguration getRemoteConfiguration() {
        // Each call reads the provider's default configuration.
        return configProvider.getDefaultConfig();
    }

    public UserAgentStore getUserAgentStore() {
        return userAgentStore;
    }

    public void flushLogger() {
        // Closes the logger.
        logger.close();
    }

    public void refreshSearch() {
        localInterface.refresh();
    }

    public final void startTracking() {
        localInterface.startSearch();
    }

    /**
     * Sync the remote configuration.
     */
    public void syncRemoteConfiguration() {
        // Passes false where forceSyncConfiguration passes true; otherwise both calls are the
        // same.
        remoteConfigSync.saveIsCrashReportingEnabled(getRemoteConfiguration(), logger, false);
    }

    public final void forceSyncConfiguration() {
        remoteConfigSync.saveIsCrashReportingEnabled(getRemoteConfiguration(), logger, true);
    }

    /**
     * Runs for each change reported by the configuration, since the constructor registered this
     * instance as a listener. It passes the current connectivity state along with the new
     * configuration.
     */
    @Override
    public void onResult(BranchConfiguration configuration) {
        // configuration changed.
        this.logger.onConfigurationSynced(configuration, connectivityMonitor.isConnected());
    }

    @Override
    public void info(String tag, String msg) {
        logger.info(tag, msg);
    }

    @Override
    public void warn(String tag, Throwable throwable) {
        logger.warn(tag, throwable);
    }

    @Override
    public void debugJson(String tag, JSONObject json, boolean showNetDelay) {
        logger.debugJson(tag, json, showNetDelay);
    }

    @Override
    public void error(String tag, String msg, Throwable throwable) {
        logger.error(tag, msg, throwable);
    }

    @Override
    public SearchContext getSession() {
        // A fresh context is built on every call from the current config, handlers and callback.
        // The remote configuration is read twice, once for the config and once for the limiter.
        return new SearchContext(
                new SearchContextConfig(config, getRemoteConfiguration()),
                getModuleRegistry(),
                logger,
                new ResultLimiter(networkInterface,
                        getRemoteConfiguration()),
                new SearchRepository(
                        networkInterface,
                        localInterface.getSuggestionManager(),
                        localInterface.getSearchManagerAlias()),
                CorosKt.getScope(),
                entityUpdateCallback,
                new AppEnvironment(context),
                null);
    }

    @Override
    public void fetchQueryHints(SearchContext searchContext,
                                   QueryHintRequest searchRequest,
                                   EntityListener listener,
                                   CancellationSignal signal) {
        localInterface.fetchQueryHints(searchContext, searchRequest, listener, signal);
    }

    @Override
    public void fetchEntities(SearchContext searchContext,
                              CompositeSearchRequest request,
                              ResponseCallback callback,
                              CancellationSignal signal) {
        remoteSearchHandler.search(searchContext, request, callback, signal);
    }

    @Override
    public void fetchAppStoreInfo(SearchContext searchContext,
                                  BranchAppStoreRequest request,
                                  ResponseCallback callback,
                                  CancellationSignal signal) {
        appStoreSearchHandler.handle(searchContext, request, callback, signal);
    }

    @Override
    public void fetchZeroState(SearchContext session,
                              ZeroStateRequest request,
                              ResponseHandler listener,
                              CancellationSignal signal) {
        localInterface.fetchZeroState(session, request, listener, signal);
    }

    @Override
    public boolean fetchAutoSuggestions(SearchContext session,
                               AutoSuggestRequest request,
                               AutoSuggestListener listener,
                               CancellationSignal signal) {
        // Returns whatever networkInterface reports for the request.
        return networkInterface.autoSuggestAsync(session, request, listener);
    }

    public Boolean sendAnalyticsEvent(AnalyticsEvent event) {
        // Returns the logger's result for the event.
        return logger.trackEvent(event);
    }

    public void addCloseable(CloseableResource closeable) {
        // Resources are closed in reverse order of these calls.
        closeables.add(closeable);
    }

    public void logEntity(AnalyticsEntity entity, String moduleName, JSONObject segments) {
        logger.trackEntityClick(entity, moduleName, segments);
    }

    /**
     * Passes the session impressions to the logger and resets the request interval.
     *
     * @param impressions session impressions
     */
    public void onBackground(SdkAction.OnStop.SessionImpressions impressions) {
        // The impressions reach the logger before the connectivity monitor's interval is reset.
        logger.onBackground(impressions);
        connectivityMonitor.resetInterval();
    }

    public void updateRemoteConfiguration(String configuration) throws SerializationException {
        // Parsing happens first, so a SerializationException leaves the current settings
        // untouched. After resetState, localInterface is null and the parsed configuration is
        // not applied.
        KBranchRemoteConfiguration remoteConfig = configProvider.parseConfig(configuration);
        if (localInterface != null) {
            localInterface.getSuggestionManager().settings
                    .update(remoteConfig.getSuggestionSettings());
            // Saved with the same false flag that syncRemoteConfiguration uses.
            remoteConfigSync.saveIsCrashReportingEnabled(remoteConfig, logger, false);
        }
    }

    public void logErrorWithDetails(String tag, String message, Throwable detail, Map<String, String> segmentation) {
        logger.logError(tag, message, detail, segmentation);
    }

    public void logWithDetails(String tag, String message, Map<String, String> segmentation) {
        logger.logFailure(tag, message, segmentation);
    }

    public void logJsonEvent(JSONObject event, String eventName, String moduleName, JSONObject segmentation) {
        logger.trackClick(event, eventName, moduleName, segmentation);
    }

    /**
     * Closes the resources and deletes all internal references of this instance, so the class
     * can be initialized again.
     */
    public final void resetState() {
        // The resources are closed first, while the references they may rely on are still set.
        closeResources();
        if (config != null) {
            // Unregistering means the configuration no longer calls onResult on this reset
            // instance.
            config.removeListener(this);

        }
        // userAgentStore, connectivityMonitor, remoteConfigSync, configProvider, context and the static
        // instance are not cleared here.
        this.appStoreSearchHandler = null;
        this.localInterface = null;
        this.storage = null;
        this.networkInterface = null;
        this.remoteSearchHandler = null;
        this.logger = null;
        this.config = null;
        this.moduleRegistry = null;
    }
}
