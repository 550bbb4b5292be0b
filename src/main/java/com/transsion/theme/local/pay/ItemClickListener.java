/*
 * Handles taps on a paid-theme grid item. In select mode, a tap toggles the theme in the adapter's
 * shared selection list and its checkbox, then asks the hosting activity to refresh its selected
 * count. Outside select mode, it opens the local detail screen if the theme file exists on disk.
 * If the file is missing, it shows a no-network toast when offline, or otherwise opens the online
 * detail screen by theme id.
 */
package com.transsion.theme.local.pay;

import android.content.Intent;
import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.theme.theme.view.LocalNormalDetailActivity;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;

class ItemClickListener implements View.OnClickListener {
    final PaidThemeAdapter.PaidThemeViewHolder holder;
    final PaidThemeAdapter adapter;

    ItemClickListener(PaidThemeAdapter.PaidThemeViewHolder holder, PaidThemeAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, because the holder may have been rebound since it
        // was created, and it indexes the adapter's themes list directly.
        int position = holder.getLayoutPosition();
        ThemeBean theme = adapter.themes.get(position);
        if (adapter.selectMode) {
            // A theme in use cannot be selected, so in select mode a tap on it changes nothing.
            if (!theme.isUsing()) {
                if (!holder.checkBox.isChecked()) {
                    // This guard keeps the selection free of duplicates if the checkbox and the
                    // list ever disagree.
                    if (!adapter.selectedThemes.contains(theme))
                        adapter.selectedThemes.add(theme);
                    holder.checkBox.setChecked(true);
                } else {
                    adapter.selectedThemes.remove(theme);
                    holder.checkBox.setChecked(false);
                }
                ((PaidThemeActivity) adapter.context).updateSelectedCount();
            }

        } else {
            if (FileUtil.pathExists(theme.getPath())) {

                Intent intent = new Intent(adapter.context, LocalNormalDetailActivity.class);
                intent.putExtra("normalThemePath", theme.getPath());
                intent.putExtra("ThemeName", theme.getName());
                intent.putExtra("isPaid", true);
                intent.putExtra("isTrial", adapter.isTrial);
                intent.putExtra("resourceId", theme.getThemeId());
                // The preview size is only known after the adapter's preview task has decoded a
                // bitmap and stored it on the bean, so these extras are sent only when both values
                // are positive.
                if (theme.getPreWidth() > 0 && theme.getPreHeight() > 0) {
                    intent.putExtra("PreWidth", theme.getPreWidth());
                    intent.putExtra("PreHeight", theme.getPreHeight());
                }
                adapter.context.startActivity(intent);

            } else  if (!EnvironmentUtil.isNetworkConnected(adapter.context)) {
                ThemeUtils.showToastByCode(R.string.text_no_network);
            } else {
                Utilities2.startDetailActivity(adapter.context, ThemeOnlineDetailActivity.class, theme.getThemeId(), true);
            }
        }
    }
}
