/*
 * Orders AppListItem objects by their name field, using that field's own compareTo. A null item
 * sorts before any item, and an identical reference, including two nulls, compares equal.
 */
package com.transsion.xlauncher.applist.loader;

import java.util.Comparator;

public final class AppInfoComparator implements Comparator {
	public static final AppInfoComparator INSTANCE = new AppInfoComparator();

	private AppInfoComparator() {
	}

	@Override
	public final int compare(Object first, Object second) {
		if (first == second) {
			return 0;
		}
		if (first == null) {
			return -1;
		}
		// First is known to be non-null here, so a null second sorts after it.
		return second == null ? 1 : ((AppListItem) first).name.compareTo(((AppListItem) second).name);
	}
}
