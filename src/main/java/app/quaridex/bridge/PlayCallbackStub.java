package app.quaridex.bridge;

import com.galviza.bpsdkplaykit.core.play.PlayCallback;
import com.galviza.bpsdkplaykitcommon.aidl.BPSDKPlayCallback;

import sdk.play.core.AppContext;

/**
 * Adapts a PlayCallback to the AIDL callback interface. The callback may be null and is checked on
 * delivery.
 */
public class PlayCallbackStub extends BPSDKPlayCallback.Stub {
    public final PlayCallback callback;

    public PlayCallbackStub(PlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onEvent(String key, String data) {
        //onEvent is called in binder thread. we turn to main thread.
        AppContext.getMainHandler().post(new EventRunnable(this, key, data));
    }
}
