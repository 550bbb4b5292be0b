package com.transsion.xlauncher.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.util.ThreadPools;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.view.card.SearchAppResultView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CustomerSearchActivityTest {

    @Test
    public void typingFindsTheInstalledAppAndATapOpensIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName notes = installApp(app, "org.example.notes", "org.example.notes.Main", "Notes");
        CustomerSearchActivity activity = openSearch(app);

        ((EditText) activity.findViewById(R.id.et_search)).setText("notes");
        idle();

        SearchAppResultView card = find(activity.getWindow().getDecorView(), SearchAppResultView.class);
        assertNotNull(card);
        assertEquals(View.VISIBLE, card.getVisibility());
        RecyclerView list = card.findViewById(R.id.x_gv_gs_recycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.x_tv_search_name)).getText().toString();
        assertTrue(name, name.toLowerCase().contains("notes"));

        row.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(notes, opened.getComponent());
    }

    private static CustomerSearchActivity openSearch(Application app) throws InterruptedException {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClassName(app, Launcher.class.getName());
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        idle();
        SearchHelper.startSearchWithAnimation(launcher, 0);
        Intent search = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(search, 0);
        assertEquals(CustomerSearchActivity.class.getName(), target.activityInfo.name);
        CustomerSearchActivity activity = Robolectric.buildActivity(CustomerSearchActivity.class, search)
                .setup().get();
        idle();
        return activity;
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the model's worker, the search's background tasks and the main thread until quiet. */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(ThreadPools.WORKER.getLooper()).idle();
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static ComponentName installApp(Application app, String pkg, String cls, String label) {
        ComponentName cn = new ComponentName(pkg, cls);
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = cls;
        ai.exported = true;
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = pkg;
        ai.applicationInfo.nonLocalizedLabel = label;
        ai.applicationInfo.enabled = true;
        ai.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        ClassLoader loader = CustomerSearchActivityTest.class.getClassLoader();
        Object internal = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(loader, "android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, ai),
                ClassParameter.from(ReflectionHelpers.loadClass(loader, "android.content.pm.IncrementalStatesInfo"), null),
                ClassParameter.from(android.os.UserHandle.class, Process.myUserHandle()));
        LauncherActivityInfo lai = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(android.content.Context.class, app),
                ClassParameter.from(internal.getClass(), internal));
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), lai);
        return cn;
    }
}
