package app.wm.shell.pip;

import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.SurfaceControl;

/**
 * Binder interface of the shell's picture-in-picture. Codes 2 to 7 in declaration order; only
 * startSwipePipToHome waits for a reply.
 */
public interface IPip extends IInterface {
    Rect startSwipePipToHome(ComponentName componentName, ActivityInfo activityInfo,
            PictureInPictureParams pictureInPictureParams, int launcherRotation, int shelfHeight)
            throws RemoteException;

    void abortSwipePipToHome(int taskId, ComponentName componentName) throws RemoteException;

    void setShelfHeight(boolean visible, int height) throws RemoteException;

    void setPinnedStackAnimationListener(IPipAnimationListener listener) throws RemoteException;

    void setPipAnimationTypeToAlpha() throws RemoteException;

    void stopSwipePipToHome(int taskId, ComponentName componentName, Rect destinationBounds,
            SurfaceControl overlay) throws RemoteException;

    abstract class PipStub extends android.os.Binder implements IPip {

        /**
         * Null in gives null out. A local IPip is returned directly, and anything else is
         * wrapped in a proxy.
         */
        public static IPip asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.android.wm.shell.pip.IPip");
            if (iInterface == null || !(iInterface instanceof IPip)) {
                return new PipProxy(iBinder);
            }
            return (IPip) iInterface;
        }

        private static class PipProxy implements IPip {
            private IBinder remote;

            PipProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Rect startSwipePipToHome(ComponentName componentName, ActivityInfo activityInfo,
                    PictureInPictureParams pictureInPictureParams, int launcherRotation,
                    int shelfHeight) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.pip.IPip");
                    // Each parcelable is preceded by 1 when present and 0 when null.
                    writeOptional(obtain, componentName);
                    writeOptional(obtain, activityInfo);
                    writeOptional(obtain, pictureInPictureParams);
                    obtain.writeInt(launcherRotation);
                    obtain.writeInt(shelfHeight);
                    this.remote.transact(2, obtain, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Rect.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void abortSwipePipToHome(int taskId, ComponentName componentName)
                    throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.pip.IPip");
                    obtain.writeInt(taskId);
                    writeOptional(obtain, componentName);
                    this.remote.transact(3, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void setShelfHeight(boolean visible, int height) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.pip.IPip");
                    obtain.writeInt(visible ? 1 : 0);
                    obtain.writeInt(height);
                    this.remote.transact(4, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void setPinnedStackAnimationListener(IPipAnimationListener listener)
                    throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.pip.IPip");
                    obtain.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(5, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void setPipAnimationTypeToAlpha() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.pip.IPip");
                    this.remote.transact(6, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void stopSwipePipToHome(int taskId, ComponentName componentName,
                    Rect destinationBounds, SurfaceControl overlay) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.pip.IPip");
                    obtain.writeInt(taskId);
                    writeOptional(obtain, componentName);
                    writeOptional(obtain, destinationBounds);
                    writeOptional(obtain, overlay);
                    this.remote.transact(7, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            private static void writeOptional(Parcel parcel, android.os.Parcelable value) {
                if (value != null) {
                    parcel.writeInt(1);
                    value.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
            }
        }
    }
}
