package com.transsion.xlauncher.applist.loader;

import java.util.Comparator;

public final class AppInfoComparator implements Comparator {
	public static final AppInfoComparator INSTANCE = new AppInfoComparator();

	private AppInfoComparator() {
	}

	@Override
	public final int compare(Object obj, Object obj2) {
		if (obj == obj2) {
			return 0;
		}
		if (obj == null) {
			return -1;
		}
		return obj2 == null ? 1 : ((AppListItem) obj).name.compareTo(((AppListItem) obj2).name);
	}
}
