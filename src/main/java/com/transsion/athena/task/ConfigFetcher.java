package com.transsion.athena.task;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the global config from the analytics server: code 0 with the new config, 1 when the
 * server has nothing newer than the version given (HTTP 304), -1 on failure.
 */
class ConfigFetcher {

    static ConfigResult<String> fetch(String url, String openId, long version) {
        try {
            String full = Uri.parse(url).buildUpon().appendQueryParameter("version", String.valueOf(version))
                    .appendQueryParameter("openId", openId).build().toString();
            HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return new ConfigResult<>(1, null);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                return new ConfigResult<>(-1, null);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new ConfigResult<>(0, new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            return new ConfigResult<>(-1, null);
        }
    }
}
