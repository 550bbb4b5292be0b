package account.sdk.lib.core.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Edits "AccountPrefs": edit() opens an editor, values go through editor, commit() saves them all. */
public class PrefsEditor {

    public final Context context;
    public final SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public PrefsEditor(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
    }

    /** Opens an editor, or keeps the one already open, so several edits go out in one commit. */
    public void edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
    }

    public void commit() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
