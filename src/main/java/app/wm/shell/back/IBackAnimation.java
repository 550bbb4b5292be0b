package app.wm.shell.back;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the shell's back animation; the launcher only holds it.
 */
public interface IBackAnimation extends IInterface {

    abstract class BackAnimationStub extends android.os.Binder implements IBackAnimation {

        /**
         * Null in gives null out. A local IBackAnimation is returned directly, and anything else is
         * wrapped in a proxy.
         */
        public static IBackAnimation asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.android.wm.shell.back.IBackAnimation");
            if (iInterface == null || !(iInterface instanceof IBackAnimation)) {
                return new BackAnimationProxy(iBinder);
            }
            return (IBackAnimation) iInterface;
        }

        private static class BackAnimationProxy implements IBackAnimation {
            private IBinder remote;

            BackAnimationProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
