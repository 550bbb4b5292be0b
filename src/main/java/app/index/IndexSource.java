/*
 * Gives ordered section labels and the section label for a string.
 */
package app.index;

import java.util.ArrayList;

public interface IndexSource {
	public abstract ArrayList<String> getIndexList();
	public abstract String getSection(String str);
}
