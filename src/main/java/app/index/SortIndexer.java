/*
 * Sorts strings and Sortable items by section: each string maps to a section through a
 * locale-chosen IndexSource, sections rank by their position in the source's index list, and ties
 * fall back to case-insensitive text order. Looked-up sections are cached per string until clear()
 * is called.
 */
package app.index;

import android.content.Context;

import app.locale.IndexFactory;
import app.locale.LocaleCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SortIndexer {

	SortComparator comparator;
	private HashMap<String, String> cache = new HashMap<String, String>();

	ArrayList<String> order;
	public IndexSource source;

	public SortIndexer(Context context) {
		String loc = LocaleCodes.toCode(context.getResources().getConfiguration().locale);
		IndexFactory.setLocale(loc);
		source = IndexFactory.getSource();
		order = source.getIndexList();
		comparator = new SortComparator();
	}

	public void clear() {
		cache.clear();
	}

	/**
	 * Sections missing from the index list get -1 from indexOf, so they sort before all listed
	 * ones.
	 */
	public int compareByIndex(String a, String b) {
		int aInd = order.indexOf(getSectionOf(a));
		int bInd = order.indexOf(getSectionOf(b));

		if (aInd != bInd) {
			return aInd - bInd;
		}

		return a.compareToIgnoreCase(b);
	}

	public String getSectionOf(String str) {
		String index = cache.get(str);
		// The raw section is what gets cached, so the empty-to-"#" mapping below runs on every
		// call, cached or not.
		if (index == null) {
			index = source.getSection(str);
			cache.put(str, index);
		}

		// an empty section is shown as "#"
		if (index.equals(""))
			index = "#";

		return index;
	}

	public void sortList(List<? extends Sortable> list) {
		Collections.sort(list, comparator);
	}

	public static interface Sortable {
		String getString();
	}

	private class SortComparator implements Comparator {

		public SortComparator() {
		}
		public int compare(Object o1, Object o2) {
			return compareByIndex(((Sortable) o1).getString(), ((Sortable) o2).getString());
		}
	}


}
