package com.android.launcher3.allappsgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.allapps.AllAppsItems;
import com.android.launcher3.allapps.AppListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseGridAdapterTest {

    private static AppInfo app(String title) {
        AppInfo app = new AppInfo();
        app.title = title;
        app.componentName = new ComponentName("pkg." + title.toLowerCase(), "pkg.Main");
        return app;
    }

    @Test
    public void iconsTakeOneColumnAndEverythingElseTheWholeRowWhileFilteredHeadersAreNotDrawn() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        AlphabeticalAppsGameList list = new AlphabeticalAppsGameList(launcher);
        BaseGridAdapter<RecyclerView.ViewHolder> adapter =
                new BaseGridAdapter<RecyclerView.ViewHolder>(launcher, list, null, null, null) {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    }
                };
        list.setAdapter(adapter);
        adapter.setSpanCount(4);
        list.setColumnCount(4);
        list.setAllApps(Arrays.asList(app("Apple"), app("banana")));

        List<AllAppsItems.AppItem> items = list.getItems();
        GridLayoutManager.SpanSizeLookup spans = adapter.getLayoutManager().getSpanSizeLookup();
        for (int i = 0; i < items.size(); i++) {
            boolean icon = AllAppsItems.isGridItem(items.get(i));
            assertEquals("item " + i, icon ? 1 : 4, spans.getSpanSize(i));
        }
        assertEquals(4, spans.getSpanSize(items.size()));
        assertEquals(AllAppsItems.TYPE_PADDING, adapter.getItemViewType(-1));

        // Not filtering: nothing is drawn over. Filtering: the section header's items are left out.
        assertFalse(adapter.shouldDrawItem(1));
        AppListUtils.AppListSection section = new AppListUtils.AppListSection();
        section.header = items.get(1);
        section.count = 2;
        adapter.setSection(section);
        adapter.setFiltering(true);
        assertFalse(adapter.shouldDrawItem(1));
        assertFalse(adapter.shouldDrawItem(2));
        assertTrue(adapter.shouldDrawItem(0));
        assertTrue(adapter.shouldDrawItem(3));
    }
}
