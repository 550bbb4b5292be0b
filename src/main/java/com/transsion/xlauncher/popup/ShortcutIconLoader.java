/*
 * Runnable that fetches an activity's shortcuts from DeepShortcutManager, filters and sorts them
 * through PopupPopulator, and builds a launcher ShortcutInfo with a badged icon for each of the
 * first maxCount. Each result is posted to the task's handler as a DeepShortcutBinder for the
 * matching view.
 */
package com.transsion.xlauncher.popup;

import android.content.Context;

import com.android.launcher3.ShortcutInfo;

import java.util.List;

public final class ShortcutIconLoader implements Runnable {

	public final PopupPopulator.PopupPopulateTask item;
	public final Context context;
	public final String packageName;
	public final int maxCount;

	public ShortcutIconLoader(PopupPopulator.PopupPopulateTask popupPopulateTask, Context context, String packageName, int count) {
		item = popupPopulateTask;
		this.context = context;
		this.packageName = packageName;
		maxCount = count;
	}

	@Override
	public final void run() {
		List popupItems = PopupPopulator.filterAndSortShortcuts(
				DeepShortcutManager.getInstance(context).getShortcutsForActivity(item.component, item.notificationData, item.user), packageName);
		int i = 0;
		// Stops at the smaller of the shortcut count and maxCount. The i-th entry goes to the i-th
		// entry of notificationViews with rank i, so that list must hold at least as many views as
		// are bound here.
		while (i < popupItems.size() && i < maxCount) {
			PopupEntry popupEntry = (PopupEntry) popupItems.get(i);
			ShortcutInfo si = new ShortcutInfo(popupEntry, context, true);

			si.setIcon(PooledIconFactory.createBadgedIcon(popupEntry, context, false));
			si.rank = i;
			item.handler.post(new PopupPopulator.DeepShortcutBinder(item.popupContainer, (DeepShortcutView) item.notificationViews.get(i), si, popupEntry));
			i++;
		}
	}
}
