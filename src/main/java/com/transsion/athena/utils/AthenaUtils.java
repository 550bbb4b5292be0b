package com.transsion.athena.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identity helpers of the analytics SDK.
 */
public class AthenaUtils {

    /** The app's own random analytics id, made once and kept. */
    public static synchronized String getVAID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("athena_ids", Context.MODE_PRIVATE);
        String vaid = prefs.getString("vaid", null);
        if (vaid == null) {
            vaid = UUID.randomUUID().toString();
            prefs.edit().putString("vaid", vaid).apply();
        }
        return vaid;
    }
}
