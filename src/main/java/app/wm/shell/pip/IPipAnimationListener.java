package app.wm.shell.pip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Listener binder that the launcher hands to the shell's picture-in-picture; its two calls arrive
 * on a binder thread.
 */
public interface IPipAnimationListener extends IInterface {
    void onPipAnimationStarted();

    void onPipCornerRadiusChanged(int cornerRadius);

    abstract class PipAnimationListenerStub extends Binder implements IPipAnimationListener {

        public PipAnimationListenerStub() {
            attachInterface(this, "com.android.wm.shell.pip.IPipAnimationListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
