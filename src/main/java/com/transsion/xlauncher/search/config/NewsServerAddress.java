package com.transsion.xlauncher.search.config;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

import java.io.IOException;

import app.systembar.AppContextHolder;
import okhttp3.HttpUrl;
import server.search.SearchNewsServer;

/**
 * Where the search's news services are (the feeds and the news config): the "search.news.server"
 * setting (a system property), else the search_news_server string. When it is this machine, the
 * in-process server (stubs/server/search) is started there to answer them.
 */
public final class NewsServerAddress {
    public static final String SETTING = "search.news.server";

    private NewsServerAddress() {
    }

    /** The address to send the news requests to, or null when the setting names none. */
    public static String get() {
        String address = System.getProperty(SETTING);
        Context context = AppContextHolder.getAppContext();
        if (TextUtils.isEmpty(address) && context != null) {
            address = context.getString(R.string.search_news_server);
        }
        HttpUrl base = TextUtils.isEmpty(address) ? null : HttpUrl.parse(address);
        if (base == null) {
            return null;
        }
        if ("127.0.0.1".equals(base.host()) || "localhost".equals(base.host())) {
            try {
                return SearchNewsServer.start(base.port()).getBaseUrl();
            } catch (IOException e) {
                LauncherLog.e("NewsServerAddress: no server on " + base, e);
            }
        }
        return base.toString().replaceAll("/$", "");
    }
}
