package foundation.kit.core.apps;

import android.content.Context;

import com.android.launcher3.util.ComponentKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.config2.AppsLayoutConfig;

/**
 * The apps the device's configuration lists for the all-apps view, in configured order.
 */
public class PresetApps {

    public static ArrayList<ComponentKey> loadKeys(Context context) {
        ArrayList<ComponentKey> keys = new ArrayList<>();
        LinkedHashMap<String, String> configured = AppsLayoutConfig.getAllAppsList(context);
        if (configured != null) {
            for (String keyString : configured.keySet()) {
                ComponentKey key = ComponentKey.fromString(context, keyString);
                if (key != null) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }
}
