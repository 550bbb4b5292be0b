package com.transsion.xlauncher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherTest;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.settingbase.PreferenceAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void letTheLoaderFinish() {
        // The home activity's model loads on its loader thread: the load ends within this test.
        LauncherTest.runLoader();
    }

    public static Launcher openLauncher() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(app.getPackageName());
        home.setClassName(app, app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        return Robolectric.buildActivity(Launcher.class, home).setup().get();
    }

    /** The intent the activity started last, routed through the manifest as the system would. */
    public static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        if (intent.getComponent() == null) {
            ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("the manifest takes " + intent.getAction(), info);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return intent;
    }

    /** Clicks the settings row with this title, as a tap on the list would. */
    public static void clickRow(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.list);
        PreferenceAdapter adapter = (PreferenceAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) != null && title.equals(adapter.getItem(i).title)) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        fail("no row " + title);
    }

    public static SettingsActivity openSettingsFromLauncher() {
        Launcher launcher = openLauncher();
        launcher.openLauncherSettings(false);
        Intent intent = nextStarted(launcher);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void launcherOpensSettingsWhoseEntriesOpenTheirChildPages() {
        SettingsActivity settings = openSettingsFromLauncher();
        String[][] pages = {
                {settings.getString(R.string.setting_title_gesture), "GestureSettings"},
                {settings.getString(R.string.setting_title_search), "SearchSettingsFragment"},
                {settings.getString(R.string.setting_list_others), "OtherSettings"},
                {settings.getString(R.string.xos_new_setting_appearance_setting), "AppearanceSettings"},
        };
        Class<?>[] fragments = {GestureSettingsFragment.class, SearchSettingsFragment.class,
                OtherSettingsFragment.class, AppearanceSettingsFragment.class};
        for (int i = 0; i < pages.length; i++) {
            clickRow(settings, pages[i][0]);
            Intent intent = nextStarted(settings);
            assertEquals(ChildSettingsActivity.class.getName(), intent.getComponent().getClassName());
            ChildSettingsActivity child = Robolectric.buildActivity(ChildSettingsActivity.class, intent).setup().get();
            Fragment shown = child.getFragmentManager().findFragmentByTag(pages[i][1]);
            assertTrue(pages[i][1], fragments[i].isInstance(shown));
            RecyclerView list = shown.getView().findViewById(R.id.list);
            assertTrue(pages[i][1] + " lists its items", list.getAdapter().getItemCount() > 0);
        }
    }

    @Test
    public void theIconSizeRowOfTheAppearancePageOpensTheSizeScreenWhichSavesTheChosenScale() {
        SettingsActivity settings = openSettingsFromLauncher();
        clickRow(settings, settings.getString(R.string.xos_new_setting_appearance_setting));
        ChildSettingsActivity appearance = Robolectric.buildActivity(ChildSettingsActivity.class,
                nextStarted(settings)).setup().get();
        clickRow(appearance, appearance.getString(R.string.setting_title_icon_size));
        Intent intent = nextStarted(appearance);
        assertEquals(IconSizeSettingActivity.class.getName(), intent.getComponent().getClassName());

        IconSizeSettingActivity sizes = Robolectric.buildActivity(IconSizeSettingActivity.class, intent).setup().get();
        sizes.sizeSeekBar.setProgress(2);
        assertEquals(1.1f, DynamicGridSettings.getIconSizeScale(sizes), 0.001f);
        assertTrue(sizes.previewLayout.getShortcutsAndWidgets().getChildCount() > 0);
    }
}
