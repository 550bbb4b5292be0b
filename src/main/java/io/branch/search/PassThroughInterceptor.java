package io.branch.search;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * A no-op interceptor that simply passes through the request.
 */
public class PassThroughInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request is forwarded unchanged. Any IOException from the rest of the chain reaches
        // the caller.
        return chain.proceed(chain.request());
    }
}
