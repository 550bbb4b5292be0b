/*
 * Defines a pluggable cloud-sync hook whose shared factory picks an implementation at run time;
 * both hook methods default to empty bodies, so the fallback DefaultRemoteManager does nothing
 * when either is called.
 */
package tech.belraria.lib.cloud;

import android.content.Context;

import tech.belraria.lib.ImplLoader;

public interface RemoteManager {

    public interface SyncEvent {

    }

    public interface SyncCallback {

    }

    // loads tech.belraria.cloud.RemoteManager if present, else falls back to the no-op default
    ImplLoader<RemoteManager> factory = new ImplLoader<>(
            "tech.belraria.cloud.RemoteManager", RemoteManager.class, DefaultRemoteManager::new
    );

    default void onInit(Context context, SyncEvent se) {
    }

    default void onSync(Context context, boolean yesOrNo, int[] something, SyncCallback sc) {
    }

    class DefaultRemoteManager implements RemoteManager {
    }
}
