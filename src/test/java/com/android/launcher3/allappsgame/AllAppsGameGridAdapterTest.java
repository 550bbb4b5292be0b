package com.android.launcher3.allappsgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AllAppsGameGridAdapterTest {

    private static AppInfo app(String title) {
        AppInfo app = new AppInfo();
        app.title = title;
        app.componentName = new ComponentName("pkg." + title.toLowerCase(), "pkg.Main");
        app.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(app.componentName);
        return app;
    }

    @Test
    public void aTapOnAnAppIconOfTheListStartsThatApp() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        AlphabeticalAppsGameList list = new AlphabeticalAppsGameList(launcher);
        // As the all-apps container makes it: the launcher hears the icons' clicks.
        AllAppsGameGridAdapter adapter = new AllAppsGameGridAdapter(launcher, list, null, launcher, null);
        list.setAdapter(adapter);
        adapter.setSpanCount(4);
        list.setColumnCount(4);
        list.setAllApps(Arrays.asList(app("Apple"), app("banana")));

        RecyclerView recycler = new RecyclerView(launcher);
        recycler.setLayoutManager(adapter.getLayoutManager());
        recycler.setAdapter(adapter);
        FrameLayout root = new FrameLayout(launcher);
        root.addView(recycler, new FrameLayout.LayoutParams(1080, 2000));
        ((ViewGroup) launcher.getWindow().getDecorView()).addView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);

        BubbleTextView banana = null;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            BubbleTextView icon = recycler.getChildAt(i).findViewById(com.transsion.itel.launcher.R.id.icon);
            if (icon != null && icon.getTag() instanceof AppInfo
                    && "banana".equals(((AppInfo) icon.getTag()).getTitle())) {
                banana = icon;
            }
        }
        assertNotNull("the list shows banana's icon", banana);

        banana.performClick();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName("pkg.banana", "pkg.Main"), started.getComponent());
    }
}
