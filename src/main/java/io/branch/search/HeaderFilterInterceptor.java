/*
 * Strips named headers from outgoing OkHttp requests and from the responses that come back, for
 * every host that is not a subdomain of an excluded domain. The host check is made once per call
 * and applies to both directions, so a request and its response are either both filtered or both
 * left alone.
 */
package io.branch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An interceptor that removes the configured request and response headers, except for hosts
 * under one of the excluded domains.
 */
public class HeaderFilterInterceptor implements Interceptor {
    /**
     * Entries are matched only as dot-prefixed suffixes, so an entry covers its subdomains but not
     * the bare domain itself.
     */
    public final Set<String> excludedDomains;
    public final Set<String> requestHeadersToRemove;
    public final Set<String> responseHeadersToRemove;

    public HeaderFilterInterceptor(@NonNull Set<String> domains, @Nullable Set<String> requestHeaders, @Nullable Set<String> responseHeaders) {
        this.excludedDomains = domains;
        // Null header sets become empty sets, which lets intercept skip rebuilding when there is
        // nothing to remove.
        this.requestHeadersToRemove = requestHeaders == null ? Collections.<String>emptySet() : requestHeaders;
        this.responseHeadersToRemove = responseHeaders == null ? Collections.<String>emptySet() : responseHeaders;
    }

    /**
     * Check if the provided host should be filtered, i.e. it is not a subdomain of one of the
     * {@link #excludedDomains}.
     */
    public final boolean shouldIntercept(@NonNull String host) {
        for (String excluded : excludedDomains) {
            // The leading dot stops partial matches. With the excluded entry 'example.com', the
            // host 'api.example.com' is skipped, while 'example.com' and 'myexample.com' are still
            // filtered.
            if (host.endsWith("." + excluded)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        boolean shouldIntercept = shouldIntercept(request.url().host());

        if (shouldIntercept && !requestHeadersToRemove.isEmpty()) {
            Request.Builder builder = request.newBuilder();
            for (String name : requestHeadersToRemove) {
                builder.removeHeader(name);
            }
            request = builder.build();
        }

        // The response is rebuilt after the chain returns, using the decision already made for the
        // request's host.
        Response r = chain.proceed(request);
        if (shouldIntercept && !responseHeadersToRemove.isEmpty()) {
            Response.Builder builder = r.newBuilder();
            for (String name : responseHeadersToRemove) {
                builder.removeHeader(name);
            }
            r = builder.build();
        }
        return r;
    }
}
