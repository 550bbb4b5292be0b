/*
 * Holds the configuration taken from a builder, a Dispatcher that runs GatewayRequests, and a disk
 * cache opened on demand.
 */
package push.gateway;

import com.transsion.http.d.f_2;
import com.transsion.http.d.i_2;
import com.transsion.http.d.j;

import app.launcher.gateway.cache.Cache;
import app.launcher.gateway.cache.DiskCache;
import app.launcher.gateway.dispatch.Dispatcher;
import app.launcher.gateway.request.GatewayRequest;

public class GatewayClient {
    private final i_2 config;
    private Dispatcher executor;
    private Cache cache;

    public GatewayClient(f_2 builder) {
        config = builder.b();
        executor = new Dispatcher();
    }

    public j newRequest() {
        return new j(config);
    }

    /**
     * Schedule a request to be executed.
     */
    public void dispatch(GatewayRequest request) {
        executor.dispatch(this, request);
    }

    /**
     * Returns the cache in use by this client.
     */
    public Cache getCache() {
        if (config.c() != null) {
            // A new DiskCache is opened on each call while config.c() is non-null; 100 * 1024 *
            // 1024 is 104,857,600 bytes and 10 * 24 * 3600 * 1000L is 864,000,000 ms, ten days.
            // Otherwise the last cache opened, or null, is returned.
            return cache = new DiskCache(config.c()).open(100 * 1024 * 1024, 10 * 24 * 3600 * 1000L);
        }
        return cache;
    }

    public i_2 getConfig() {
        return config;
    }

}
