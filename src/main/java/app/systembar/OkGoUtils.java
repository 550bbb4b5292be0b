/*
 * Configures the shared HttpClient once: a logging DNS resolver, 15-second connect, write and read
 * timeouts, no caching and one retry, then apply. initialized is set only after apply returns. If
 * an exception occurs, it is logged and the flag stays false, so a later call attempts the whole
 * setup again.
 */
package app.systembar;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import app.log.UtilLog;
import app.net.http.HttpClient;
import okhttp3.Dns;

public class OkGoUtils {

    private static boolean initialized = false;

    public static void init(Application app) {
        if (initialized) {
            return;
        }
        try {
            HttpClient.init(app);
            // Delegates to system DNS. Any Throwable, including UnknownHostException, is logged
            // and turned into an empty address list instead of propagating.
            HttpClient.getInstance().getClientBuilder().dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    UtilLog.debug("OkGoUtil-dns hostname=" + hostname);
                    final List<InetAddress> addresses;
                    try {
                        addresses = Dns.SYSTEM.lookup(hostname);
                    } catch (Throwable th) {
                        UtilLog.debug("OkGoUtil-dns th:" + th);
                        return Collections.emptyList();
                    }
                    return addresses;
                }
            });

            HttpClient holder = HttpClient.getInstance();
            holder.setConnectTimeout(15 * 1000L);
            holder.setWriteTimeout(15 * 1000L);
            holder.setReadTimeout(15 * 1000L);
            holder.setCacheMode(CacheMode.NO_CACHE);
            holder.setCacheTime(-1L);
            holder.setRetryCount(1);
            // The DNS and timeouts must be set before apply is called.
            holder.apply();
            initialized = true;
        } catch (Exception e) {
            UtilLog.error("OkGoUtil init Exception: " + e);
        }

    }

}
