package com.transsion.xlauncher.iconstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherTest;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.theme.model.ThemeUtils;

import i.g.x.p.color.ThemedIconHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Nothing in the app opens the icon style screen (it is declared only), so it is opened by its
 * intent, as another app of the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class IconStyleSettingActivityTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
        // The theme folders are kept once found (an earlier test's would hold its own themes), and
        // an apply that an earlier test left running would refuse this one.
        BuildFlags.codename = null;
        BuildFlags.product = null;
        BuildFlags.manufacturer = null;
        ThemeManager.setThemeLoading(false);
    }

    @After
    public void letTheApplyFinish() {
        LauncherTest.runLoaderUntil(() -> !ThemeManager.isThemeLoading());
        ThemeManager.setThemeLoading(false);
        // A picked shape is kept for the icons of the whole process.
        ThemedIconHelper.setIconDrawable(null);
    }

    @Test
    public void aDownloadedThemeIsListedAndChoosingItAppliesIt() throws Exception {
        downloadTheme("Blue.xth");

        IconStyleSettingActivity screen = Robolectric.buildActivity(IconStyleSettingActivity.class,
                new Intent().setClassName(app, IconStyleSettingActivity.class.getName())).setup().get();
        RecyclerView list = screen.findViewById(R.id.icon_style_list);
        LauncherTest.runLoaderUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("the theme's style is offered", 1, list.getAdapter().getItemCount());

        View row = row(list, 0);
        assertEquals("Blue", ((TextView) row.findViewById(R.id.style_name)).getText().toString());
        row.performClick();
        assertTrue("the chosen style is marked", row.findViewById(R.id.style_outline).isSelected());
        LauncherTest.runLoaderUntil(() -> !ThemeManager.isThemeLoading());

        assertFalse(ThemeManager.isThemeLoading());
        String using = FileUtil.getThemeUsingFilePath(app);
        assertTrue("the theme in use is a copy of the chosen file: " + using, using.endsWith("Blue.xth"));
        assertTrue(new File(using).exists());
    }

    @Test
    public void aStyleIsAppliedOnceTheHomeScreenHasLoaded() throws Exception {
        downloadTheme("Green.xth");
        LauncherTest.openHome(app);

        IconStyleSettingActivity screen = Robolectric.buildActivity(IconStyleSettingActivity.class,
                new Intent().setClassName(app, IconStyleSettingActivity.class.getName())).setup().get();
        RecyclerView list = screen.findViewById(R.id.icon_style_list);
        LauncherTest.runLoaderUntil(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).performClick();
        LauncherTest.runLoaderUntil(() -> !ThemeManager.isThemeLoading());

        assertTrue(FileUtil.getThemeUsingFilePath(app).endsWith("Green.xth"));
    }

    @Test
    public void thePickedShapeKeepsItsMarkWhenItsRowScrollsAwayAndBack() {
        // The shapes are listed once the style manager has read them.
        IconStyleManager.getInstance().init(app);
        IconStyleSettingActivity screen = Robolectric.buildActivity(IconStyleSettingActivity.class,
                new Intent().setClassName(app, IconStyleSettingActivity.class.getName())).setup().get();
        RecyclerView shapes = screen.findViewById(R.id.icon_shape_list);
        // No rows kept aside: a row that leaves the list is rebound to the next one coming in.
        shapes.setItemViewCacheSize(0);
        int last = shapes.getAdapter().getItemCount() - 1;
        row(shapes, 0);
        // One shape fills the list's width: each scroll brings the next one in.
        shapes.scrollToPosition(1);
        row(shapes, 1).performClick();
        assertOnlyMarked(shapes, 1);

        for (int i = 0; i < last; i++) {
            shapes.scrollBy(1080, 0);
            assertOnlyMarked(shapes, 1);
        }
        for (int i = 1; i < last; i++) {
            shapes.scrollBy(-1080, 0);
            assertOnlyMarked(shapes, 1);
        }
        assertTrue("the picked shape is marked again",
                shapes.findViewHolderForAdapterPosition(1).itemView.isSelected());
    }

    private static void assertOnlyMarked(RecyclerView list, int picked) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getChildAdapterPosition(child);
            assertEquals("shape " + position, position == picked, child.isSelected());
        }
    }

    /** A theme file in the themes folder, with storage granted and room to apply it. */
    private void downloadTheme(String fileName) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 200 MB free: a theme is applied only with at least 100 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 51_200, 51_200);
        File theme = new File(ThemeUtils.getThemeDir(app), fileName);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(theme))) {
            zip.putNextEntry(new ZipEntry("theme.xml"));
            zip.write("<theme/>".getBytes());
        }
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
