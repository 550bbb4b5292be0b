package com.transsion.xlauncher.setting;

import static com.transsion.xlauncher.setting.SettingsActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.widget.CompoundButton;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherTest;
import com.android.launcher3.compat.UserHandleCompat;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.settingbase.PreferenceAdapter;
import com.transsion.xlauncher.library.settingbase.SwitchPreferenceItem;
import com.transsion.xlauncher.unread.UnreadBadgeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Nothing in the built app opens the unread badge page (only the search's settings list of another
 * version names it), so it is opened by the intent ChildSettingsActivity.startSelf sends.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadBadgeSettingsFragmentTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    @After
    public void forgetTheSwitches() {
        // The reload the switch asks for runs on the loader thread; the switches are process-wide.
        LauncherTest.runLoader();
        app.getSharedPreferences("unread_badge_state", 0).edit().clear().commit();
        UnreadBadgeHelper.refreshAllUnreadBadgeStates(app);
    }

    @Test
    public void anAppsBadgeSwitchTurnsItsBadgeOffAndIsKept() {
        LauncherTest.installApp(app, "com.example.mail", "com.example.mail.Main");
        Launcher launcher = LauncherTest.openHome(app);
        int user = UserHandleCompat.myUserHandle().hashCode();

        ChildSettingsActivity.startSelf(launcher, "UnreadBadgeSettings");
        ChildSettingsActivity page = Robolectric.buildActivity(ChildSettingsActivity.class,
                nextStarted(launcher)).setup().get();
        assertTrue(page.getFragmentManager().findFragmentByTag("UnreadBadgeSettings")
                instanceof UnreadBadgeSettingsFragment);
        View row = row(page, "com.example.mail");
        CompoundButton toggle = row.findViewById(R.id.switch_button);
        assertTrue("badges are on until turned off", toggle.isChecked());

        row.performClick();

        assertFalse(toggle.isChecked());
        assertFalse(UnreadBadgeHelper.getUnreadBadgeState("com.example.mail", user));
        UnreadBadgeHelper.refreshAllUnreadBadgeStates(app);
        assertFalse("the choice is stored", UnreadBadgeHelper.getUnreadBadgeState("com.example.mail", user));
    }

    private static View row(ChildSettingsActivity page, String packageName) {
        RecyclerView list = page.findViewById(R.id.list);
        PreferenceAdapter adapter = (PreferenceAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof SwitchPreferenceItem && packageName.equals(adapter.getItem(i).key)) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        fail("no row for " + packageName);
        return null;
    }
}
