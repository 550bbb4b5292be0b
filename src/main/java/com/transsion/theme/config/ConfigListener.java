/*
 * Handles the end of a Firebase Remote Config fetch, matching a Task<Void>. On success it
 * activates the fetched values. When activation completes, it reads the ssp_adslot_info,
 * discovery_config and main_rec_config strings and passes each to the saveConfig of AdSlotHelper,
 * DiscoveryConfigHelper or MainRecHelper, with the application context. On failure it only logs
 * the exception, and only when debug logging is on.
 */
package com.transsion.theme.config;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.transsion.theme.ad.AdSlotHelper;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.discovery.config.DiscoveryConfigHelper;
import com.transsion.theme.mainrec.MainRecHelper;

import app.util.CommonUtils;

public class ConfigListener implements OnCompleteListener<Void> {
    public ConfigListener() {
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            // getString returns activated values, so the parameters are read in the activation
            // callback rather than straight after the fetch.
            FirebaseRemoteConfig.getInstance().activate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        // Runs whether or not activation succeeded, because the Boolean result of
                        // the task is never read.
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            //Slot info
                            String slotInfo = FirebaseRemoteConfig.getInstance().getString("ssp_adslot_info");
                            // The application context is fetched again and null-checked for each
                            // key. A null context skips the save, but the value is still logged.
                            if (FirebaseApp.getInstance().getApplicationContext() != null) {
                                AdSlotHelper.saveConfig(FirebaseApp.getInstance().getApplicationContext(), slotInfo);
                            }
                            if (DebugConfig.debugLogEnabled)
                                CommonUtils.logDebugConcat("get slot config success slot_info=", slotInfo, "ConfigListener");

                            //Discovery configuration
                            String dsyConfigStatic = FirebaseRemoteConfig.getInstance().getString("discovery_config");
                            if (FirebaseApp.getInstance().getApplicationContext() != null) {
                                DiscoveryConfigHelper.saveConfig(FirebaseApp.getInstance().getApplicationContext(), dsyConfigStatic);
                            }
                            if (DebugConfig.debugLogEnabled)
                                CommonUtils.logDebugConcat("get dsy config success dsy_config=", dsyConfigStatic, "ConfigListener");

                            //mainres configuration file
                            String mainResConfig = FirebaseRemoteConfig.getInstance().getString("main_rec_config");
                            if (FirebaseApp.getInstance().getApplicationContext() != null) {
                                MainRecHelper.saveConfig(FirebaseApp.getInstance().getApplicationContext(), mainResConfig);
                            }
                            if (DebugConfig.debugLogEnabled)
                                CommonUtils.logDebugConcat("get dsy config success main_res_config=", mainResConfig, "ConfigListener");
                        }
                    });
        } else {
            if (DebugConfig.debugLogEnabled)
                Log.e("ConfigListener", "get font config failed. exception:" + task.getException());
        }
    }

}
