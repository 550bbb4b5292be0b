package io.branch.search;

import android.text.TextUtils;

import io.branch.search.internal.AnalyticsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The primary mechanism for tracking events and instrumenting the SDK.
 */
public class BranchAnalytics implements Logger, CloseableResource {
    public final SdkInstance core;
    public final AnalyticsStore store;
    public final PendingEventStore sender;
    public final AppUsageMonitor sessionTracker;
    /**
     * Static, so every instance shares it. This sentinel means no window is open: onForeground
     * sets a random UUID, onBackground puts the sentinel back, and close generates a UUID if it is
     * still unset.
     */
    public static String analyticsWindowId = "BRANCH_ANALYTICS_NO_VAL";
    /**
     * Counts consecutive empty backgroundings. It resets to 0 on any non-empty one and is sent as
     * empty_sessions.
     */
    public int emptySessions = 0;
    /**
     * Starts false, so events, clicks and uploads are dropped until setEnabled(true).
     */
    public AtomicBoolean enabled = new AtomicBoolean(false);

    /**
     * Creates Branch analytics
     * @param core The core services for the SDK
     */
    public BranchAnalytics(SdkInstance core) {
        this.core = core;
        // Registered for closing before store is assigned, and close() checks store for null.
        core.addCloseable(this);
        this.store = new AnalyticsStore(core.getContext());
        this.sender = new AnalyticsBuffer(new AppEnvironment(core.getContext()));
        this.sessionTracker = new AppUsageMonitor(core);
    }

    // region event logging
    /**
     * Begins tracking that the session has started coming into the foreground
     */
    public void onForeground() {
        AnalyticsUtil.logDebug("Returning to foreground");
        // Each return to the foreground starts a new analytics window.
        BranchAnalytics.analyticsWindowId = UUID.randomUUID().toString();
        sessionTracker.onMoveToForeground();
    }

    /**
     * Begins tracking that the session has started being put to the background.
     * @param impressions The pending impressions to report in this moment
     */
    public void onBackground(final SdkAction.OnStop.SessionImpressions impressions) {
        AnalyticsUtil.logDebug("Moving to background");

        // If analytics is enabled
        if (enabled.get()) {

            // If we are allowed to upload
            if (shouldUpload(impressions.getApiImpressions().isEmpty())) {

                // Keep the current analytics window id for the asynchronous upload
                final String windowId = BranchAnalytics.analyticsWindowId;

                // Build the payload and post it once it is ready
                AnalyticsPayloadUtil.addDiagnostics(buildAnalyticsData(impressions), new PayloadCallback() {
                    /**
                     * Receives the payload
                     * @param payload The resulting payload to send
                     */
                    @Override
                    public void onPayload(JSONObject payload) {
                        if (AnalyticsUtil.enabled) {
                            payload.toString();
                        }

                        // Add to the generic network queue
                        NetworkInterface.postAsync(getCore(BranchAnalytics.this).config.getNetworkInformation(), payload.toString(), null, RequestChannel.ANALYTICS, getCore(BranchAnalytics.this), windowId);
                    }
                }, this.core, new DateWindow(
                        RequestChannel.jitterMillis), this.core.getRemoteConfigSync());

                // Saved so the next payload's prev_analytics_window_id names this window. It must
                // run before the id is reset below.
                store.setPrevWindowId(BranchAnalytics.analyticsWindowId);
            }
            // Count consecutive empty sessions
            emptySessions = shouldCountEmptySession(impressions.getApiImpressions().isEmpty()) ? emptySessions + 1 : 0;

            // Update the state of uploads depending on the report state.
            updateUploadState(impressions.getApiImpressions().isEmpty());
        } else {
            // While disabled, only the sender is turned off. The window id is still cleared and
            // impressions are still reported below.
            disableUploads();
        }

        // Clear the id
        BranchAnalytics.analyticsWindowId = "BRANCH_ANALYTICS_NO_VAL";

        // Report the session impressions
        LocalInterface manager = this.core.localInterface;
        // Impressions go to the local manager whether or not analytics is enabled. A null manager
        // skips only this step.
        if (manager != null) {
            manager.reportItems(SearchExtensionsKt.toUnifiedImpressions(impressions));
        }
    }

