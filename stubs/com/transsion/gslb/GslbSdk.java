package com.transsion.gslb;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's GSLB (server load balancing) SDK, which can't be had. getDomain hands
 * back the URL unchanged unless the system property "gslb.server" names a base URL (for example
 * the local stand-in server, http://localhost:PORT): then the URL's scheme, host and port are
 * replaced by it, so every request of the domains the app names goes to that server.
 */
public class GslbSdk {

    public interface InitListener {
        void onInitSuccess(Map<String, String> cryptMap);

        void onInitFail();
    }

    public interface ResultListener {
        void onGslbSuccess(String result);

        void onGslbFail();
    }

    private static final Map<String, String> domains = new HashMap<>();

    public static void init(Context context, String[] hosts, InitListener listener) {
        synchronized (domains) {
            for (String host : hosts) {
                domains.put(host, host);
            }
        }
        if (listener != null) {
            listener.onInitSuccess(new HashMap<>(domains));
        }
    }

    public static String getDomain(String url, boolean useCache) {
        String server = System.getProperty("gslb.server");
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) {
            return url;
        }
        Uri base = Uri.parse(server);
        return uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority())
                .build().toString();
    }
}
