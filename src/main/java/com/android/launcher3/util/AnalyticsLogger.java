/*
 * Builds Bundles of event parameters and posts them through AthenaTracker under id 1044 as click,
 * exposure or cloud-file events. Each method is static and stateless, so calls need no order.
 */
package com.android.launcher3.util;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import analytics.AthenaTracker;
import app.util.CommonUtils;

public class AnalyticsLogger {
    public static void logClick(int position, String title, String pck, int model) {
        Bundle bundle = new Bundle();
        // The value key encodes the model and position: model 13 with position 3 gives "FL_A_X_3",
        // and any other model gives "FL_G_X_3".
        bundle.putString("value", "FL_" + (model == 13 ? "A" : "G") + "_X_" + position);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package", pck);
            bundle.putString("extraValue", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title goes in as buttonType even when it is null.
        bundle.putString("buttonType", title);
        AthenaTracker.postEvent(1044, "ps_common_click", bundle);
    }


    public static void logExposure(int position, String pck, int mastrix, int reqType, int model) {
        Bundle bundle = new Bundle();
        bundle.putString("value", "FL_" + (model == 13 ? "A" : "G") + "_X_" + position);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package", pck);
            // Besides the package, exposure events also record the item type and the request type
            // as "from".
            jsonObject.put("itemType", mastrix);
            jsonObject.put("from", reqType);
            bundle.putString("extraValue", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AthenaTracker.postEvent(1044, "ps_common_exposure", bundle);
    }

    public static void logCloudFileTech(int h1t, int type, String title, String pck) {
        // Only "t" is always set; "s" is added only when type is 0 or more, so -1 means no type,
        // and "c" and "m" only when title or pck is non-empty.
        Bundle bundle = CommonUtils.newBundleInt("t", h1t);
        if (type > -1) {
            bundle.putInt("s", type);
        }
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("c", title);
        }
        if (!TextUtils.isEmpty(pck)) {
            bundle.putString("m", pck);
        }
        if (!TextUtils.isEmpty("")) {
            bundle.putString("l_s", "");
        }
        if (!TextUtils.isEmpty("")) {
            bundle.putString("l_n", "");
        }
        AthenaTracker.postEvent(1044, "ps_cloud_file_lc_tech", bundle);
    }
}
