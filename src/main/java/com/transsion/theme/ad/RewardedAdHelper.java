/*
 * Parses the rewarded-ad config from prefs into a bean once, then serves ids, retry count, enable
 * flag and priorities from it, and holds ads that callers hand in. fetchRemoteConfig pulls
 * ad_config_tornetra from Firebase Remote Config, and saveConfig keeps its rewarded_config member,
 * writing it to prefs and reparsing the bean only when it differs. Each config getter calls
 * loadBeanFromPrefs first, so it works before any fetch has finished. The getPriorityN getters
 * return null until loadPriorities has run.
 */
package com.transsion.theme.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.tornetra.xlauncher.ads.TorneTraAdHelper;
import com.transsion.theme.common.SharedPrefsUtils;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that holds the rewarded config, three ad-type priorities and the last
 * rewarded and rewarded-interstitial ads. The config comes from prefs
 * xTheme_pref/tornetra_rewarded_config and is refreshed from Firebase Remote Config.
 */
public class RewardedAdHelper {
    /**
     * Order that loadPriorities uses when the config gives fewer than three priority entries.
     */
    private static final String[] defaultPriority = {
            "rewardedInterstitial",
            "rewarded",
            "interstitial"};
    private RewardedAdBean rewardedAdBean;
    private String priority1;
    private String priority2;
    private String priority3;
    /**
     * Built once when the class loads; with the private constructor, getInstance is the only way
     * to reach it.
     */
    private static final RewardedAdHelper instance = new RewardedAdHelper();
    /**
     * Counts retries after failed fetches; reset to 0 when the network is down or the retries run
     * out.
     */
    private int retryCount = 0;

    public static RewardedAdHelper getInstance() {
        return instance;
    }

    private RewardedAdHelper() {

    }

    /**
     * Parses only while the bean is null, so once parsed, later pref changes reach it only through
     * saveConfig. Any exception, such as malformed JSON, is logged in debug builds and leaves the
     * bean null, so callers fall back to their defaults.
     */
    private void loadBeanFromPrefs(Context context) {
        try {
            if (rewardedAdBean == null) {
                String rewardedConfig = (String) SharedPrefsUtils.get(context,
                        "xTheme_pref", "tornetra_rewarded_config", "");
                // An empty or missing pref leaves the bean null, and the next call tries again.
                if (!TextUtils.isEmpty(rewardedConfig)) {
                    Gson gson = new Gson();
                    rewardedAdBean = gson.fromJson(rewardedConfig, RewardedAdBean.class);
                }
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("ThemeRewardedAdHelper", "getRewardedAdBean error:" + e);
            }
        }
    }

    // 插屏
    private RewardedInterstitialAd rewardedInterstitialAd;
    private String rewardedInterstitialId;

    public RewardedInterstitialAd getRewardedInterstitialAd() {
        return rewardedInterstitialAd;
    }

    public String getRewardedInterstitialId() {
        return rewardedInterstitialId;
    }

    //激励视频
    private RewardedAd rewardedAd;
    private String rewardedAdId;

    public RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public String getRewardedAdId() {
        return rewardedAdId;
    }

    /**
     * Returns an empty string when there is no bean or the bean has no interstitial section.
     */
    public String getInterstitialId(Context context) {
        loadBeanFromPrefs(context);
        if (rewardedAdBean != null) {
            InterstitialBean interstitial;
            if ((interstitial = rewardedAdBean.getInterstitial()) != null) {
                return interstitial.getId();
            }
        }
        return "";
    }

    public String getPriority1() {
        return priority1;
    }

    public String getPriority3() {
        return priority3;
    }

    public String getPriority2() {
        return priority2;
    }

    /**
     * Gives 2 only when no bean exists; a parsed bean without a retry key yields 0.
     */
    public int getRetry(Context context) {
        loadBeanFromPrefs(context);
        return rewardedAdBean != null ? rewardedAdBean.getRetry() : 2;
    }

    public String getRewardedId(Context context) {
        loadBeanFromPrefs(context);
        if (rewardedAdBean != null) {
            RewardedBean rewarded;
            if ((rewarded = rewardedAdBean.getRewarded()) != null) {
                return rewarded.getId();
            }
        }
        return "";
    }

    /**
     * Returns null, not the empty string, when the bean exists but its JSON lacked the key.
     */
    public String getRewardedInterstitialConfig(Context context) {
        loadBeanFromPrefs(context);
        return rewardedAdBean != null ? rewardedAdBean.getRewardedInterstitial() : "";
    }

    /**
     * Sets all three priorities in one pass. Example: a list of [rewarded, interstitial] has size
     * 2, fails the check, and all three take the defaults; entries past the third are ignored.
     */
    public void loadPriorities(Context context) {
        loadBeanFromPrefs(context);
        List<String> priority;
        if (rewardedAdBean != null) {
            priority = rewardedAdBean.getPriority();
            if (priority != null && priority.size() > 2) {
                priority1 = priority.get(0);
                priority2 = priority.get(1);
                priority3 = priority.get(2);
                return;
            }
        }
        priority1 = defaultPriority[0];
        priority2 = defaultPriority[1];
        priority3 = defaultPriority[2];
    }

    /**
     * True only with a parsed bean whose s is 1.
     */
    public boolean isEnabled(Context context) {
        loadBeanFromPrefs(context);
        return rewardedAdBean != null && rewardedAdBean.getS() == 1;
    }

