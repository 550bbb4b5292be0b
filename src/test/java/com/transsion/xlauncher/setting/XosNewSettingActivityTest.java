package com.transsion.xlauncher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppState;
import com.transsion.itel.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class XosNewSettingActivityTest {

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    /** The screen shows its nine entries, titled by type, as a fixed grid of three rows of three. */
    @Test
    public void nineEntriesFillAFixedThreeColumnGrid() {
        LauncherAppState.getInstance();
        XosNewSettingActivity activity = Robolectric.buildActivity(XosNewSettingActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.new_setting_rv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());

        assertEquals(9, grid.getChildCount());
        String[] titles = {"Widgets", "Calendar", "Notification badges", "Desktop grid", "App drawer",
                "Drawer layout", "Wallpaper scrolling", "Desktop transition", "Scroll behavior"};
        for (int i = 0; i < titles.length; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(titles[i], ((TextView) cell.findViewById(R.id.new_setting_item_title)).getText().toString());
            assertEquals("column of " + titles[i], grid.getChildAt(i % 3).getLeft(), cell.getLeft());
            assertEquals("row of " + titles[i], grid.getChildAt(i / 3 * 3).getTop(), cell.getTop());
        }
        assertEquals(grid.getChildAt(1).getWidth(), grid.getChildAt(0).getWidth());
        assertFalse(grid.getLayoutManager().canScrollVertically());
        assertFalse(grid.getLayoutManager().canScrollHorizontally());
    }
}
