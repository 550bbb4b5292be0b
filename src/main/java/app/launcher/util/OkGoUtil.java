/*
 * Sets up the shared HttpClient once per process. It installs a DNS resolver that logs each host
 * and turns lookup failures into an empty address list. It then applies 15000 connect, read and
 * write timeouts, no response caching, one retry and an in-memory cookie store.
 */
package app.launcher.util;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;

import app.net.http.HttpClient;

import app.log.AppLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

public class OkGoUtil {

    /**
     * Set only after every step below has succeeded, so if a call threw, a later init call tries
     * the whole setup again.
     */
    private static boolean initialized = false;

    public static void init(Application application) {
        if (initialized) {
            return;
        }
        try {
            HttpClient.init(application);
            HttpClient.getInstance().getOkHttpBuilder().dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    AppLog.debug("OkGoUtil-dns hostname=" + hostname);
                    // Any Throwable from the system resolver is caught, not just
                    // UnknownHostException, so the lookup ends with an empty list instead of an
                    // exception.
                    try {
                        //查询DNS
                        return Dns.SYSTEM.lookup(hostname);
                    } catch (Throwable th) {
                        AppLog.debug("OkGoUtil-dns th:" + th);
                    }
                    //备用：兜底
                    return Collections.emptyList();
                }
            });

            HttpClient httpClient = HttpClient.getInstance();
            httpClient.setConnectTimeout(15 * 1000L);
            httpClient.setReadTimeout(15 * 1000L);
            httpClient.setWriteTimeout(15 * 1000L);
            httpClient.setCacheMode(CacheMode.NO_CACHE);
            httpClient.setCacheTime(-1L);  // 全局的缓存过期时间
            httpClient.setRetryCount(1);
            httpClient.setCookieStore(new com.lzy.okgo.cookie.store.MemoryCookieStore());
            httpClient.apply();
            initialized = true;
        } catch (Exception e) {
            AppLog.error("OkGoUtil init Exception: " + e);
        }
    }

}
