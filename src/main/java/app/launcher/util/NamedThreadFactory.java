/*
 * Creates threads whose names join a prefix, a per-factory pool number and a per-thread counter;
 * every thread goes in the same group, is non-daemon and runs at normal priority.
 */
package app.launcher.util;

import app.util.CommonUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

// 自定义工厂类实现 ThreadFactory 接口
public class NamedThreadFactory implements ThreadFactory {

    /**
     * Shared by all factory instances, so two factories built with prefix "io" get the prefixes
     * "io1" and "io2", and the first one's threads are named "io11", "io12" and so on.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    //参数决定了所创建出的线程的名字
    public NamedThreadFactory(String namePrefix) {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = CommonUtils.newBuilderWithString(namePrefix).append(poolNumber.getAndIncrement()).toString();
    }

    @Override
    public Thread newThread(Runnable r) {
        // A stack size of 0 lets the VM use its default.
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        // A new thread copies its daemon status and priority from the thread that creates it, so
        // both are reset here to keep pool threads independent of the caller.
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
