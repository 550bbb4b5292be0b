package com.bravotix.zeroscreen.util;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.itel.launcher.R;

import java.io.IOException;

import app.net.http.HttpClient;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import server.zeroscreen.ZeroScreenServer;

/**
 * Where the servers of the minus-one screen are (news feed, weather, sports and greetings): the
 * "zeroscreen.server" setting (a system property), else the zs_server_address string. Requests
 * that the code sends to those servers' hosts go to that address instead; when it is this
 * machine, the in-process server (stubs/server/zeroscreen) is started there to answer them.
 */
public final class ServerAddress {
    public static final String SETTING = "zeroscreen.server";
    private static final String TAG = "ServerAddress";
    /** The hosts the code names for its servers (a name or its subdomains). */
    private static final String[] HOSTS = {"feeds.example", "feedservice.example", "news-config.example",
            "matchfeed.example", "ms.example", "greetings.example", "api.weather.com"};

    private static volatile HttpUrl sBase;
    private static boolean sInstalled;

    private ServerAddress() {
    }

    /** Reads the setting and points the app's HTTP client at it; repeated calls read it again. */
    public static synchronized void apply(Context context) {
        String address = System.getProperty(SETTING);
        if (TextUtils.isEmpty(address)) {
            address = context.getString(R.string.zs_server_address);
        }
        HttpUrl base = HttpUrl.parse(address);
        if (base == null) {
            ZLog.e(TAG, "not an address: " + address);
            return;
        }
        if ("127.0.0.1".equals(base.host()) || "localhost".equals(base.host())) {
            try {
                // The process keeps one server: the one already running answers at its own port.
                base = HttpUrl.parse(ZeroScreenServer.start(base.port()).getBaseUrl());
            } catch (IOException e) {
                ZLog.e(TAG, "no server on " + base + ": " + e);
            }
        }
        sBase = base;
        if (!sInstalled) {
            HttpClient.getInstance().getOkHttpBuilder().addInterceptor(ServerAddress::redirect);
            HttpClient.getInstance().apply();
            sInstalled = true;
        }
    }

    static boolean isServerHost(String host) {
        for (String name : HOSTS) {
            if (host.equals(name) || host.endsWith("." + name)) {
                return true;
            }
        }
        return false;
    }

    private static Response redirect(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl base = sBase;
        if (base != null && isServerHost(request.url().host())) {
            HttpUrl url = request.url().newBuilder()
                    .scheme(base.scheme()).host(base.host()).port(base.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
