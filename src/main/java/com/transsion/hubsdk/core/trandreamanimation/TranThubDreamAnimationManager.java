/*
 * Adapts callers' TranCallBack objects onto TranDreamAnimationManager's CallBack type and exposes
 * the feature-enabled query. registerCallback wraps each TranCallBack in an anonymous CallBack
 * that forwards onDreamAnimationEvent, records the pair in mCallbacks and registers the wrapper;
 * unRegisterCallback looks up that wrapper, unregisters it, then drops the pair. The map is the
 * only link from a caller's callback to its wrapper, so unregistering needs a TranCallBack equal
 * to the registered one. The one-argument overloads supply TranUserHandle.myUserId().
 */
package com.transsion.hubsdk.core.trandreamanimation;

import android.util.ArrayMap;

import androidx.annotation.VisibleForTesting;

import com.transsion.hubsdk.api.os.TranUserHandle;
import com.transsion.hubsdk.api.trandreamanimation.TranDreamAnimationManager.TranCallBack;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.interfaces.trandreamanimation.ITranDreamAnimationManagerAdapter;
import com.transsion.hubsdk.trandreamanimation.TranDreamAnimationManager;
import com.transsion.hubsdk.trandreamanimation.TranDreamAnimationManager.CallBack;

public class TranThubDreamAnimationManager implements ITranDreamAnimationManagerAdapter {
    private static final String TAG = "TranThubDreamAnimationManager";
    /**
     * Not final, so setService can replace it in tests.
     */
    private TranDreamAnimationManager mTranDreamAnimationManager;
    //map for callback
    private final ArrayMap<TranCallBack, CallBack> mCallbacks
            = new ArrayMap<>();

    public TranThubDreamAnimationManager() {
        mTranDreamAnimationManager = new TranDreamAnimationManager();
    }

    /**
     * Check status if the feature of DreamAnimation is enabled
     * @return Returns which status the feature is
     */
    public boolean isFeatureEnabled() {
        // If the manager is null or its call throws a RuntimeException, the method reports false.
        if(mTranDreamAnimationManager != null){
            try {
                return mTranDreamAnimationManager.isFeatureEnabled();
            } catch (RuntimeException e) {
                TranSdkLog.e(TAG, "isFeatureEnabled e=" + e);
            }
        }

        return false;
    }

    public void registerCallback(TranCallBack cb) {
        registerCallback(cb, TranUserHandle.myUserId());
    }

    @VisibleForTesting
    protected void setService(TranDreamAnimationManager tranDreamAnimationManager) {
        mTranDreamAnimationManager = tranDreamAnimationManager;
    }

    public void unRegisterCallback(TranCallBack cb) {
        unRegisterCallback(cb, TranUserHandle.myUserId());
    }

    public void unRegisterCallback(TranCallBack cb, int userId) {
        if (cb == null) {
            TranSdkLog.w(TAG, "CallBack is not available while unregister.");
            return;
        }

        // The wrapper is looked up before the entry is removed; removing first would lose the only
        // reference to the CallBack that was registered.
        mTranDreamAnimationManager.unRegisterCallback(mCallbacks.get(cb));

        mCallbacks.remove(cb);
    }

    public void registerCallback(TranCallBack cb, int userId) {
        if (cb == null) {
            TranSdkLog.w(TAG, "CallBack is not available while register.");
            return;
        }

        // Each call makes a new wrapper that forwards the event code unchanged to cb.
        CallBack callback = new CallBack() {
            public void onDreamAnimationEvent(int event) {
                cb.onDreamAnimationEvent(event);
            }
        };

        mCallbacks.put(cb, callback);

        mTranDreamAnimationManager.registerCallback(callback);
    }
}
