/*
 * Keeps the process-wide Context and a Handler tied to the main looper in static fields. init must
 * run before getContext, getMainHandler or initPlayer, since it sets both fields and then runs
 * library and player setup in that order.
 */
package sdk.play.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sdk.core.device.util.DeviceIdStore;

import sdk.play.core.remote.player.PlayerManager;

public class AppContext {

    public static Context context;
    public static Handler mainHandler;

    public static Context getContext() {
        return context;
    }

    public static void init(Context context) {
        AppContext.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        initLibrary();
        initPlayer();
    }

    public static void initLibrary() {
        DeviceIdStore.requireStoragePermission();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void initPlayer() {
        PlayerManager.getInstance().init(context);
    }
}
