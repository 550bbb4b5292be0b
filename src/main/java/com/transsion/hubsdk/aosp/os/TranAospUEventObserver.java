/*
 * Adapts the SDK's UEvent observer interface onto a single TranAospUEventObserverManagerExt
 * instance. createObserver wraps the caller's callback and registers the wrapper there.
 * startObserving and stopObserving forward unchanged to that same instance; createObserver is the
 * only call that hands it a callback.
 */
package com.transsion.hubsdk.aosp.os;

import com.transsion.hubsdk.api.os.TranUEventObserverManager;
import com.transsion.hubsdk.interfaces.os.ITranUEventObserverAdapter;

public class TranAospUEventObserver implements ITranUEventObserverAdapter {
    private TranAospUEventObserverManagerExt mTranAospUEventObserverManagerExt =
            new TranAospUEventObserverManagerExt();
    private TranAospUEventObserverManagerExt.ITranUEventObserver mObserver;

    @Override
    public void createObserver(TranUEventObserverManager.ITranUEventObserver observer) {
        if (mTranAospUEventObserverManagerExt != null) {
            // The wrapper takes no event data and only calls observer.onUEvent(). Each call
            // replaces the previous mObserver.
            mObserver = ()-> {
                observer.onUEvent();
            };
            if (mObserver != null) {
                mTranAospUEventObserverManagerExt.createObserver(mObserver);
            }
        }
    }

    @Override
    public void startObserving(String match) {
        if (mTranAospUEventObserverManagerExt != null) {
            mTranAospUEventObserverManagerExt.startObserving(match);
        }
    }

    @Override
    public void stopObserving() {
        if (mTranAospUEventObserverManagerExt != null) {
            mTranAospUEventObserverManagerExt.stopObserving();
        }
    }
}
