package com.transsion.athena.task;

import android.text.TextUtils;

import com.transsion.athena.config.ConfigKeys;
import com.transsion.athena.config.EventEntry;
import com.transsion.athena.utils.AthenaLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Uploads one event file of an app id to the analytics server (the app's url, else the server's
 * events url) and deletes it once the server took it; a failed upload leaves the file for the
 * next upload.
 */
public class EventUploadTask extends AthenaTask {

    private final long appId;
    private final File file;
    private final EventEntry config;

    public EventUploadTask(long appId, File file, EventEntry config) {
        this.appId = appId;
        this.file = file;
        this.config = config;
    }

    @Override
    protected void execute() {
        if (config != null && !config.enabled) {
            return;
        }
        try {
            byte[] content = new byte[(int) file.length()];
            try (InputStream in = new FileInputStream(file)) {
                int read = 0;
                while (read < content.length) {
                    int n = in.read(content, read, content.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            }
            String body = new JSONObject().put("appId", appId)
                    .put("events", new JSONArray(new String(content, StandardCharsets.UTF_8))).toString();
            String url = config != null && !TextUtils.isEmpty(config.url) ? config.url : ConfigKeys.getEventsUrl();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                boolean deleted = file.delete();
                AthenaLog.debugFormat("uploaded %s, deleted %b", file.getName(), deleted);
            } else {
                AthenaLog.warn("upload of %s answered %d", file.getName(), code);
            }
        } catch (Exception e) {
            AthenaLog.warn("upload of %s failed: %s", file.getName(), e.getMessage());
        }
    }

    @Override
    protected String getTaskType() {
        return "Upload-" + file.getName();
    }
}
