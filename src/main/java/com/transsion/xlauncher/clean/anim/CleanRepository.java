/*
 * Resolves the animation to show from push data and caches its file Uri. Push data arrives through
 * onPushDataReady, goes to resolveAnimUri, and the highest-push-id item with a resource and md5
 * becomes the current url and md5. loadAnim then tries the local source first and falls back to a
 * Wi-Fi-only remote download. The loading flag blocks overlapping resolves, retryPending makes the
 * next load skip the local source, and cachedUri short-circuits later resolves until clear() drops
 * it.
 */
package com.transsion.xlauncher.clean.anim;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.transsion.launcher.Logger;
import com.transsion.xlauncher.push.PushHelperDiscovery;
import com.transsion.xlauncher.push.bean.Data;
import com.transsion.xlauncher.push.bean.Item;

import app.systembar.DeviceUtils;
import app.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CleanRepository implements AnimLoader, PushHelperDiscovery.PushDataListener {
    private Context context;
    private String remoteUrl;
    private String remoteMd5;
    private Uri cachedUri;
    private AnimLoader localLoader;
    private AnimLoader remoteLoader;
    /**
     * Set when push data brings a different md5, so the next loadAnim skips the local source and
     * goes straight to the remote download; loadAnim resets it before doing so.
     */
    private boolean retryPending;
    /**
     * True from the start of loadAnim until a result or the remote fallback; while it is set,
     * resolveAnimUri fails at once with "AnimRes Loading".
     */
    private boolean loading;

    CleanRepository(Context context) {
        this.context = context;
        localLoader = new LocalAnimSource(context);
        remoteLoader = new RemoteAnimSource(context);
        // Registers with the push helper so that new push data reaches onPushDataReady.
        PushHelperDiscovery.getInstance(context).addListener(this);
    }

    /**
     * Ends the current load and reports failure to the caller in both branches; on Wi-Fi it also
     * starts a remote download with a null callback, so that download's result is not delivered
     * through this call.
     */
    private void tryRemoteOnWifi(String url, String md5, FileCallback callback) {
        loading = false;
        //非wifi不加载远程
        if (DeviceUtils.getNetworkType(context).toUpperCase().equals("WIFI")) {
            callback.onFailed("start load remote.");
            remoteLoader.loadAnim(url, md5, null);
        } else {
            callback.onFailed("network is not wifi");
        }
    }


    @Override
    public void loadAnim(final String url, final String md5, final FileCallback callback) {
        loading = true;
        if (retryPending) {
            retryPending = false;
            tryRemoteOnWifi(url, md5, callback);
            return;
        }

        localLoader.loadAnim(url, md5, new FileCallback() {
            @Override
            public void onFileLoaded(File file) {
                loading = false;
                // A null file counts as a local miss and falls through to the remote path.
                if (file == null) {
                    callback.onFailed("local file null");
                    tryRemoteOnWifi(url, md5, callback);
                } else {
                    Logger.logDebug("XCleanRespoitory--loadAnimFile(), from local, file="
                            + file.getAbsolutePath());
                    callback.onFileLoaded(file);
                }
            }

            @Override
            public void onFailed(String reason) {
                tryRemoteOnWifi(url, md5, callback);
            }
        });
    }


    @Override
    public void onPushDataReady(ArrayList<Data> animDataList) {
        // Only a successful resolve changes state here, by caching the Uri; failures are just
        // logged.
        resolveAnimUri(animDataList, new UriCallback() {
            @Override
            public void onUriLoaded(Uri uri) {
                cachedUri = uri;
            }

            @Override
            public void onFailed(String reason) {
                if (!TextUtils.isEmpty(reason)) {
                    CommonUtils.logConcatStrings("XCleanRespoitory--onCleanDataLoaded()--getAnimUri()--onFailed(), ",
                            reason);
                }
            }
        });
    }

    @Override
    public void clear() {
        remoteUrl = null;
        remoteMd5 = null;
        cachedUri = null;
        remoteLoader.clear();
        localLoader.clear();
    }

    void resolveAnimUri(ArrayList<Data> animDataList, UriCallback callback) {
        String reason = null;
        if (loading) {
            reason = "AnimRes Loading";
        } else {
            boolean available = false;
            if (animDataList == null || animDataList.isEmpty()) {
                // An empty or null list wipes all cached state, and available stays false, so the
                // caller gets "AnimRes null".
                clear();
            } else {
                // Sorting highest push id first means the first usable item wins.
                Collections.sort(animDataList, new DataComparator(this));
                for (Data data : animDataList) {
                    //isCleanDataValid
                    String url = null;
                    String md5 = null;

                    Item item = data.getItem();
                    if (item == null || TextUtils.isEmpty(item.getResource())
                            || TextUtils.isEmpty(item.getMd5())) {
                        // Items missing a resource or md5 are skipped, so the next lower push id
                        // gets its turn.
                        continue;
                    }

                    Logger.logDebug("XCleanRespoitory--isCleanDataValid(), mMd5="
                            + remoteMd5 + ", remoteMd5=" + item.getMd5());

                    url = item.getResource();
                    md5 = item.getMd5();

                    // The first usable item decides the outcome. A first md5 resets the cache, an
                    // unchanged md5 keeps it, and a new md5 clears every source and flags a retry.
                    // For example, with remoteMd5 "a" and an item md5 of "b", retryPending becomes
                    // true and clear() nulls the url, md5 and Uri before "b" is stored.
                    if (url != null && md5 != null) {
                        if (remoteMd5 == null) {
                            cachedUri = null;
                            remoteMd5 = md5;
                            remoteUrl = url;
                        } else if (!remoteMd5.equals(md5)) {
                            CommonUtils.logConcatStrings("XCleanRespoitory--isCleanDataValid(), new url=", url);
                            retryPending = true;
                            clear();
                            remoteMd5 = md5;
                            remoteUrl = url;
                        }
                        available = true;
                    }
                    // The break stops at the first usable item, so lower push ids are never
                    // examined.
                    break;
                }
            }

            if (!available) {
                reason = "AnimRes null";
            }
        }
        if (reason != null) {
            callback.onFailed(reason);
            return;
        }
        //从缓存取uri
        if (cachedUri != null) {
            Logger.logDebug("XCleanRespoitory--getAnimUri(), from cache, uri="
                    + cachedUri);
            callback.onUriLoaded(cachedUri);
            return;
        }
        //加载文件
        loadAnim(remoteUrl, remoteMd5, new FileCallback() {
            @Override
            public void onFileLoaded(File file) {
                retryPending = false;
                loading = false;
                // Storing the Uri lets later resolves with the same md5 return it without loading
                // again.
                Uri uri = Uri.fromFile(file);
                cachedUri = uri;
                callback.onUriLoaded(uri);
            }

            @Override
            public void onFailed(String reason) {
                loading = false;
                callback.onFailed(reason);
            }
        });
    }

}
