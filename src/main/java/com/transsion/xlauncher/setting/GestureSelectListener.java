/*
 * Handles the pick from a folder-select dialog for one gesture: it takes the first chosen
 * shortcut, sets the holder's function from the stored function id, shows the shortcut's title on
 * the holder's menu item, saves the app's component and user as a setting string, then passes that
 * menu item to the fragment's removePreferences.
 */
package com.transsion.xlauncher.setting;

import android.content.ComponentName;

import androidx.annotation.NonNull;

import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.util.AppItem;
import com.transsion.xlauncher.folder.FolderSelectDialog;
import com.transsion.xlauncher.gesture.GestureFunction;

import java.util.ArrayList;

class GestureSelectListener implements FolderSelectDialog.OnSelectListener {
    final GestureSettingsFragment fragment;
    final int functionId;
    final GestureSettingsFragment.GestureItem holder;

    GestureSelectListener(GestureSettingsFragment fragment, GestureSettingsFragment.GestureItem holder, int functionId) {
        this.fragment = fragment;
        this.holder = holder;
        this.functionId = functionId;
    }

    @Override
    public void onSelect(@NonNull ArrayList<ShortcutInfo> selected) {
        // An empty selection leaves the holder untouched, and when several shortcuts come back
        // only the first is used.
        if (!selected.isEmpty()) {
            ShortcutInfo selectedItem = selected.get(0);
            String title = selectedItem.getString();
            holder.function = GestureFunction.getFunction(functionId);
            holder.menuItem.setSelectedText(title);
            ComponentName componentName = selectedItem.intent.getComponent();
            AppItem item = new AppItem(componentName, selectedItem.user);
            // With no component nothing is saved, though the function and title on the holder have
            // already been updated above.
            if (componentName != null) {
                holder.saveValue(item.toSettingString(fragment.getActivity()));
            }
            fragment.removePreferences(holder.menuItem);
        }
    }
}