    /**
     * Begins tracking an event
     * @param eventType The type of event (e.g., IMPRESSION)
     * @param payload The data, as a JSON-object
     * @param isImmediate True if this event should be pushed out immediately, false if it can wait
     */
    public void addEvent(String eventType, JSONObject payload, boolean isImmediate) {
        // Events are dropped, not queued, while analytics is disabled.
        if (!enabled.get()) return;
        sender.addEvent(eventType, payload, isImmediate);
    }
    // endregion

    // region click tracking
    public void trackClick(JSONObject originalSource, String logicalEventType, String payload, JSONObject extras) {
        if (!enabled.get()) return;
        if (originalSource == null) return;
        // Mutates the caller's JSON object, even when no event type follows and nothing is sent.
        AnalyticsUtil.validateAndPut("trackClick", originalSource, "handler", payload);

        // Replace the id of dynamic extras with its hash
        if (null != extras) {
            try {
                // Only dynamic extras have their id hashed, and on a copy, so the caller's object
                // is unchanged. A dynamic extras object without an id throws JSONException, which
                // is logged, and extras are then left off the source.
                if (extras.optBoolean("isDynamic", false)) {
                    JSONObject copy = Util.copyJson(extras);
                    String id = copy.getString("id");
                    id = Util.sha256Hex(id);
                    copy.put("id", id);
                    extras = copy;
                }
                AnalyticsUtil.validateAndPut("trackClick", originalSource, "extras", extras);
            }
            catch (JSONException e) {
                warn("BranchAnalytics.trackClick", e);
            }
        }
        // Without a logical event type, nothing is sent
        if (TextUtils.isEmpty(logicalEventType)) return;

        sender.putEvent(logicalEventType, originalSource);
    }
    // endregion

    // region rule evaluation
    /**
     * Handles determining whether or not to count the session as empty
     * @param value True if the session impressions were empty
     * @return True if the empty session count should grow
     */
    public final boolean shouldCountEmptySession(boolean value) {
        // All three must hold: the sender is ready, this session had no impressions, and the
        // deferred report is empty. Otherwise the counter goes back to 0.
        return this.sender.isReady() && value && AnalyticsUtil.isEmptyReport(this.sender.getDeferred());
    }

    /**
     * Checks if the reports are ready to be uploaded
     * @param value True if the impressions are empty in this session. False otherwise
     * @return True if we should allow uploads
     */
    public boolean shouldUpload(boolean value) {
        // If we're allowed to report
        if (!core.getRemoteConfiguration().getAnalyticsConfig().getUploadRule().isSatisfied(core)) return false;

        // A valid report that is flushing
        boolean shouldFlush = AnalyticsUtil.isReportValid(this.sender.getDeferred()) && sender.isFlushing();

        // Once the remote rule passes, this returns false only when the sender is ready, the
        // session is empty, a valid deferred report is flushing and the sender is empty. Any other
        // mix allows the upload.
        return !sender.isReady() || !value || !shouldFlush || !sender.isEmpty();
    }

    /**
     * Updates and syncs all of the components for the latest upload state
     * @param value True if if we have no api impressions. False otherwise
     */
    public void updateUploadState(boolean value) {
        // The sender's enabled flag is the inverse of shouldUpload for the same input.
        boolean enableFlushing = !shouldUpload(value);

        this.sender.setEnabled(enableFlushing);
    }
    // endregion

    // region session id flows
    /**
     * Discards the session with the given id
     * @param sessionId The sesion id
     */
    public void discardSession(String sessionId) {
        store.discardSession(sessionId);
    }
    // endregion

    // region report building
    /**
     * Stores the payload for a session, read lazily from cb
     */
    public void storeLazyPayload(final String sessionId, final Function0<String> cb) {
        // The remote storage quota bounds what the store keeps.
        store.storeLazyPayload(sessionId, core.getRemoteConfiguration().getStorageQuota(), cb);
    }

    /**
     * Builds the current payload without any impressions
     * @return The payload
     */
    public JSONObject buildEmptyPayload() {
        // Used by close(). An empty impression list still carries the window ids, empty_sessions
        // and the sender entries.
        return buildAnalyticsData(new SdkAction.OnStop.SessionImpressions(new ArrayList<>()));
    }

