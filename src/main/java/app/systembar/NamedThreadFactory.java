/*
 * Creates threads named from a caller-chosen prefix, a pool number and a per-factory thread
 * number. The pool counter is static, so each new factory gets the next number; the thread counter
 * belongs to one factory. Example: the first factory built with "io" names its threads "io11",
 * "io12", and so on.
 */
package app.systembar;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
	private static final AtomicInteger poolNumber = new AtomicInteger(1);
	private final ThreadGroup group;
	private final AtomicInteger threadNumber = new AtomicInteger(1);
	private final String namePrefix;

	public NamedThreadFactory(final String threadPoolIdentity) {
		SecurityManager s = System.getSecurityManager();
		// Uses the security manager's thread group when one is installed, otherwise the group of
		// the thread constructing the factory.
		group = (s != null) ? s.getThreadGroup() : Thread.currentThread()
				.getThreadGroup();
		namePrefix = threadPoolIdentity + poolNumber.getAndIncrement();
	}

	@Override
	public Thread newThread(final Runnable r) {
		Thread t = new Thread(group, r, namePrefix
				+ threadNumber.getAndIncrement(), 0);
		// New threads inherit daemon status and priority from their creator, so both are reset:
		// the threads are non-daemon at normal priority.
		if (t.isDaemon()) {
			t.setDaemon(false);
		}
		if (t.getPriority() != Thread.NORM_PRIORITY) {
			t.setPriority(Thread.NORM_PRIORITY);
		}
		return t;
	}

}
