/*
 * Base animator listener that holds shared static state: a handler on the main looper, an atomic
 * state counter that starts idle, and a map from name strings to runnables.
 */
package i.g.x.anim;

import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AnimatorBase extends AnimatorListenerAdapter {
    public static final int STATE_IDLE = 0;
    /** The flags an animator of the launcher starts with. */
    public static final int defaultFlags = 0;

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    protected static final Handler sWorker = new Handler(Looper.getMainLooper());

    protected static final AtomicInteger sCurrentState = new AtomicInteger(STATE_IDLE);
    protected static final HashMap<String, Runnable> sHandledRunnable = new HashMap<String, Runnable>();
}