    /**
     * Builds the analytics data from the current sender/report state
     * without flushing the sender.
     * @param impressions The set of impressions to include
     * @return The resulting JSON
     */
    public JSONObject buildAnalyticsData(SdkAction.OnStop.SessionImpressions impressions) {
        JSONObject json = new JSONObject();
        try {
            // Add to the request
            json.putOpt("timestamp", System.currentTimeMillis());
            json.putOpt("branch_key", core.config.getBranchKey());
            // Reads the static id at build time. The upload callback uses its own captured copy
            // instead.
            json.putOpt("analytics_window_id", analyticsWindowId);

            json.putOpt("empty_sessions", emptySessions);
            json.putOpt("prev_analytics_window_id", this.store.getPrevWindowId());
            AnalyticsUtil.loadAll(json, sender.getEntries(), "");
            AnalyticsUtil.loadValues(json, sender.getPending(), "_clicks");

            // Append the impression data
            AnalyticsUtil.loadValues(json, SearchExtensionsKt.toResultImpressionsPerApi(impressions), "_impressions");
        } catch (JSONException e) {
            // Fields put before the failure stay in place, and the failure is recorded on the same
            // object, so a payload is always returned.
            AnalyticsPayloadUtil.addFailure(json, "BranchAnalytics.getAnalyticsData", "analytics payload loading failed: " + e.getMessage(),
                    Collections.emptyMap());
        }
        return json;
    }

    /**
     * A quick callback for the payload.
     */
    public interface PayloadCallback {
        void onPayload(JSONObject payload);
    }
    // endregion

    // region configuration
    /**
     * Disables the analytics from uploading.
     */
    public void disableUploads() {
        this.sender.setEnabled(false);
    }

