package app.memory;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.launcher3.util.ThreadPools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ActivityKillerTest {

    /**
     * A pass that leaves a stopped activity not yet due queues the next pass, even when its
     * onKillFinished runs on the main thread before the pass itself has returned.
     */
    @Test
    public void aPassLeavingAnActivityNotDueQueuesTheNextPass() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityKiller.updateActivityTime(activity, System.currentTimeMillis());
        Method killBgActivities = ActivityKiller.class.getDeclaredMethod("killBgActivities", long.class);
        killBgActivities.setAccessible(true);
        killBgActivities.invoke(null, 60_000L);
        Runnable pass = (Runnable) staticField("killRunnable").get(null);
        ThreadPools.WORKER.remove(pass);

        pass.run();

        assertTrue("the next pass is posted", ThreadPools.WORKER.getHandler().hasCallbacks(pass));
    }

    @After
    public void forgetTheActivities() throws Exception {
        Object pass = staticField("killRunnable").get(null);
        if (pass != null) {
            ThreadPools.WORKER.remove((Runnable) pass);
        }
        staticField("killRunnable").set(null, null);
        ((Set<?>) staticField("activityRefs").get(null)).clear();
    }

    private static Field staticField(String name) throws Exception {
        Field field = ActivityKiller.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
