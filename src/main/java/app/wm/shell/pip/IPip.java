package app.wm.shell.pip;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the shell's picture-in-picture; the launcher only holds it.
 */
public interface IPip extends IInterface {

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
        }
    }
}
