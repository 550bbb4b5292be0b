/*
 * Opens the shared SelectDialog over shortcuts, passing the current selection and candidate list
 * unchanged, plus the fixed arguments false and 10.
 */
package com.transsion.xlauncher.setting;

import android.content.Context;

import com.android.launcher3.ShortcutInfo;
import com.transsion.xlauncher.folder.SelectDialog;

import java.util.ArrayList;

public class AppSelectDialog extends SelectDialog {

    public AppSelectDialog(Context context, ArrayList<ShortcutInfo> select, ArrayList<ShortcutInfo> items) {
        super(context, select, items, false, 10);
    }
}
