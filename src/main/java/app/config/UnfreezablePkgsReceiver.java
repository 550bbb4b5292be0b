/*
 * Bridges an asynchronous OutcomeReceiver callback into a CompletableFuture. On success it adds
 * every value of the returned map to FolderConfig.unfreezableApps and completes the future with
 * null. On error it logs the error and completes the future exceptionally.
 */
package app.config;

import android.os.OutcomeReceiver;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

class UnfreezablePkgsReceiver implements OutcomeReceiver {

    final CompletableFuture future;

    UnfreezablePkgsReceiver(CompletableFuture future) {
        super();
        this.future = future;
    }

    @Override
    public void onError(@NonNull Throwable error) {
        CommonUtils.logDebugException(" error=", (Exception) error, "loadUnfreezablePkgs getKioskAppsFuture ");
        future.completeExceptionally((Exception) error);
    }

    @Override
    public void onResult(Object result) {
        Map<?, String> map = (Map<?, String>) result;
        Log.d("loadUnfreezablePkgs getKioskAppsFuture ", "result=" + map);
        // A null list, or a null or empty map, skips the adding step but still completes the
        // future, so waiters are always released on success.
        if (FolderConfig.unfreezableApps != null && map != null && !map.isEmpty()) {
            map.values().stream().forEach(FolderConfig.unfreezableApps::add);
        }

        future.complete((Object) null);
    }
}
