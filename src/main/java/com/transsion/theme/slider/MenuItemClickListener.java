/*
 * Routes taps on drawer rows to the matching screen or action by the tapped MenuItem's id, after
 * closing the drawer through the host, which must be a MainActivity.
 */
package com.transsion.theme.slider;

import android.view.View;
import android.widget.AdapterView;

import com.transsion.theme.MainActivity;
import com.transsion.theme.local.view.LocalDiyActivity;
import com.transsion.theme.local.view.LocalVsActivity;
import com.transsion.theme.local.view.SettingActivity;
import com.transsion.theme.local.view.ThemeSettingsActivity;
import com.transsion.theme.local.view.WallpaperSettingActivity;
import com.transsion.theme.local.view.helpservices.HelpAndServicesActivity;
import com.transsion.theme.diy.ui.MenuItem;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final ThemeSliderMenu slider;

    MenuItemClickListener(ThemeSliderMenu slider) {
        this.slider = slider;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int headerPos, long id) {
        // The account header added with addHeaderView occupies position 0, so list positions run
        // one ahead of menuItems: tapping the first entry gives position 1 and index 0.
        MenuItem item = this.slider.menuItems.get(headerPos - 1);
        // Rows of any type other than 0 are ignored and leave the drawer open.
        if (item.getType() == 0) {
            ((MainActivity) this.slider.host).closeDrawer();
            switch (item.getId()) {
                case 0:
                    ThemeSliderMenu.openPage(this.slider, ThemeSettingsActivity.class);
                    return;
                case 1:
                    ThemeSliderMenu.openPage(this.slider, WallpaperSettingActivity.class);
                    return;
                case 2:
                    ThemeSliderMenu.openPage(this.slider, LocalDiyActivity.class);
                    return;
                // Id 3 opens fonts through initLocalResources, which may keep a dialog for release
                // to dismiss.
                case 3:
                    ThemeSliderMenu.initLocalResources(this.slider);
                    return;
                case 5:
                    ThemeSliderMenu.openMgzSettings(this.slider);
                    return;
                case 6:
                    ThemeSliderMenu.shareApp(this.slider);
                    return;
                case 7:
                    ThemeSliderMenu.openPage(this.slider, LocalVsActivity.class);
                    return;
                case 8:
                    ThemeSliderMenu.openPage(this.slider, SettingActivity.class);
                    return;
                case 9:
                    ThemeSliderMenu.openPage(this.slider, HelpAndServicesActivity.class);
                    return;
                // Ids with no case, such as 4, only close the drawer.
                default:
                    return;
            }
        }
    }
}
