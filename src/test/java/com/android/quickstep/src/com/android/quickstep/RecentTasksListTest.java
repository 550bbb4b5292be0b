package com.android.quickstep.src.com.android.quickstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.test.core.app.ApplicationProvider;

import com.android.quickstep.src.com.android.quickstep.util.TaskGroup;
import com.android.systemui.shared.system.KeyguardManagerCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentTasksListTest {

    private static ActivityManager.RecentTaskInfo task(int id, String pkg) {
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.taskId = id;
        info.userId = Process.myUserHandle().getIdentifier();
        info.baseIntent = new Intent().setComponent(new ComponentName(pkg, pkg + ".Main"));
        return info;
    }

    @Test
    public void listsTheUsersRecentTasksOldestFirstUntilTheStackChanges() {
        Context context = ApplicationProvider.getApplicationContext();
        ActivityManager am = context.getSystemService(ActivityManager.class);
        // The system gives the most recent task first.
        shadowOf(am).setRecentTasks(Arrays.asList(task(3, "c.app"), task(2, "b.app"), task(1, "a.app")));
        RecentTasksList list = new RecentTasksList(Runnable::run, new KeyguardManagerCompat(context),
                new SystemUiProxy(context));

        List<ArrayList<TaskGroup>> results = new ArrayList<>();
        int firstId = list.loadTasks(false, results::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        ArrayList<TaskGroup> groups = results.get(0);
        assertEquals(3, groups.size());
        assertEquals(1, groups.get(0).task1.key.id);
        assertEquals("c.app", groups.get(2).task1.key.getPackageName());
        assertTrue(list.hasTask(2));
        assertFalse(list.hasTask(4));

        // A removed task is gone from the next load, which the stack change makes fresh.
        shadowOf(am).setRecentTasks(Arrays.asList(task(3, "c.app"), task(1, "a.app")));
        assertEquals(firstId, list.loadTasks(false, results::add));
        list.reset();
        int secondId = list.loadTasks(false, results::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(secondId > firstId);
        assertEquals(3, results.get(1).size());
        assertEquals(2, results.get(2).size());
        assertFalse(list.hasTask(2));
    }
}
