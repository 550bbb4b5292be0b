/*
 * Save handler for the DIY replace screen. It shows a saved toast and pushes the activity's icon
 * names into the active theme when that theme is zip-based. It then saves on a background thread.
 */
package com.transsion.theme.local.view;

import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.uiengine.theme.plugin.XThemeImpl;
import com.transsion.uiengine.theme.plugin.ZipXTheme;
import com.transsion.uiengine.theme.plugin.interf.IXThemePlugin;

import app.launcher.util.AppHelper;

class DiySaveClickListener implements View.OnClickListener {
    final DIYReplaceActivity activity;

    DiySaveClickListener(DIYReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String diy_saved = activity.getResources().getString(R.string.diy_saved);
        // The toast is skipped when the app context has not been set, and it is shown before the
        // save thread starts.
        if (ThemeManager.getAppContext() != null) {
            AppHelper.showToast(ThemeManager.getAppContext(), diy_saved, 1);
        }
        XThemeImpl theme = XThemeAgent.getInstance().getXthemeImpl();
        if (theme != null) {
            IXThemePlugin themePlugin = theme.getIXThemePlugin();
            // Only a ZipXTheme plugin gets the icon name update; with any other plugin, zipTheme
            // is left as it was.
            if (themePlugin != null && themePlugin instanceof ZipXTheme) {
                activity.zipTheme = ((ZipXTheme) theme.getIXThemePlugin());
                activity.zipTheme.updateThemeIconNames(activity.iconNames);
            }
        }
		// Icon mode saves through IconSaveTask and every other mode through ReplaceRunnable. Each
		// runs on its own named thread, so the click returns at once.
		if (activity.isIconMode)
		{
			new Thread(new IconSaveTask(activity), "TM-saveIconTask").start();
		}else
		{
			new Thread(new ReplaceRunnable(activity), "TM-saveXMLTask").start();
		}
    }
}
