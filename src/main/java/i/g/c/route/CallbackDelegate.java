/*
 * Forwards each response to the wrapped callback when one was given; with a null callback
 * onResponse does nothing, so callers can hand out the wrapper without checking.
 */
package i.g.c.route;

import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.handler.ResponseCallback;

public final class CallbackDelegate implements ResponseCallback {
    public final ResponseCallback delegate;
    public CallbackDelegate(ResponseCallback callback) {
        this.delegate = callback;
    }
    @Override
    public final void onResponse(ApiResponse response) {
        if (this.delegate != null) {
            this.delegate.onResponse(response);
        }
    }
}
