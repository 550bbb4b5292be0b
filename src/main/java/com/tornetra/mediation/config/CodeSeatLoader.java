/*
 * Reads a code seat's stored JSON from ConfigStore and parses it with Gson, returning null or
 * false instead of throwing when the entry is missing or cannot be parsed.
 */
package com.tornetra.mediation.config;

import android.text.TextUtils;

import com.tornetra.mediation.bean.CloudControlConfig;

import app.json.GsonUtils;

public class CodeSeatLoader {

    public static CloudControlConfig.CodeSeat loadCodeSeat(String codeSeatId) {
        try {
            // load the stored code seat JSON and parse it
            String codeSeatStr = ConfigStore.getInstance().getCodeSeatJson(codeSeatId);
            if (!TextUtils.isEmpty(codeSeatStr)) {
                return GsonUtils.fromJson(codeSeatStr, CloudControlConfig.CodeSeat.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isCloudControlEnabled(String codeSeatId) {
        try {
            // Unlike loadCodeSeat there is no empty-string check here; an exception from parsing
            // is caught below and yields false.
            CloudControlConfig.CodeSeat codeSeat = GsonUtils.fromJson(ConfigStore.getInstance().getCodeSeatJson(codeSeatId), CloudControlConfig.CodeSeat.class);
            if (codeSeat != null) {
                return codeSeat.getCloudControlEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
