/*
 * Listens for package removed and replaced broadcasts through one process-wide receiver and
 * forwards them to a single PackageChange callback on the main thread. connect registers the
 * shared instance once, guarded by isInit, and unregister clears the flag so a later connect
 * registers again. onReceive only posts runnables to a main-looper Handler and delays a replace by
 * 500 ms.
 */
package com.transsion.telrinex.koluncard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

public class PackageBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "PackageBroadcastReceiver";

    /**
     * Created lazily in getInstance with double-checked locking; volatile makes the constructed
     * instance visible to other threads.
     */
    private static volatile PackageBroadcastReceiver receiver;
    private static volatile boolean isInit;
    private PackageChange packageChangeCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable mRemovedRunnable = () -> {
        if (packageChangeCallback != null) {
            packageChangeCallback.removed();
        }
        Log.i(TAG, "ACTION_PACKAGE_REMOVED");
    };

    private final Runnable mReplacedRunnable = () -> {
        if (packageChangeCallback != null) {
            packageChangeCallback.replaced();
        }
        Log.i(TAG, "ACTION_PACKAGE_REPLACED");
    };

    public interface PackageChange {
        void removed();

        void replaced();
    }

    public static PackageBroadcastReceiver connect(Context context) {
        // Without a context the instance is returned unregistered, so it gets no broadcasts until
        // a connect call that has a context.
        if (context == null) {
            return getInstance();
        }

        if (!isInit) {
            context.registerReceiver(getInstance(), getIntentFilter());
            isInit = true;
        }

        return getInstance();
    }

    private static PackageBroadcastReceiver getInstance() {
        if (receiver == null) {
            synchronized (PackageBroadcastReceiver.class) {
                if (receiver == null) {
                    receiver = new PackageBroadcastReceiver();
                }
            }
        }
        return receiver;
    }

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        // Package broadcasts carry a package: data URI, so the filter needs this scheme for the
        // actions to match.
        return filter;
    }

    @VisibleForTesting
    public PackageChange getPackageChangeCallback() {
        return packageChangeCallback;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case Intent.ACTION_PACKAGE_REMOVED:
                // a pending replace is re-posted after the removal so the order stays removed -> replaced
                if (handler.hasCallbacks(mReplacedRunnable)) {
                    handler.removeCallbacks(mReplacedRunnable);
                    handler.post(mRemovedRunnable);
                    handler.post(mReplacedRunnable);
                } else {
                    // Each removal posts its own runnable, so two removals give two removed()
                    // calls.
                    handler.post(mRemovedRunnable);
                }
                break;
            case Intent.ACTION_PACKAGE_REPLACED:
                // Replace broadcasts that arrive while one is pending are merged: for two replaces
                // 100 ms apart, a single replaced() runs 500 ms after the first one.
                if (!handler.hasCallbacks(mReplacedRunnable)) {
                    handler.postDelayed(mReplacedRunnable, 500L);
                }
                break;
        }
    }

    public void registerCallBack(PackageChange callBack) {
        // Replaces any earlier callback; null stops delivery because both runnables skip a null
        // callback. A runnable that is already posted reads this field when it runs.
        this.packageChangeCallback = callBack;
    }

    public void unregister(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            // If the receiver is not registered with the application context, unregisterReceiver
            // throws IllegalArgumentException, which propagates and leaves isInit unchanged.
            appContext.unregisterReceiver(getInstance());
            isInit = false;
        }
    }
}
