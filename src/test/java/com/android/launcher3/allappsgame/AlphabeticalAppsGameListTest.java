package com.android.launcher3.allappsgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.allapps.AllAppsItems;
import com.android.launcher3.util.ComponentKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlphabeticalAppsGameListTest {

    private Launcher launcher;
    private AlphabeticalAppsGameList list;

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        list = new AlphabeticalAppsGameList(launcher);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return list.getItems().size();
            }
        });
        list.setColumnCount(4);
    }

    private static AppInfo app(String title) {
        AppInfo app = new AppInfo();
        app.title = title;
        app.componentName = new ComponentName("pkg." + title.toLowerCase(), "pkg.Main");
        return app;
    }

    private List<Integer> viewTypes() {
        List<Integer> types = new ArrayList<>();
        for (AllAppsItems.AppItem item : list.getItems()) {
            types.add(item.viewType);
        }
        return types;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (AllAppsItems.AppItem item : list.getItems()) {
            if (item.appInfo != null) {
                titles.add(item.appInfo.getTitle());
            }
        }
        return titles;
    }

    private List<String> sectionNames() {
        List<String> names = new ArrayList<>();
        for (AllAppsItems.SectionInfo section : list.getSectionHeaders()) {
            names.add(section.firstAppItem.sectionName);
        }
        return names;
    }

    @Test
    public void theFrequentRowAndTheLetterSectionsShowTheAppsSortedWithPaddedRows() {
        list.setAllApps(Arrays.asList(app("cherry"), app("Apple"), app("avocado"), app("banana"), app("Date")));

        List<String> sorted = Arrays.asList("Apple", "avocado", "banana", "cherry", "Date");
        List<String> twice = new ArrayList<>(sorted);
        twice.addAll(sorted);
        assertEquals(twice, titles());
        // the frequent apps' header, 5 apps and 3 cells completing two rows of 4; then the
        // A-Z header, the 5 apps and their padding
        assertEquals(Arrays.asList(AllAppsItems.TYPE_RECENT_HEADER, 1, 1, 1, 1, 1, 15, 15, 15,
                AllAppsItems.TYPE_APPS_HEADER, 1, 1, 1, 1, 1, 15, 15, 15), viewTypes());
        assertEquals(Arrays.asList("\u2661", "A", "B", "C", "D"), sectionNames());
        assertEquals(2, list.getSectionHeaders().get(1).numApps);
        // a row per header and two rows of icons under each
        assertEquals(6, list.getRowInfos().size());
        assertEquals("Date", list.getRowInfos().get(5).firstItem.appInfo.getTitle());
    }

    @Test
    public void pinnedAppsTakeTheirPlaceInTheFrequentRowBeforeTheOthersFillIt() {
        List<AppInfo> apps = new ArrayList<>();
        for (String t : new String[]{"Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot", "Golf", "Hotel", "India", "Zulu"}) {
            apps.add(app(t));
        }
        list.setAllApps(apps);
        list.setFilterItems(Arrays.asList(apps.get(9).getComponentKey()));

        List<String> frequent = titles().subList(0, 8);
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot", "Golf", "Zulu"), frequent);
    }

    @Test
    public void searchResultsKeepTheFilterOrderAndDropUnknownKeys() {
        AppInfo apple = app("Apple");
        AppInfo cherry = app("cherry");
        list.setAllApps(Arrays.asList(apple, app("banana"), cherry));

        ComponentKey unknown = new ComponentKey(new ComponentName("pkg.none", "pkg.Main"), null);
        list.setFilterComponents(new ArrayList<>(Arrays.asList(cherry.getComponentKey(), unknown, apple.getComponentKey())));

        assertEquals(Arrays.asList("cherry", "Apple"), titles());
        // no header and no padding while searching; the market row ends the results
        assertEquals(Arrays.asList(1, 1, AllAppsItems.TYPE_SEARCH_MARKET), viewTypes());

        list.setFilterComponents(new ArrayList<>(Arrays.asList(unknown)));
        assertTrue(list.isSearchResultEmpty());
        assertEquals(Arrays.asList(AllAppsItems.TYPE_EMPTY_SEARCH, AllAppsItems.TYPE_SEARCH_MARKET), viewTypes());

        // leaving the search brings the frequent row and the letters back
        list.setFilterComponents(null);
        assertEquals(AllAppsItems.TYPE_RECENT_HEADER, (int) viewTypes().get(0));
    }

    @Test
    public void anAppMovedToAnotherComponentIsListedOnce() {
        AppInfo apple = app("Apple");
        list.setAllApps(Arrays.asList(apple, app("banana")));

        apple.setComponent(launcher, new ComponentName("pkg.apple", "pkg.Other"));
        list.addApps(Arrays.asList(apple));

        assertEquals(2, list.getApps().size());
        assertEquals(Arrays.asList("Apple", "banana", "Apple", "banana"), titles());
    }
}