    /**
     * Records the branch key and, when forced, uploads the persisted analytics data
     */
    public void onConfigurationSynced(BranchConfiguration configuration, boolean forceUpload) {
        // Make sure there aren't any OOM errors
        try {
            // The branch key is recorded even when analytics is disabled; only the upload is
            // gated.
            recordConfig(configuration.getBranchKey());

            if (enabled.get()) {
                if (forceUpload) {
                    // Size and count limits come from the remote configuration. A null result
                    // means nothing to send and ends the method.
                    Pair<String, String> payloadData = store.buildPayload(core.config.getBranchKey(), core.getRemoteConfiguration().getUploadCountLimit(), core.getRemoteConfiguration().getUploadSizeLimit());
                    if (null == payloadData) return;

                    String jsonData = payloadData.getSecond();
                    String windowId = payloadData.getFirst();

                    // Enqueue into network manager queue
                    NetworkInterface.postAsync(core.config.getNetworkInformation(), jsonData, null, RequestChannel.ANALYTICS, core, windowId);
                }
            }
        }
        catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught here; other exceptions propagate to the caller.
            error("BranchAnalytics.onConfigurationSynced", "Failed uploading persisted analytics data", e);
        }
    }

    /**
     * Toggles upload permissions
     * @param value True if uploads are enabled. False otherwise
     */
    public void setEnabled(Boolean value) {
        // Takes a boxed Boolean, so null throws on unboxing.
        this.enabled.set(value);

        // If analytics permissions are disabled, disable uploads.
        if (!this.enabled.get()) {
            // Turning analytics on does not re-enable the sender here. That happens in
            // updateUploadState on the next onBackground.
            this.disableUploads();
        }

        // Resync the remote configuration
        core.syncRemoteConfiguration();
    }

    /**
     * Checks if analytics is enabled on this device
     * @return Returns if analytics are enabled on this device
     */
    public Boolean isEnabled() {
        return this.enabled.get();
    }
    // endregion

    // region event builders
    /**
     * Tracks a result click
     * @param item The search result that was clicked
     */
    public void trackEntityClick(AnalyticsEntity item, String payload, JSONObject data) {
        trackClick(item.toJson(), item.getNamespace(), payload, data);
    }

    /**
     * Tracks a more arbitrary analytics event
     * @param payload The event to track
     */
    public boolean trackEvent(final AnalyticsEvent payload) {
        // Always queued as non-immediate, and always returns true, even when analytics is disabled
        // and the event is dropped.
        addEvent(payload.getEventType(), payload.getJsonData(), false);
        return true;
    }
    // endregion

    // region events
    /**
     * Records the branch key.
     */
    public final void recordConfig(String branchKey) {
        InstanceHolder.getInstance().setBranchKey(branchKey);
    }
    // endregion

    // region session tracking
    /**
     * Gets the current session tracker.
     * @return The session tracker
     */
    public AppUsageMonitor getSessionTracker() {
        return sessionTracker;
    }
    // endregion

    // region failure handling
    @Override
    public void error(final String where, final String what, final Throwable e) {
        String err = e.getClass().getSimpleName() + ": " + e.getMessage();
        info(where, what + " " + err);
    }

    @Override
    public void info(String where, String message) {
        // Every failure path ends in logFailure, so failures are dropped while analytics is
        // disabled.
        logFailure(where, message, new HashMap<String, String>());
    }

    @Override
    public void warn(String where, Throwable e) {
        String message = e.getClass().getSimpleName() + ": " + e.getMessage();
        info(where, message);
    }

    /**
     * Logs to analytics a non-fatal exception from local VM context
     * @param where The name of the Unit (e.g., "IndexReader.getEntity")
     * @param what The description tied to it (e.g., "failed to load entity")
     * @param e The exception that was thrown
     * @param extra The extra
     */
    public void logError(final String where, final String what, final Throwable e, Map<String, String> extra) {
        String err = e.getClass().getSimpleName() + ": " + e.getMessage();
        logFailure(where, what + " " + err, extra);
    }

    /**
     * Logs to analytics a non-fatal exception from local VM context
     * @param where The name of the Unit (e.g., "IndexReader.getEntity")
     * @param e The error that was thrown
     * @param extra The extra
     */
    public void logException(final String where, final Throwable e, Map<String, String> extra) {
        String err = e.getClass().getSimpleName() + ": " + e.getMessage();
        logFailure(where, err, extra);
    }

    /**
     * Logs a failure in the specific subsystem within Branch Analytics
     * @param where The location of the failure
     * @param what The reason for the failure
     * @param extra The extra info to tie with it
     */
    public void logFailure(String where, String what, Map<String, String> extra) {

        new StringBuilder().append(where).append(" | ").append(what);

        // Append the failure to the session
        JSONObject json = new JSONObject();

        try {
            json.putOpt("source", where);
            json.putOpt("message", what);
            json.put("timestamp", System.currentTimeMillis());
            // Extras are attached only when non-null and non-empty.
            if (extra != null && !extra.isEmpty()) json.putOpt("extras", new JSONObject(extra));
        } catch (JSONException e1) {
            AnalyticsUtil.logDebug(e1.getMessage());
        }

        addEvent("failures", json, false);
    }
    // endregion

    @Override
    public void debugJson(String tag, JSONObject data, boolean redacted) {
        AnalyticsUtil.logDebug(tag + " " + data);
    }

    @Override
    public void close() {
        if (this.store != null) {
            // Persists a snapshot on close. If no window is open, a fresh id is made so the stored
            // payload still has a key.
            JSONObject json = buildEmptyPayload();
            AnalyticsPayloadUtil.addDeviceInfo(core, json);

            if (analyticsWindowId.equals("BRANCH_ANALYTICS_NO_VAL")) {
                // The generated id stays in the static field after close.
                analyticsWindowId = UUID.randomUUID().toString();
            }

            this.store.storePayload(analyticsWindowId, json.toString(), this.core.getRemoteConfiguration().getStorageQuota());
        }
    }

    /**
     * Gets the core reference
     * @param analytics The analytics
     * @return The core instance of the analytics
     */
    public static SdkInstance getCore(BranchAnalytics analytics) {
        return analytics.core;
    }

    /**
     * Gets the current window Id
     * @return The value of the current analytics window id
     */
    public static String getAnalyticsWindowId() {
        return analyticsWindowId;
    }
}
