package com.transsion.xlauncher.library.engine;

import app.net.http.AppHolder;

import okhttp3.OkHttpClient;

public class HttpClientProvider {

    /**
     * Returns the client held by AppHolder, so Glide image loads share it with other requests.
     */
    public static OkHttpClient provideOkHttpClient() {
        OkHttpClient client = AppHolder.getInstance().getOkHttpClient();
        return client;
    }

}
