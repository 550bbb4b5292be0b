package io.branch.search;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import io.branch.search.internal.KNetworkUsageCappingRule;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Pair;
import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks which networks are up and how long each network type has been in use, and reports usage,
 * capping rules and connectivity state. The constructor registers the network callback. close()
 * unregisters it and drops all tracked state.
 */
public class ConnectivityMonitor implements CloseableResource {

    /**
     * Callback that connectivity manager calls into as network connectivity changes.
     */
    public class ConnectivityCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // Entries are keyed by the network's hashCode. A network becoming available starts or
            // resumes the timer for its type.
            setNetworkAvailable(network, true);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            // Losing a network only pauses its timer and keeps the entry, so the time already
            // counted for that type is kept.
            setNetworkAvailable(network, false);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
        }
    }

    /**
     * Class representing a network type and its usage state.
     */
    public static class NetworkUsage {

        /**
         * Accumulated usage time in milliseconds.
         */
        public long accumulatedTime = 0;

        /**
         * Milliseconds since epoch.
         */
        public long startTime = System.currentTimeMillis();

        /**
         * The active state of the network.
         */
        public boolean active = false;

        public final String typeName;

        public final int transportType;

        /**
         * transportType is unboxed here, so a null transport would throw. setNetworkAvailable
         * builds one only after a type name was found, and a type name always comes with a
         * transport.
         */
        public NetworkUsage(final String typeName, final Integer transportType) {
            this.typeName = typeName;
            this.transportType = transportType;
        }

        public static boolean isActive(final NetworkUsage usage) { return usage.active; }

        public static int getTransportType(final NetworkUsage usage) { return usage.transportType; }

        public static String getTypeName(final NetworkUsage usage) { return usage.typeName; }

        /**
         * Returns accumulated and current usage time in milliseconds.
         */
        public long getUsageMillis(final long currentTime) {
            // This reads the time and does not change state. Example: accumulatedTime 5000, active
            // since startTime 10000, currentTime 12500 gives 7500. If inactive, it gives 5000.
            long accumulated = accumulatedTime;
            if (active) {
                accumulated += (currentTime - startTime);
            }
            return accumulated;
        }

        /**
         * Indicates that the network is or is not in use. When set to false, the
         * timer will pause accumulating usage time.
         *
         * When set back to true, the timer will resume accumulating usage time.
         *
         * @param active The state of the network, active or not.
         */
        public void setActive(final boolean active) {
            final long now = System.currentTimeMillis();
            // The running interval is added before the flag changes, so time up to now is counted.
            // Example: active since 1000 and set false at 4000 adds 3000.
            if (this.active) {
                accumulatedTime += (now - startTime);
            }

            if (this.active || active) {
                startTime = now;
            }

            this.active = active;
        }

        /**
         * Resets this network usage state and the provided time as the new start timestamp.
         *
         * @param newTime new millis since epoch to start time tracking from.
         */
        public void reset(final long newTime) {
            // The active flag is kept, so an active network goes on timing from newTime and its
            // usage counts only time since the reset.
            accumulatedTime = 0;
            startTime = newTime;
        }
    }

    public final RemoteConfigProvider configHolder;

    /**
     * The connectivity callback.
     */
    public ConnectivityCallback networkCallback = null;

    public final ConnectivityManager connectivityManager;

    public final NetworkStatsManager networkStatsManager;

    /**
     * Milliseconds since epoch, the time of the last reset of the usage counters.
     */
    public long lastResetTime;

    /**
     * Synchronize access to the network state map.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Connectivity data for each network.
     */
    public final ConcurrentHashMap<Integer, NetworkUsage> networkStates = new ConcurrentHashMap<>();

    public final NetworkDatabaseFactory databaseExecutor;

    public final Logger logger;

    /**
     * Registers the default network callback; run with retries on Android 11.
     */
    private Unit registerDefaultCallback() {
        // Returns Unit so it can be passed as the block that registerCallback retries.
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
        return Unit.INSTANCE;
    }

    /**
     * From a network, generate some identifying info.
     */
    public final Pair<String, Integer> getNetworkTypeAndTransport(final Network network) {

        // Capabilities can be null, for example for a network that is already gone. The result is
        // then (null, null).
        final NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

        if (capabilities == null) {
            return new Pair<>(null, null);
        }

        // The checks run in order, so a network that reports both wifi and cellular is counted as
        // wifi. Transports other than these four give (null, null).
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return new Pair<>("wifi", NetworkCapabilities.TRANSPORT_WIFI);
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return new Pair<>("cellular", NetworkCapabilities.TRANSPORT_CELLULAR);
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return new Pair<>("ethernet", NetworkCapabilities.TRANSPORT_ETHERNET);
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return new Pair<>("bluetooth", NetworkCapabilities.TRANSPORT_BLUETOOTH);
        }

        return new Pair<>(null, null);
    }

    /**
     * These are the transports this class tracks. They are used for the callback request before N
     * and in getActiveTransportTypes.
     */
    public final static int[] transportOrder = {
            NetworkCapabilities.TRANSPORT_BLUETOOTH,
            NetworkCapabilities.TRANSPORT_CELLULAR,
            NetworkCapabilities.TRANSPORT_ETHERNET,
            NetworkCapabilities.TRANSPORT_WIFI
    };

    public final void resetCounters(final long currentTime) {
        lock.lock();
        try {
            // Entries and active flags stay; only their times restart.
            for (final NetworkUsage usage : networkStates.values()) {
                usage.reset(currentTime);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the last entry whose type matches, or null if none does. Stored type names are never
     * null, so equals is safe here.
     */
    public final Map.Entry<Integer, NetworkUsage> findNetworkEntryByType(final String typeName) {
        // setNetworkAvailable calls this while it already holds the lock. That works only because
        // the lock is reentrant.
        lock.lock();
        Map.Entry<Integer, NetworkUsage> ret = null;
        try {
            for (Map.Entry<Integer, NetworkUsage> usage : networkStates.entrySet()) {
                if (NetworkUsage.getTypeName(usage.getValue()).equals(typeName)) {
                    ret = usage;
                }
            }
        } finally {
            lock.unlock();
        }

        return ret;
    }

    /**
     * Marks the network as available or unavailable, tracking it by its type.
     *
     * @param network Network configuration.
     * @param available True if available, and false otherwise.
     */
    public final synchronized void setNetworkAvailable(final Network network, final boolean available) {
        // The lock, not the method's monitor, keeps this apart from resetCounters,
        // addUsageStatistics and unregisterCallback.
        lock.lock();
        try {
            NetworkUsage usage = networkStates.get(network.hashCode());
            // Only a newly available network creates an entry. A loss reported for an unknown
            // network only logs.
            if (usage == null && available) {
                Pair<String, Integer> networkIdentifiers = getNetworkTypeAndTransport(network);

                //An empty type name means there is no capabilities information for the given network
                //or it is not of a known networkType. See getNetworkTypeAndTransport() for the list of types.
                String typeName = networkIdentifiers.getFirst();
                if (TextUtils.isEmpty(typeName)) {
                    logger.info("ConnectivityMonitor.setNetworkAvailable", "getNetworkTypeAndTransport failed even though network is available");
                } else {
                    //Reuse an existing entry of the same type under the new network's key
                    Map.Entry<Integer, NetworkUsage> existing = findNetworkEntryByType(typeName);
                    // Moving the entry keeps the accumulated time for that type. A wifi network
                    // that comes back as a new Network object resumes the same counter.
                    if (existing != null) {
                        usage = existing.getValue();
                        networkStates.remove(existing.getKey());
                    } else{
                        usage = new NetworkUsage(networkIdentifiers.getFirst(), networkIdentifiers.getSecond());
                    }
                    networkStates.put(network.hashCode(), usage);
                }
            }
            if (usage != null) {
                // For a network that is already tracked, this just resumes or pauses its timer.
                usage.setActive(available);
           } else {
                logger.info("ConnectivityMonitor.setNetworkAvailable", "Could not retrieve network availability.");
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void finalize() throws Throwable {
        // unregisterCallback returns at once when the callback is already gone, so finalizing
        // after close() does nothing more.
        unregisterCallback();
        super.finalize();
    }

    @Override
    public void close() {
        unregisterCallback();
    }

    public ConnectivityMonitor(
            final Context context,
            final Logger logger,
            final NetworkDatabaseFactory databaseExecutor,
            final RemoteConfigProvider configHolder) {

        this.configHolder = configHolder;
        // The first diagnostics interval runs from construction.
        lastResetTime = System.currentTimeMillis();
        this.logger = logger;
        this.databaseExecutor = databaseExecutor;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        // Registration comes last because callbacks may arrive right away. They use
        // connectivityManager, logger and networkStates, and all of these are set by now.
        registerCallback();
    }

    /**
     * Adds network stats for a particular network type to a json object.
     *
     * @param typeName type of network.
     * @param bucket Aggregated NetworkStats.Bucket object to read.
     * @param networkObj network JSON object to write to.
     * @param networkRoot network JSON object to write to.
     */
    public final void addNetworkStatsToDiagnostics(final String typeName, final NetworkStats.Bucket bucket, final JSONObject networkObj, final JSONObject networkRoot) {
        // A null bucket leaves this type out of networkRoot.
        if(bucket == null){
            logger.info("ConnectivityMonitor.addNetworkStatsToDiagnostics", "Ignoring null Bucket for network type " + typeName);
            return;
        }
        try {
            networkObj.put("rxb", bucket.getRxBytes());
            networkObj.put("txb", bucket.getTxBytes());
            networkObj.put("rxp", bucket.getRxPackets());
            networkObj.put("txp", bucket.getTxPackets());
            // The type is added only after all four counters are written, so a JSONException
            // leaves it out.
            networkRoot.put(typeName, networkObj);
        } catch (final JSONException e) {
            logger.warn("ConnectivityMonitor.addNetworkStatsToDiagnostics", e);
        }
    }

    /**
     * Writes one object per tracked type, with stats from lastResetTime to currentTime. The lock
     * is held across the system queries, so network callbacks wait until this finishes. A failure
     * for one network is logged and the loop goes on.
     */
    public final void addUsageStatistics(final JSONObject target, final long currentTime) {
        lock.lock();
        try {
            for (final NetworkUsage usage : networkStates.values()) {
                try {
                    final JSONObject usageDiags = new JSONObject();
                    try {
                        usageDiags.put("uptime", usage.getUsageMillis(currentTime));

                        final NetworkStats.Bucket stats = networkStatsManager.querySummaryForUser(
                                NetworkUsage.getTransportType(usage),
                                null,
                                lastResetTime,
                                currentTime);

                        final String typeName = NetworkUsage.getTypeName(usage);
                        try {
                            addNetworkStatsToDiagnostics(typeName, stats, usageDiags, target);

                        } catch (final Exception e) {
                            logger.error("ConnectivityMonitor.addUsageStatistics", "Error getting network stats summary for " + NetworkUsage.getTypeName(usage), e);
                        }
                    } catch (final Exception e) {
                        logger.error("ConnectivityMonitor.addUsageStatistics", "Error getting network stats summary for " + NetworkUsage.getTypeName(usage), e);

                    }
                } catch (final Exception e) {
                    logger.error("ConnectivityMonitor.addUsageStatistics", "Error getting network stats summary for " + NetworkUsage.getTypeName(usage), e);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Adds diagnostics based on internal knowledge of the state of the connection of the device.
     *
     * @param target The diagnostics JSON object to write to.
     * @param window The date window that defines this set of diagnostics
     */
    public synchronized void addDiagnostics(final JSONObject target, final DateWindow window) {
        try {
            final long currentTime = System.currentTimeMillis();
            // Example: a reset at 1000 and a current time of 61000 give an interval of 60000.
            target.put("interval", currentTime - lastResetTime);

            final JSONObject networkDiags = new JSONObject();

            // The same currentTime goes to both calls, so each network's uptime is measured
            // against the same end as the interval.
            addUsageStatistics(networkDiags, currentTime);
            addNetworkCappingRules(networkDiags, window);

            target.put("networks", networkDiags);
        } catch (final JSONException e) {
            logger.warn("ConnectivityMonitor.addDiagnostics", e);
        }
    }

    /**
     * Returns the type name of the active network.
     *
     * @return empty string if the active network has not been set, or something like wifi:metered if it has.
     */
    public String getActiveNetworkType() {
        // Returns "" when there is no active network or its type is not one of the tracked ones.
        // Otherwise it returns a type such as "wifi"
        // or "cellular:metered".
        final Network activeNetwork = connectivityManager.getActiveNetwork();

        if (activeNetwork == null) {
            return "";
        }

        String activeNetworkType = getNetworkTypeAndTransport(activeNetwork).getFirst();
        if (TextUtils.isEmpty(activeNetworkType)) {
            return "";
        }

        //If the active network is metered then label it as such.
        if (isMetered()) {
            activeNetworkType += ":metered";
        }

        return activeNetworkType;
    }

    /**
     * Adds the network capping rules and the remaining bytes for each of them.
     */
    public void addNetworkCappingRules(final JSONObject networkDiags, final DateWindow window) {
        JSONArray cappingArray = new JSONArray();
        try {
            // Each rule is serialized and given its remaining bytes for the window. A
            // JSONException on any rule drops the whole array, because it is stored only after the
            // loop.
            for (final KNetworkUsageCappingRule rule : configHolder.getDefaultConfig().getNetworkCappingRules()) {
                final JSONObject ruleJson = new JSONObject(SearchExtensionsKt.stringify(rule));
                final Long remainingBytes = databaseExecutor.queryOr(
                        -1L,
                        "remainingBytes",
                        db -> db.networkUsageDao().remainingQuota(rule, window));
                ruleJson.put("bytes_remaining", remainingBytes);
                cappingArray.put(ruleJson);
            }
            networkDiags.put("network_capping_rules", cappingArray);
        } catch (final JSONException e) {
            logger.warn("ConnectivityMonitor.addNetworkCappingRules", e);
        }
    }

    /**
     * Determines if the active network is connected.
     *
     * @return True if the active network is connected. False otherwise.
     */
    public boolean isConnected() {
        final Network activeNetwork = connectivityManager.getActiveNetwork();
        if(activeNetwork == null){
            return false;
        }
        // Before Q this asks NetworkInfo. From Q on it relies on the state tracked by the
        // callback, so it is false until onAvailable has arrived for the network, and false after
        // close().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            final NetworkInfo info = connectivityManager.getNetworkInfo(activeNetwork);
            return info != null && info.isConnectedOrConnecting();
        } else {
            final NetworkUsage networkUsage = networkStates.get(activeNetwork.hashCode());
            return networkUsage != null && NetworkUsage.isActive(networkUsage);
        }
    }

    /**
     * Uses the connectivity manager to determine if the active network is metered or not.
     *
     * @return True if the active network is metered, false if not, or if the active network has
     *         not been set.
     */
    public boolean isMetered() {
        final Network activeNetwork = connectivityManager.getActiveNetwork();

        if (activeNetwork == null) {
           return false;
        }

        final NetworkCapabilities capabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork);
        if (capabilities == null) {
            return false;
        }

        // A network counts as metered when it lacks NOT_METERED. No active network or no
        // capabilities gives false.
        return !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
    }

    /**
     * Logic condition to determine if the device has validated internet connectivity.
     *
     * @return True if the active network has internet and is validated, or, for a VPN without
     *         internet, if any network has validated internet.
     */
    public boolean hasInternetAccess() {
        final NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        if (capabilities == null) {
            return false;
        }

        final boolean hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        final boolean validated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        //On a vpn transport without the internet capability, check whether any other network
        //has validated internet access instead.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                && !hasInternet) {
            return hasAnyValidatedNetwork();
        }

        // Both are needed. A network that has internet but is not yet validated, such as one
        // behind a captive portal, gives false.
        return hasInternet && validated;
    }

    /**
     * Clears the accumulated network time stats and restarts the interval.
     */
    public void resetInterval(){
        // Tracked networks and their active flags stay; only the timing restarts.
        lastResetTime = System.currentTimeMillis();
        resetCounters(System.currentTimeMillis());
    }

    /**
     * Registers the callback to listen for network availability updates.
     */
    public void registerCallback() {
        // Calling this again while registered does nothing.
        if (networkCallback != null) {
            return;
        }

        final NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();

        for (int transport : transportOrder) {
            requestBuilder.addTransportType(transport);
        }

        networkCallback = new ConnectivityCallback();

        // On R, registration goes through RetryExecutor.runWithRetry. From N the default-network
        // callback is used, so only the default network is reported. Before N, that API does not
        // exist, and every network with a tracked transport is reported.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            RetryExecutor.runWithRetry(1, 1000L, () -> registerDefaultCallback());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else {
            connectivityManager.registerNetworkCallback(requestBuilder.build(), networkCallback);
        }
    }

    /**
     * Unregisters the callback and clears the tracked network states.
     */
    public void unregisterCallback() {
        if (networkCallback == null) {
            return;
        }

        try {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (final IllegalArgumentException e) {
            // Ignored: the callback may not be registered.
        }
        // Cleared so that registerCallback can register again.
        networkCallback = null;
        lock.lock();
        try {
            // This discards all accumulated time. After registering again, counting starts fresh.
            networkStates.clear();
        } finally {
            lock.unlock();
        }
    }

    public final boolean hasAnyValidatedNetwork() {
        // This checks every network, not only the active one. An empty list gives false.
        for (final Network network : connectivityManager.getAllNetworks()) {
            final NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Never returns null. It returns an empty set when there is no active network or no
     * capabilities, and only the four tracked transports can appear in it.
     */
    public Set<Integer> getActiveTransportTypes() {
        final Network activeNetwork = connectivityManager.getActiveNetwork();

        final Set<Integer> activeTransports = new HashSet<>();

        if (activeNetwork == null) {
            return activeTransports;
        }

        final NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (capabilities == null) {
            return activeTransports;
        }

        //The active network can advertise multiple transport types, so collect every known one it uses.
        for (final int transportType : transportOrder) {
            if (capabilities.hasTransport(transportType)) {
                activeTransports.add(transportType);
            }
        }
        return activeTransports;
    }
}
