/*
 * Stand-in for androidx.window:window-java (not served): hands the layout changes of an activity's
 * window, which WindowInfoTracker gives as a Kotlin Flow, to Java listeners.
 */
package androidx.window.java.layout;

import android.app.Activity;

import androidx.core.util.Consumer;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowKt;

public class WindowInfoTrackerCallbackAdapter {

    private final WindowInfoTracker tracker;
    private final Map<Consumer<WindowLayoutInfo>, Job> jobs = new ConcurrentHashMap<>();

    public WindowInfoTrackerCallbackAdapter(WindowInfoTracker tracker) {
        this.tracker = tracker;
    }

    /** Each layout of the activity's window goes to the consumer, run by the executor. */
    public void addWindowLayoutInfoListener(Activity activity, Executor executor, Consumer<WindowLayoutInfo> consumer) {
        Function2<WindowLayoutInfo, kotlin.coroutines.Continuation<? super Unit>, Object> deliver = (info, continuation) -> {
            executor.execute(() -> consumer.accept(info));
            return Unit.INSTANCE;
        };
        Job job = FlowKt.launchIn(FlowKt.onEach(tracker.windowLayoutInfo(activity), deliver),
                CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()));
        Job old = jobs.put(consumer, job);
        if (old != null) {
            old.cancel(null);
        }
    }

    public void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer) {
        Job job = jobs.remove(consumer);
        if (job != null) {
            job.cancel(null);
        }
    }
}
