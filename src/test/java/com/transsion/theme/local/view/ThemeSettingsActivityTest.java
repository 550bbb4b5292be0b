package com.transsion.theme.local.view;

import static com.transsion.theme.ThemeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.diy.ui.ThemeLocalListAdapter;
import com.transsion.theme.theme.model.ThemeUtils;
import com.transsion.theme.theme.model.ThemeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The local themes page (opened by the store's "local" entry and the side menu): it lists the
 * downloaded themes, leaves a paid theme's file out, and deletes the themes the user picks.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsActivityTest {

    private static ThemeBean find(ThemeLocalListAdapter adapter, File file) {
        for (ThemeBean theme : adapter.getThemes()) {
            if (file.getPath().equals(theme.getPath())) {
                return theme;
            }
        }
        return null;
    }

    @Test
    public void listsDownloadedThemesAndDeletesThePickedOne() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File dir = new File(ThemeUtils.getThemeDir(context));
        File free = new File(dir, "Blue_Ocean_101.xth");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(free))) {
            zip.putNextEntry(new ZipEntry("icons.xml"));
            zip.write("<icons/>".getBytes("UTF-8"));
            zip.closeEntry();
        }
        File paid = new File(dir, "Golden_Hour_103.xth");
        assertTrue(FileUtil.writeWithPaidHeader(free, paid));

        ThemeSettingsActivity activity = Robolectric.buildActivity(ThemeSettingsActivity.class,
                new Intent(context, ThemeSettingsActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.theme_list);
        waitFor("the local themes", () -> list.getAdapter() != null
                && find((ThemeLocalListAdapter) list.getAdapter(), free) != null);
        ThemeLocalListAdapter adapter = (ThemeLocalListAdapter) list.getAdapter();
        assertEquals(null, find(adapter, paid));

        ThemeBean picked = find(adapter, free);
        assertNotNull(picked);
        adapter.setEditMode(true, picked);
        adapter.deleteSelected();
        waitFor("the delete", () -> find(adapter, free) == null);
        assertFalse(free.exists());
        assertTrue(paid.exists());
    }
}
