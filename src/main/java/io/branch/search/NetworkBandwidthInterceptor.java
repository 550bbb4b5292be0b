/*
 * OkHttp interceptor that refuses a request once the stored network usage for its channel and the
 * active network type passes the cap from the remote configuration. The check reads the network
 * usage database through the tracker for every request, before the request goes on.
 */
package io.branch.search;

import io.branch.search.internal.sqlite.NetworkSQLiteDB;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkBandwidthInterceptor implements Interceptor {
    public SdkInstance session;
    public NetworkDatabaseFactory requestTracker;
    public RequestChannel channel;

    public NetworkBandwidthInterceptor(SdkInstance session, NetworkDatabaseFactory requestTracker, RequestChannel channel) {
        this.session = session;
        this.requestTracker = requestTracker;
        this.channel = channel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Holds the active network type, which the cap check receives along with the channel name.
        final String sessionId = session.connectivityMonitor.getActiveNetworkType();
        boolean exceeded = requestTracker.queryOr(false,
                "isNetworkBandwidthLimitExceeded",
                new Function1<NetworkSQLiteDB, Boolean>() {
                    @Override
                    public Boolean invoke(NetworkSQLiteDB db) {
                        // A new DateWindow is built on each check from
                        // RequestChannel.jitterMillis.
                        return db.networkUsageDao().isCapped(session.getRemoteConfiguration(), channel.toString(), sessionId, new DateWindow(RequestChannel.jitterMillis));

                    }
                });
        if (exceeded) {
            // Thrown before chain.proceed, so a capped request never reaches later interceptors or
            // the network.
            throw new ApiIOException("Cannot make network request, bandwidth usage limit rule has been reached");
        }
        return chain.proceed(request);
    }

}
