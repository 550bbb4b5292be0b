/*
 * Network settings for each endpoint. Each constant sets whether the channel is enabled, its
 * timeout, retry count and batch size, whether it allows offline use, whether it is scheduled,
 * whether OkHttp retries connection failures, and which interceptor factory it uses. buildClient
 * turns these settings into an OkHttpClient derived from the shared client and caches it per
 * constant. fromValue maps a name to a constant and falls back to NOT_A_CHANNEL.
 */
package io.branch.search;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public enum RequestChannel {

    /**
     * The arguments are, in order: enabled, timeout in ms, retry count, batch size,
     * offlineAllowed, scheduled, retry on connection failure, and interceptor factory. For
     * example, AUTOSUGGEST is enabled with a 3000 ms timeout, 3 retries, a batch of 100, offline
     * allowed, scheduled, and no connection retry.
     */
    SEARCH(true, 0, 0, 0, true,
            true, false, InterceptorFactory.DEFAULT_FACTORY),

    APP_STORE_SEARCH(true, 0, 0, 0, true,
            true, false, InterceptorFactory.DEFAULT_FACTORY),

    ZERO_STATE(true, 0, 0, 0, false,
            false, false, InterceptorFactory.DEFAULT_FACTORY),

    AUTOSUGGEST(true, 3000, 3, 100, true,
            true, false, InterceptorFactory.DEFAULT_FACTORY),

    QUERYHINT(true, 3000, 3, 100, true,
            true, false, InterceptorFactory.DEFAULT_FACTORY),

    BRANCH_CLICK_TRACKING(false, 10000, 15, 100, false,
            true, false, InterceptorFactory.ANALYTICS_FACTORY),

    ANALYTICS(false, 10000, 3, 100, true,
            false, false, InterceptorFactory.DEFAULT_FACTORY),

    LOCAL_CONTENT(false, 10000, 0, 500, true,
            false, false, InterceptorFactory.DEFAULT_FACTORY),

    PING_SERVICE(false, 5000, 3, 500, false,
            false, false, InterceptorFactory.CLASSIC_FACTORY),

    /**
     * All the image channels retry on connection failure, use a 2000 ms call timeout, and use the
     * retry interceptor factory.
     */
    REMOTE_SEARCH_IMAGE(false, 2000, 0, 0, false,
            false, true, InterceptorFactory.RETRY_FACTORY),

    LOCAL_SEARCH_AD_IMAGE(false, 2000, 0, 0, false,
            false, true, InterceptorFactory.RETRY_FACTORY),

    APP_STORE_SEARCH_IMAGE(false, 2000, 0, 0, false,
            false, true, InterceptorFactory.RETRY_FACTORY),

    LOCAL_SEARCH_LINK_IMAGE(false, 2000, 0, 0, false,
            false, true, InterceptorFactory.RETRY_FACTORY),

    LOCAL_ZERO_STATE_AD_IMAGE(false, 2000, 0, 0, false,
            false, true, InterceptorFactory.RETRY_FACTORY),

    LOCAL_ZERO_STATE_LINK_IMAGE(false, 2000, 0, 0, false,
            false, true, InterceptorFactory.RETRY_FACTORY),


    /**
     * For prefetching remote images.
     */
    LOCAL_SEARCH_AD_IMAGE_PRELOAD(false, 2000, 0, 0, false,
            false, true, InterceptorFactory.RETRY_FACTORY),

    /**
     * For prefetching remote images.
     */
    LOCAL_SEARCH_LINK_IMAGE_PRELOAD(false, 2000, 0, 0, false,
            false, true, InterceptorFactory.RETRY_FACTORY),

    /**
     * For prefetching remote images.
     */
    LOCAL_ZERO_STATE_AD_IMAGE_PRELOAD(false, 2000, 0, 0, false,
            false, true, InterceptorFactory.RETRY_FACTORY),

    /**
     * For prefetching remote images.
     */
    LOCAL_ZERO_STATE_LINK_IMAGE_PRELOAD(false, 2000, 0, 0, false,
            false, true, InterceptorFactory.RETRY_FACTORY),

    /**
     * Fallback for an unknown channel name.
     */
    NOT_A_CHANNEL(true, 0, 0, 0, false,
            false, false, InterceptorFactory.EMPTY_FACTORY);

    public final boolean enabled;

    public final InterceptorFactory interceptorSet;

    public final boolean offlineAllowed;

    public final boolean scheduled;
    public final boolean retryOnFailure;

    /**
     * How long we should try this query before giving up.
     */
    public final int timeoutMillis;
    public final int retryCount;
    public final int batchSize;

    RequestChannel(Boolean enabled, int timeoutMillis, int retryCount, int batchSize,
                   boolean online, boolean scheduled, boolean retryOnFailure,
                   InterceptorFactory interceptorSet) {
        this.enabled = enabled;
        this.timeoutMillis = timeoutMillis;
        this.retryCount = retryCount;
        this.batchSize = batchSize;
        this.offlineAllowed = online;
        this.scheduled = scheduled;
        this.retryOnFailure = retryOnFailure;
        this.interceptorSet = interceptorSet;
    }

    /**
     * Matches exactly on the constant's toString value, so a different spelling such as "search"
     * gives NOT_A_CHANNEL. That fallback is enabled but has an empty interceptor set.
     */
    public static RequestChannel fromValue(String req) {
        for (RequestChannel requestChannel : RequestChannel.values()) {
            if (requestChannel.toString().equals(req)) return requestChannel;
        }
        return NOT_A_CHANNEL;
    }

    /**
     * Cache filled by buildClient only when a host is supplied. It is kept on the constant, so it
     * is shared by every user of that channel.
     */
    public OkHttpClient client = null;

    public final List<Interceptor> createInterceptors(SdkInstance host) {
        return interceptorSet.createInterceptors(host, this);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public OkHttpClient buildClient(@Nullable SdkInstance host) {
        // Once the cache is filled, every later call returns it, including calls with a null host.
        if (client != null) return client;

        // newBuilder keeps the shared client's connection pool and dispatcher while this channel's
        // own settings are applied.
        OkHttpClient.Builder b = CorosKt.getHttpClient().newBuilder();
        b.retryOnConnectionFailure(shouldRetry());
        for (Interceptor interceptor: createInterceptors(host)) {
            b.addInterceptor(interceptor);
        }
        // In OkHttp a timeout of 0 means no limit, so SEARCH, ZERO_STATE and similar channels have
        // no call timeout.
        b.callTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        // Only cache the client when it was built for a host
        return host == null ? b.build() : (client = b.build());
    }

    public boolean shouldRetry() {
        return this.retryOnFailure;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    /**
     * True only for BRANCH_CLICK_TRACKING.
     */
    public boolean isClickTracking() {
        return this == BRANCH_CLICK_TRACKING;
    }

    /**
     * Picked once when the class loads, as a value from 0 up to, but not including, 14,400,000 ms,
     * which is four hours.
     */
    public static Long jitterMillis = ThreadLocalRandom.current().nextLong(0, 14_400_000);
}
