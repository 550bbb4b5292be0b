/*
 * Stand-in for SystemUI's plugin and shared libraries, which no registry serves:
 * the interface that SystemUI hands to the launcher; only an in-process object can be taken, since SystemUI itself is not here.
 */
package com.android.systemui.shared.recents;

import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

public interface ISystemUiProxy extends IInterface {

    String DESCRIPTOR = "com.android.systemui.shared.recents.ISystemUiProxy";

    void onOverviewShown(boolean fromHome);

    void notifyAccessibilityButtonClicked(int displayId);

    void notifyAccessibilityButtonLongClicked();

    void notifySwipeUpGestureStarted();

    void notifySwipeToHomeFinished();

    void startScreenPinning(int taskId);

    abstract class Stub extends android.os.Binder implements ISystemUiProxy {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The proxy that lives in this process behind the binder, or null. */
        public static ISystemUiProxy asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISystemUiProxy) {
                return (ISystemUiProxy) local;
            }
            Log.w("ISystemUiProxy", "No in-process SystemUI proxy behind " + binder);
            return null;
        }
    }
}
