package app.wm.shell.pip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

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

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case FIRST_CALL_TRANSACTION:
                    data.enforceInterface(getInterfaceDescriptor());
                    onPipAnimationStarted();
                    break;
                case FIRST_CALL_TRANSACTION + 1:
                    data.enforceInterface(getInterfaceDescriptor());
                    onPipCornerRadiusChanged(data.readInt());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            if (reply != null && (flags & FLAG_ONEWAY) == 0) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
