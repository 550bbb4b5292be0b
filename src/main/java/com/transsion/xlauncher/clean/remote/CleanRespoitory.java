package com.transsion.xlauncher.clean.remote;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.push.bean.Data;
import com.transsion.xlauncher.push.bean.Item;

import app.systembar.DeviceUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Supplies the clean animation: the newest pushed resource (highest push id with a resource and an
 * md5) is looked up among the downloaded files first; when it is missing, it is downloaded on
 * Wi-Fi for a later run.
 */
public class CleanRespoitory {
    private final Context context;
    private final CleanSource localSource;
    private final CleanSource remoteSource;
    private String remoteUrl;
    private String remoteMd5;
    private Uri cachedUri;
    private boolean loading;

    public CleanRespoitory(Context context) {
        this.context = context;
        localSource = new CleanLocalSource(context);
        remoteSource = new CleanRemoteSource(context);
    }

    public void clear() {
        remoteUrl = null;
        remoteMd5 = null;
        cachedUri = null;
        remoteSource.clear();
        localSource.clear();
    }

    /**
     * Picks the resource from the pushed clean data and hands its file uri to the callback, or a
     * reason why there is none.
     */
    public void loadAnimUri(ArrayList<Data> animDataList, final CleanSource.UriCallback callback) {
        if (loading) {
            callback.onFailed("AnimRes Loading");
            return;
        }
        Data newest = null;
        if (animDataList != null) {
            for (Data data : animDataList) {
                Item item = data.getItem();
                if (item == null || TextUtils.isEmpty(item.getResource()) || TextUtils.isEmpty(item.getMd5())) {
                    continue;
                }
                if (newest == null || data.getPushId() > newest.getPushId()) {
                    newest = data;
                }
            }
        }
        if (newest == null) {
            clear();
            callback.onFailed("AnimRes null");
            return;
        }
        String md5 = newest.getItem().getMd5();
        if (remoteMd5 != null && !remoteMd5.equals(md5)) {
            LauncherLog.info("XCleanRespoitory--new url=" + newest.getItem().getResource());
            clear();
        }
        remoteMd5 = md5;
        remoteUrl = newest.getItem().getResource();
        if (cachedUri != null) {
            callback.onUriReady(cachedUri);
            return;
        }
        loading = true;
        final String url = remoteUrl;
        localSource.fetchFile(url, md5, new CleanSource.FileCallback() {
            @Override
            public void onFileReady(File file) {
                loading = false;
                cachedUri = Uri.fromFile(file);
                callback.onUriReady(cachedUri);
            }

            @Override
            public void onFailed(String reason) {
                loading = false;
                if ("WIFI".equalsIgnoreCase(DeviceUtils.getNetworkType(context))) {
                    remoteSource.fetchFile(url, remoteMd5, null);
                    callback.onFailed("start load remote.");
                } else {
                    callback.onFailed("network is not wifi");
                }
            }
        });
    }
}
