/*
 * Supplier behind QueuedWorkHook's lazy queuedWorkClass: each get loads android.app.QueuedWork
 * through FrameworkInvoker, and the private constructor leaves instance as its only object.
 */
package app.layout;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

import java.util.function.Supplier;

public final class QueuedWorkSupplier implements Supplier {

    public static final QueuedWorkSupplier instance = new QueuedWorkSupplier();

    @Override
    public final Object get() {
        int mode = QueuedWorkHook.MODE;
        return FrameworkInvoker.loadClass("android.app.QueuedWork");
    }

    private QueuedWorkSupplier() {
    }
}
