package com.transsion.xlauncher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.widget.IslSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class IslDateSettingsActivityTest {

    private static void pick(View row, int item) {
        row.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
    }

    @Test
    public void theCorrectedCalendarShowsItsDayOffsetWhichIsStored() {
        Application app = ApplicationProvider.getApplicationContext();
        IslDateSettingsActivity page = Robolectric.buildActivity(IslDateSettingsActivity.class,
                new Intent(app, IslDateSettingsActivity.class)).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.rl_num).getVisibility());

        pick(page.findViewById(R.id.rl_name_spinner), 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_num).getVisibility());
        assertTrue(IslSettingsManager.isSwitchOn(page));

        pick(page.findViewById(R.id.rl_num_spinner), 2);
        assertEquals("-1", page.numberText.getText().toString());
        assertEquals(2, IslSettingsManager.getNumber(page));
        assertEquals(-1, IslSettingsManager.getType(page));
    }
}
