/*
 * When run, stores 1 for enabled or 0 for disabled under the given key in Settings.Secure. Writing
 * secure settings needs the WRITE_SECURE_SETTINGS permission.
 */
package app.launcher;

import android.content.Context;
import android.provider.Settings;

public final class VibrationSettingTask extends Object implements Runnable {
    public final Context context;
    public final boolean enabled;
    public void run() {
        int value = this.enabled?1:0;
        Settings.Secure.putInt(this.context.getContentResolver(), "itel_launcher_back_vibration", value);
    }

    //the constructor
    public VibrationSettingTask(Context context, boolean enabled) {
        super();
        this.context = context;
        this.enabled = enabled;
    }
}