    public boolean isShowing() {
        return false;
    }

    public void clearRewardedInterstitialAd() {
        rewardedInterstitialAd = null;
    }

    public void clearRewardedAd() {
        rewardedAd = null;
    }

    /**
     * Expects the full remote JSON and keeps only its rewarded_config string member. Invalid JSON
     * is printed and leaves rewardedConfig null, which the empty check below then rejects.
     */
    public void saveConfig(Context context, String onlineConfig) {
        if (onlineConfig == null) {
            return;
        }

        String rewardedConfig = null;
        try {
            JSONObject firebaseConfig = new JSONObject(onlineConfig);
            // optString yields an empty string when the key is absent, which the empty check
            // treats like a parse failure.
            rewardedConfig = firebaseConfig.optString("rewarded_config");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TorneTraAdHelper.log("saveRewardedConfig:" + rewardedConfig);

        if (TextUtils.isEmpty(rewardedConfig)) {
            return;
        }

        String prefConfig = (String) SharedPrefsUtils.get(context, "xTheme_pref", "tornetra_rewarded_config", "");

        // Writes and reparses only on change, so fetching the same config again leaves prefs and
        // the cached bean untouched.
        if (!TextUtils.equals(rewardedConfig, prefConfig)) {
            SharedPrefsUtils.put(context, "xTheme_pref", "tornetra_rewarded_config", rewardedConfig);
            try {
                Gson gson = new Gson();
                rewardedAdBean = gson.fromJson(rewardedConfig, RewardedAdBean.class);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    Log.e("ThemeRewardedAdHelper", "saveRewardedConfig :" + e);
                }
            }

        }
    }

    /**
     * Keeps the ad with the id it was loaded for; clearRewardedInterstitialAd drops only the ad
     * and leaves the id.
     */
    public void setRewardedInterstitialAd(RewardedInterstitialAd ad, String rewardId) {
        this.rewardedInterstitialAd = ad;
        this.rewardedInterstitialId = rewardId;
    }

    public void setRewardedAd(RewardedAd ad, String rewardId) {
        this.rewardedAd = ad;
        this.rewardedAdId = rewardId;
    }

    /**
     * Blocks overlapping fetches; set before each fetch and cleared on success, on lost network,
     * or when retries run out.
     */
    private boolean requesting = false;

    /**
     * isRetry lets the failure handler call back in while requesting is still true; callers
     * passing false are turned away while a fetch is running.
     */
    public void fetchRemoteConfig(final Context context, boolean isRetry) {
        try {
            if (requesting && !isRetry) {
                return;
            }
            // With no network the request is dropped and the retry state reset, so the next call
            // starts fresh.
            if (!EnvironmentUtil.isNetworkConnected(context)) {
                retryCount = 0;
                requesting = false;
                return;
            }
            if (DebugConfig.DEBUG) {
                Log.d("ThemeRewardedAdHelper", "updateRewardedAdConfig start");
            }
            requesting = true;
            FirebaseRemoteConfigSettings configSettings =
                    new FirebaseRemoteConfigSettings.Builder()
                            .setDeveloperModeEnabled(false)
                            .build();
            FirebaseRemoteConfig.getInstance().setConfigSettings(configSettings);
            OnCompleteListener<Void> onCompleteListener = new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Activates the fetched values before reading ad_config_tornetra, so the
                        // new value is saved instead of the previous one.
                        FirebaseRemoteConfig.getInstance().activateFetched();
                        final String config = FirebaseRemoteConfig.getInstance().getString("ad_config_tornetra");
                        // Saves through the Firebase app context, not the context the caller
                        // passed.
                        if (FirebaseApp.getInstance().getApplicationContext() != null) {
                            saveConfig(FirebaseApp.getInstance().getApplicationContext(), config);
                        }
                        if (DebugConfig.DEBUG) {
                            Log.d("ThemeRewardedAdHelper", "get rewarded config success rewarded_online_config=" + config);
                        }
                        requesting = false;
                    } else {
                        if (DebugConfig.DEBUG) {
                            Log.e("ThemeRewardedAdHelper", "get rewarded config failed. exception:" + task.getException() + "  >> try number = " + retryCount);
                        }

                        // Example: a first failure with count 0 starts retry one and sets count to
                        // 1; failures at 1 and 2 start retries two and three; a failure at 3
                        // resets the count and clears requesting, so one call fetches at most four
                        // times.
                        if (retryCount < 3) {
                            fetchRemoteConfig(context, true);
                            retryCount++;
                        } else {
                            retryCount = 0;
                            requesting = false;
                        }
                    }
                }
            };
            // Developer mode fetches with fetch(0), a zero cache expiry; otherwise Firebase's
            // default cache expiry applies.
            if (FirebaseRemoteConfig.getInstance().getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                FirebaseRemoteConfig.getInstance().fetch(0).addOnCompleteListener(onCompleteListener);
            } else {
                FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(onCompleteListener);
            }
        } catch (Exception e) {
            // Exceptions thrown while setting up the fetch are only logged, and only in debug
            // builds.
            if (DebugConfig.DEBUG) {
                Log.d("ThemeRewardedAdHelper", "getRemoteConfig error=" + e);
            }
        }
    }
}
