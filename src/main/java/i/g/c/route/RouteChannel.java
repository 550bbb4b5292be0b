/*
 * Exposes a channel endpoint through the ApiInvoker interface. Synchronous and asynchronous
 * requests go to the endpoint when it is set; otherwise they get a channel-not-connected response
 * carrying the connector's channel name. The same endpoint object is handed out as the subscriber
 * callback for publishers.
 */
package i.g.c.route;

import com.transsion.apiinvoke.common.router.ChannelEntity;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.connect.ConnectionStore;
import com.transsion.apiinvoke.invoke.handler.ApiInvoker;
import com.transsion.apiinvoke.invoke.handler.ApiMarker;
import com.transsion.apiinvoke.invoke.handler.DataCallback;
import com.transsion.apiinvoke.invoke.handler.ResponseCallback;
import com.transsion.apiinvoke.subscribe.Publisher;

public class RouteChannel implements ApiInvoker {
    /**
     * Null means not connected: both invoke paths answer locally, and createSubscriber returns
     * null.
     */
    private ChannelEndpoint endpoint;
    private ChannelEntity connector = null;
    /**
     * Implements both ApiMarker and DataCallback, so a single endpoint object can receive
     * invocations and also serve as the subscriber callback.
     */
    private static abstract class ChannelEndpoint implements ApiMarker, DataCallback {
        public ApiResponse invoke(ApiRequest apiRequest) {
            throw null;
        }

        public void invokeAsync(ApiRequest apiRequest, ResponseCallback responseCallback) {
            throw null;
        }
    }
    public RouteChannel(ChannelEntity channel) {
        new ConnectionStore();
        throw null;
    }

    /**
     * The host argument is not consulted, so every host gets the same endpoint.
     */
    @Override
    public DataCallback createSubscriber(Publisher.Host host) {
        return this.endpoint;
    }

    @Override
    public ApiResponse invoke(ApiRequest apiRequest) {
        if (this.endpoint == null) {
            return ApiResponse.channelNotConnect(this.connector.channelName);
        }
        return this.endpoint.invoke(apiRequest);
    }

    @Override
    public void invokeAsync(ApiRequest apiRequest, ResponseCallback responseCallback) {
        if (this.endpoint == null) {
            responseCallback.onResponse(ApiResponse.channelNotConnect(this.connector.channelName));
        } else {
            // The wrapper absorbs a null responseCallback, so the endpoint can call onResponse
            // unconditionally.
            this.endpoint.invokeAsync(apiRequest, new CallbackDelegate(responseCallback));
        }
    }
}
