package app.wm.shell.recents;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the shell's recent tasks; the launcher only holds it.
 */
public interface IRecentTasks extends IInterface {

    abstract class RecentTasksStub extends android.os.Binder implements IRecentTasks {

        /**
         * Null in gives null out. A local IRecentTasks is returned directly, and anything else is
         * wrapped in a proxy.
         */
        public static IRecentTasks asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.android.wm.shell.recents.IRecentTasks");
            if (iInterface == null || !(iInterface instanceof IRecentTasks)) {
                return new RecentTasksProxy(iBinder);
            }
            return (IRecentTasks) iInterface;
        }

        private static class RecentTasksProxy implements IRecentTasks {
            private IBinder remote;

            RecentTasksProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
