package app.resources2;

import com.transsion.itel.launcher.R;

/**
 * The strings of the library views, under the names the library views use.
 */
public final class StringIds {
    public static final int activity_not_found = R.string.activity_not_found;
    public static final int anno_hegirae = R.string.anno_hegirae;

    private StringIds() {
    }
}
