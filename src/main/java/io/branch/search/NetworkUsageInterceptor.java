/*
 * OkHttp interceptor that estimates the bytes each call moves, records that total in a network
 * usage database, and tags the response with it. The estimate adds request URL length, header byte
 * counts and body content lengths before and after chain.proceed. The usage write then runs
 * through the database factory with the current network type, remote configuration, request
 * channel and date window.
 */
package io.branch.search;

import io.branch.search.internal.sqlite.NetworkSQLiteDB;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class NetworkUsageInterceptor implements Interceptor {
    
    @NotNull
    public final DateWindow networkChannel;
    
    @NotNull
    public RequestChannel requestInfo;
    
    @NotNull
    public SdkInstance sessionManager;
    
    @NotNull
    public NetworkDatabaseFactory usageRecorder;
    
    public NetworkUsageInterceptor(@NotNull SdkInstance sessionManager,
                                   @NotNull NetworkDatabaseFactory usageRecorder,
                                   @NotNull RequestChannel requestInfo,
                                   @NotNull DateWindow networkChannel) {
        this.sessionManager = sessionManager;
        this.usageRecorder = usageRecorder;
        this.requestInfo = requestInfo;
        this.networkChannel = networkChannel;
    }
    
    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        // Example: a 40-character URL, 100 header bytes and a 60-byte body give 200; response
        // headers of 150 bytes and a 500-byte body add 650, for 850 in total.
        long requestSize = 0L;
        
        if (request.url() != null) {
            requestSize = requestSize + (long) request.url()
                    .toString().length();
        }
        
        Headers headers;
        if (request.headers() != null) {
            headers = request.headers();
            requestSize = requestSize + headers.byteCount();
        }
        
        RequestBody bod;
        if (request.body() != null) {
            bod = request.body();
            requestSize += bod.contentLength();
        }
        
        new StringBuilder().append("DULI got request for ").append(this.requestInfo);
        // Request size is fixed before the call; response size can only be read from what proceed
        // returns.
        Response response = chain.proceed(request);
        long responseSize;
        responseSize = 0L;
        if (response.headers() != null) {
            headers = response.headers();
            responseSize = headers.byteCount();
        }
        
        ResponseBody responseBody;
        if (response.body() != null) {
            responseBody = response.body();
            responseSize += responseBody.contentLength();
        }
        
        final long totalSize = requestSize + responseSize;
        // The network type is read here, on the intercepting thread, while the configuration and
        // channel are read from the fields when the callback runs.
        final String sessionId = this.sessionManager.connectivityMonitor.getActiveNetworkType();
        this.usageRecorder.queryOr(null, "updateNetworkChannelUsage", new Function1<NetworkSQLiteDB, Object>() {
            @Override
            public Object invoke(NetworkSQLiteDB afterTransaction) {
                afterTransaction.networkUsageDao().recordUsage(sessionManager.getRemoteConfiguration(),
                        requestInfo.toString(), totalSize, sessionId, networkChannel);
                return null;
            }
            
        });
        // Callers receive a rebuilt response carrying the total as a header, not the response
        // returned by the chain.
        return response.newBuilder().header("X-Branch-API-Call-Size", String.valueOf(totalSize))
                .build();
    }
}
