/*
 * Applies freshly fetched Firebase Remote Config values and hands six of them to the app's
 * settings holders. Once the fetch task completes successfully, the fetched values are activated
 * first. Each JSON-like string is then read by key and passed to its helper in a fixed order: ad
 * slots, discovery, main recommendations, rewarded ads, default tab name and push control. A
 * failed task, or an exception thrown at any point, only produces a log line when debug logging is
 * on.
 */
package com.transsion.theme.config;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.transsion.theme.ad.AdSlotHelper;
import com.transsion.theme.ad.RewardedAdHelper;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.ThemeTabHelper;
import com.transsion.theme.discovery.helper.DiscoveryConfigHelper;
import com.transsion.theme.mainrec.MainRecHelper;
import app.fcm.FcmController;

/**
 * Keeps no state of its own: every value comes from the FirebaseRemoteConfig singleton, and every
 * destination is a static helper or a singleton.
 */
public class RemoteConfigListener implements OnCompleteListener<Void> {

    @Override
    public void onComplete(Task<Void> task) {
        try {
            if (task.isSuccessful()) {
                // Activation has to happen before the reads below, because getString returns the
                // activated values; without it the helpers would receive the previously active
                // config.
                FirebaseRemoteConfig.getInstance().activateFetched();
                Context mContext = ThemeManager.getContext();
                // With no application context nothing is saved, but the activation above has
                // already taken effect, so the values stay available through FirebaseRemoteConfig.
                if(mContext == null) {
                    return;
                }
                // Each string is passed through unparsed; interpreting it, including an empty
                // value for a missing key, is up to the receiving helper.
                String slotinfo = FirebaseRemoteConfig.getInstance().getString("ssp_adslot_info");
                AdSlotHelper.saveConfig(mContext, slotinfo);
                if (DebugConfig.enabled) {
                    Log.d("ConfigListener", "get slot config success "+"slot_info="+slotinfo);
                }

                String dsy_config = FirebaseRemoteConfig.getInstance().getString("discovery_config");
                DiscoveryConfigHelper.saveConfig(mContext, dsy_config);
                if (DebugConfig.enabled) {
                    Log.d("ConfigListener", "get dsy config success "+"dsy_config="+dsy_config);
                }

                String main_res_config = FirebaseRemoteConfig.getInstance().getString("main_rec_config");
                MainRecHelper.saveConfig(mContext, main_res_config);
                if (DebugConfig.enabled) {
                    Log.d("ConfigListener", "get dsy config success "+"main_res_config="+main_res_config);
                }

                String rewarded_online_config = FirebaseRemoteConfig.getInstance().getString("ad_config_tornetra");
                RewardedAdHelper.getInstance().saveConfig(mContext, rewarded_online_config);
                if (DebugConfig.enabled) {
                    Log.d("ConfigListener", "get rewarded config success " + "rewarded_online_config=" + rewarded_online_config);
                }

                String tab_online_config = FirebaseRemoteConfig.getInstance().getString("online_tab_info");
                ThemeTabHelper.setDefaultTabName(mContext, tab_online_config);
                if (DebugConfig.enabled) {
                    Log.d("ConfigListener", "get tab config success " + "tab_online_config=" + tab_online_config);
                }

                String push_online_config = FirebaseRemoteConfig.getInstance().getString("push_control_info");
                FcmController.savePushControl(mContext, push_online_config);
                if (DebugConfig.enabled) {
                    Log.d("ConfigListener", "get push config success " + "push_online_config=" + push_online_config);
                }
            } else {
                // The task's exception is only logged; nothing is retried here and no helper is
                // called.
                if (DebugConfig.enabled) {
                    Log.e("ConfigListener", "get config failed. exception:" + task.getException());
                }
            }
        } catch (Exception e) {
            if(DebugConfig.enabled) {
                Log.e("ConfigListener", "onComplete exception:" + e);
            }
        }
    }
}
