/*
 * When the class is first initialized, a single delegate is registered with the XNManager instance
 * to answer the SDK's account calls: reading and saving the account JSON, storing tokens and login
 * state, refreshing tokens, reacting to SDK state changes and fetching auth codes. Nothing is
 * registered until something loads this class, because the registration sits in a static
 * initializer. Login state and the time of the last login live in the "AccountPrefs" shared
 * preferences; saveToken writes them, while isLoggedIn and getRemainingTokenTime read them.
 * onStateChanged sets the app mode and retry count. If no key has been applied yet and a network
 * is up, it then posts the device's public key to the apply-key path, and ApplyKeyCallback sets
 * the applied flag.
 */
package com.transsion.xuanniao.account.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.transsion.athena.track.user.profile.UserProfile;
import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.account.XNManager;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.ApplyKeyReq;
import com.transsion.xuanniao.account.model.data.Config;

import push.gateway.PushHttpUtil;
import app.account.broadcast.PalmIdBroadcaster;
import app.ui.dialog.NetworkDialog;
import app.net.client.HttpProxy;
import account.sdk.lib.core.common.key.AccountManager;
import account.sdk.lib.core.common.util.AccountUtils;
import account.auth.AuthManager;
import account.auth.AuthConfig;
import palm.client.util.AccountCleaner;
import tech.belraria.lib.device.DeviceUtils;
import tech.belraria.lib.net.AppMode;
import tech.belraria.lib.tracking.AccountTracker;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class PalmInitialize implements Serializable {

    static {
        XNManager.InstanceHolder.INSTANCE.setDelegate(new XNManager.AccountOps() {

            // Set once the hashed account id has been passed to UserProfile, so isLoggedIn reports
            // it at most once per delegate; the flag is held only in memory, so a new process
            // reports again.
            public boolean userIdReported = false;

            @Override
            public String getAccount(Context context, boolean syncNitrogen) {
                AccountRes accountRes = AccountManager.Holder.INSTANCE.getAccount(context);
                // The cached account is read before any fetch is started, so even when
                // syncNitrogen is set, or the cache lacks an account or its xuanniaoId, this call
                // returns the older cached value or null.
                if (syncNitrogen || accountRes == null || accountRes.xuanniaoId == null) {
                    AuthManager.getInstance().fetchAccount(context);
                }
                return accountRes != null ? new Gson().toJson(accountRes) : null;
            }

            @Override
            public void saveAccount(Context context, String accountJson) {
                // A null JSON is ignored and leaves the stored account as it was.
                if (accountJson != null) {
                    AccountRes accountRes = new Gson().fromJson(accountJson, AccountRes.class);
                    AccountManager.Holder.INSTANCE.saveAccount(context, accountRes);
                }
            }

            @Override
            public void saveToken(Context context, String token, String extra) {
                AccountManager accountManager = AccountManager.Holder.INSTANCE;
                accountManager.saveTokens(context, token, extra);
                // A null or empty token means logged out; this one flag drives the preferences
                // write, the clearAccount call and the broadcast below.
                boolean isLoggedIn = (token != null && token.length() > 0);

                SharedPreferences sp = context.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("is_logged_in", isLoggedIn);
                // The refresh time is stamped only on login; getRemainingTokenTime measures token
                // age from this stamp.
                if (isLoggedIn) {
                    ed.putLong("key_refresh_time", System.currentTimeMillis());
                }
                // apply() updates the in-memory preferences at once and writes to disk later, so a
                // following isLoggedIn call already sees the new flag.
                ed.apply();

                if (!isLoggedIn) {
                    // On logout, the stored account is cleared after the login flag has been
                    // written.
                    accountManager.clearAccount(context);
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean("notify", true);
                bundle.putBoolean("is_login", isLoggedIn);

                AccountCleaner.clear();
                // The broadcast bundle carries the new login state with notify set;
                // AccountCleaner.clear runs before it is sent.
                PalmIdBroadcaster.sendPalmIdChange(context, bundle);
            }

            @Override
            public String getToken(Context context) {
                AccountManager accountManager = AccountManager.Holder.INSTANCE;
                accountManager.loadConfig(context);
                Config config = accountManager.getConfig();
                // The config is loaded first so the token comes from stored data; with no config,
                // an empty string is returned rather than null.
                return config != null ? config.token : "";
            }

            @Override
            public boolean refreshToken(Context context, String extra, PalmID.Callback<String> callback) {
                try {
                    long remainingTime = getRemainingTokenTime(context);
                    // A refresh is skipped when there is no callback and no extra and more than 30
                    // minutes (1,800,000 ms) remain. For example, 45 minutes left returns false
                    // without contacting AuthManager, while any call with a callback or an extra
                    // goes on to refreshLocalToken.
                    if (callback == null && extra == null && remainingTime > 1000 * 60 * 30) {
                        return false;
                    }
                    return AuthManager.getInstance().refreshLocalToken(context, extra, callback);
                } catch (Exception ex) {
                    // Any exception is logged and reported as false.
                    Log.d("com.palm.id.log", Log.getStackTraceString(ex));
                }
                return false;
            }

            @Override
            public void onStateChanged(Context context, String sdkName, int state) {
                AccountManager accountManager = AccountManager.Holder.INSTANCE;
                try {
                    // State 2, or the debug.palmsdk.test_mode property being true, selects mode 2
                    // with 2 retries; state 3 selects mode 3 with 3 retries; any other state
                    // leaves both static values unchanged.
                    if (state == 2 || AccountUtils.getBooleanProperty(context, "debug.palmsdk.test_mode", false)) {
                        AppMode.mode = 2;
                        PushHttpUtil.maxRetries = 2;
                    } else if (state == 3) {
                        AppMode.mode = 3;
                        PushHttpUtil.maxRetries = 3;
                    }
                } catch (Exception ex) {
                    Log.d("com.palm.id.log", Log.getStackTraceString(ex));
                }

                try {
                    // These run on every state change, whether or not a key request follows.
                    AccountCleaner.init(context);
                    AuthConfig.SingletonHolder.instance.sdkName = sdkName;
                    // The apply-key request is sent only while the key is not marked applied;
                    // because ApplyKeyCallback sets that mark on any result, later calls stop
                    // here.
                    if (!accountManager.isKeyApplied(context)) {
                        boolean valid = isNetworkAvailable(context);
                        if (valid) {
                            ApplyKeyReq req = new ApplyKeyReq();
                            req.publicKey1061 = accountManager.getPublicKey(context);
                            req.keyId = accountManager.getKeyId(context);
                            // The same context serves both as the request context and as the one
                            // whose key flag ApplyKeyCallback sets.
                            ApplyKeyCallback callback = new ApplyKeyCallback(context, "", BaseData.class, context);
                            req.deviceId = AccountUtils.getDeviceId(context);
                            // Only a network drop between the first check and this one reaches the
                            // dialog branch; with no network at the first check, the method
                            // returns without any dialog.
                            boolean valid2 = isNetworkAvailable(context);
                            if (valid2) {
                                HttpProxy apiProxy = new HttpProxy();
                                // The request carries the public key, key id and device id to the
                                // apply-key path built by AccountUtils.buildUrl.
                                apiProxy.postAsync(context, AccountUtils.buildUrl("/sdk/config/apply-key"), req, callback);
                            } else {
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity) context).dismissLoadingDialog();
                                }
                                if (context instanceof Activity) {
                                    NetworkDialog.SingletonHolder.instance.showNetworkDialog(context);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.d("com.palm.id.log", Log.getStackTraceString(ex));
                }
            }

            @Override
            public void fetchAuthCode(Context context, String bundleId) {
                try {
                    AuthManager.getInstance().authorizeScope(context, bundleId);
                } catch (Exception ex) {
                    // Exceptions from authorizeScope are logged and not passed to the caller.
                    Log.d("com.palm.id.log", Log.getStackTraceString(ex));
                }
            }

            @Override
            public boolean isLoggedIn(Context context) {
                SharedPreferences sp = context.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
                boolean isLoggedIn = sp.getBoolean("is_logged_in", false);
                // This reads the flag saveToken wrote. On the first true reading with a cached
                // account, the SHA-256 of the xuanniaoId is set as the UserProfile user id.
                if (isLoggedIn && !userIdReported) {
                    try {
                        AccountRes accountRes = AccountManager.Holder.INSTANCE.getAccount(context);
                        if (accountRes != null) {
                            AccountTracker.getInstance(context);
                            String hashedId = DeviceUtils.sha256(accountRes.xuanniaoId);
                            UserProfile.setUserId((short) 0, hashedId);
                            userIdReported = true;
                        }
                    } catch (Exception ex) {
                    }
                }
                // The login flag is returned whether or not reporting succeeded; a failed report
                // leaves userIdReported false, so a later call tries again.
                return isLoggedIn;
            }

            // Milliseconds left before the cached token expires, based on its JWT exp/iat claims
            public long getRemainingTokenTime(Context context) {
                // Two hours in milliseconds is the lifetime assumed when there is no token or its
                // payload can't be read.
                long etime = 2 * 60 * 60 * 1000;

                try {
                    AccountManager accountManager = AccountManager.Holder.INSTANCE;
                    accountManager.loadConfig(context);
                    Config config = accountManager.getConfig();
                    String token = config != null ? config.token : "";
                    if (token != null && token.length() > 0) {

                        // The payload is the second dot-separated segment, decoded as URL-safe
                        // Base64 without padding; a token with fewer segments or a bad payload
                        // falls into the catch and keeps the two-hour default.
                        String[] lt = token.split("\\.");
                        JSONObject pl = new JSONObject(new String(
                                Base64.decode(lt[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                                StandardCharsets.UTF_8));
                        int exp = pl.getInt("exp");
                        int iat = pl.getInt("iat");
                        // The lifetime is exp minus iat in seconds, then scaled to milliseconds;
                        // for example, iat 1000 and exp 8200 give 7200 s, which is 7,200,000 ms.
                        etime = exp - iat;
                        etime *= 1000;
                    }
                } catch (Exception ex) {

                }

                long ctime = System.currentTimeMillis();
                long ltime = 0;
                SharedPreferences sp = context.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
                // Age is measured from the login stamp saveToken writes; when the stamp was never
                // written it reads 0, which makes the age equal to the current epoch time.
                ltime = sp.getLong("key_refresh_time", 0);
                
                long atime = ctime - ltime;
                // Remaining time is lifetime minus age, used only while the age is positive and
                // below the lifetime. For example, a lifetime of 7,200,000 and an age of 1,800,000
                // return 5,400,000, while an expired, never-stamped or future stamp logs the three
                // values and returns 0.
                if (atime > 0 && atime < etime) {
                    return etime - atime;
                }
                Log.d("com.palm.id.log", "etime = " + etime
                        + ", ltime = " + ltime
                        + ", ctime = " + ctime);
                return 0;
            }
        });
    }

    // Wi-Fi, cellular, VPN or ethernet connection
    private static boolean isNetworkAvailable(Context context) {
        // A null context counts as no network.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        try {
            // Only the active network is inspected, and only by transport type; whether it
            // actually reaches the internet is not tested.
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        } catch (Exception e) {
            // Any exception from the connectivity calls counts as no network.
            e.printStackTrace();
            return false;
        }
    }
}
