/*
 * Keeps a static list of weakly held SexLabelListener callbacks and a private preferences file,
 * SEX_LABEL, that holds an int under the key sex_label. Saving does not notify anyone, so
 * notifyListeners is a separate call that pushes the value to each live listener as a float.
 */
package app.sexlabel;

import android.content.Context;
import android.content.SharedPreferences;

import app.systembar.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class SexLabelManager {
    /**
     * Weak references let listeners be collected without unregistering. Cleared entries are pruned
     * during notification.
     */
    private static ArrayList<WeakReference<SexLabelListener>> listeners = new ArrayList();

    public static SharedPreferences getPrefs(Context context) {
        return ScreenUtils.getStorageContext(context, "SEX_LABEL").getSharedPreferences("SEX_LABEL", Context.MODE_PRIVATE);
    }

    public static void notifyListeners(int intValue) {
        Iterator<WeakReference<SexLabelListener>> it = listeners.iterator();
        while (it.hasNext()) {
            WeakReference next = it.next();
            // it.remove() drops dead entries during iteration without a
            // ConcurrentModificationException.
            if (next == null) {
                it.remove();
            } else {
                SexLabelListener sexLabelListener = (SexLabelListener) next.get();
                if (sexLabelListener == null) {
                    it.remove();
                } else {
                    sexLabelListener.onSexLabelChanged((float) intValue);
                }
            }
        }
    }

    public static void saveSexLabel(Context context, int intValue) {
        ScreenUtils.getStorageContext(context, "SEX_LABEL").getSharedPreferences("SEX_LABEL", Context.MODE_PRIVATE).edit().putInt("sex_label", intValue).apply();
    }
}
