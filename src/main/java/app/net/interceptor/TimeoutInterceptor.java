/*
 * Sets per-request connect, read and write timeouts, in milliseconds from the RequestArgs tag,
 * before passing the request on; untagged requests keep the chain's own timeouts.
 */
package app.net.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sdk.base.core.net.request.call.args.RequestArgs;

public class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Chain newChain = chain;
        RequestArgs callArgs = request.tag(RequestArgs.class);
        if (callArgs != null) {
            //Apply timeout setting for current connection
            newChain = newChain.withConnectTimeout(callArgs.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .withReadTimeout(callArgs.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .withWriteTimeout(callArgs.getWriteTimeout(), TimeUnit.MILLISECONDS);
        }
        // The with calls each return a new chain, so the timeouts apply only because proceed runs
        // on newChain and not on the original chain.
        return newChain.proceed(request);
    }
}
