/*
 * Dialog that hands the context and both shortcut lists straight to FolderSelectDialog with the
 * fixed arguments false and 10, and adds no behaviour of its own.
 */
package com.transsion.xlauncher.setting;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.ShortcutInfo;
import com.transsion.xlauncher.folder.FolderSelectDialog;

import java.util.ArrayList;

public class AppFilterList extends FolderSelectDialog {
	public AppFilterList(@NonNull Context context, @Nullable ArrayList<ShortcutInfo> approvedList,
	                     @Nullable ArrayList<ShortcutInfo> disApprovedList) {
		super(context, approvedList, disApprovedList, false, 10);
	}

}
