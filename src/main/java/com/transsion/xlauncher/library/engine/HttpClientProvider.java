package com.transsion.xlauncher.library.engine;

import app.net.http.HttpClient;

import okhttp3.OkHttpClient;

public class HttpClientProvider {

    /**
     * Returns the client held by HttpClient, so Glide image loads share it with other requests.
     */
    public static OkHttpClient provideOkHttpClient() {
        return HttpClient.getInstance().getOkHttpClient();
    }

}
