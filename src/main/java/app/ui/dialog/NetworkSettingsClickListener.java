/*
 * Opens the system wireless settings screen from the dialog button. If starting that activity
 * throws, for example because no activity handles the action, it opens the Wi-Fi settings screen
 * instead.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class NetworkSettingsClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public NetworkSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            context.startActivity(intent);
        } catch (Exception ignored) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            context.startActivity(intent);
        }
    }
}
