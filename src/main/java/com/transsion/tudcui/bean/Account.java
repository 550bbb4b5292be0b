package com.transsion.tudcui.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.transsion.core.CoreUtil;

/**
 * The signed-in TUDC account of this app: open id, token, account type and the last synced
 * profile, kept in the "tudc_account" preferences. logout() ends the session here and keeps the
 * profile; clear() forgets the account.
 */
public class Account {

    /** Signed in with a phone number and password. */
    public static final int TYPE_PHONE = 0;
    /** The device's own account; its profile lives in the system account store. */
    public static final int TYPE_OS = 1;

    private static final String PREFS = "tudc_account";
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TYPE = "account_type";
    private static final String KEY_PROFILE = "profile";

    private static final Account INSTANCE = new Account();

    public static Account getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return CoreUtil.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveLogin(long openId, String token) {
        prefs().edit().putLong(KEY_OPEN_ID, openId).putString(KEY_TOKEN, token).apply();
    }

    public long getOpenId() {
        return prefs().getLong(KEY_OPEN_ID, 0);
    }

    public String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public boolean isLogin() {
        return getOpenId() != 0 && !TextUtils.isEmpty(getToken());
    }

    /** Same answer, read on a worker thread by TUDCInternal.isLogin(callback). */
    public boolean isLogin2() {
        return isLogin();
    }

    public int getAccountType() {
        return prefs().getInt(KEY_TYPE, TYPE_PHONE);
    }

    public void setAccountType(int type) {
        prefs().edit().putInt(KEY_TYPE, type).apply();
    }

    public boolean isOSAccount() {
        return getAccountType() == TYPE_OS;
    }

    public Profile getProfile() {
        String json = prefs().getString(KEY_PROFILE, null);
        return json == null ? null : new Gson().fromJson(json, Profile.class);
    }

    public void saveProfile(Profile profile) {
        prefs().edit().putString(KEY_PROFILE, new Gson().toJson(profile)).apply();
    }

    /** Ends the session: the token goes, the open id and profile stay until clear(). */
    public void logout() {
        prefs().edit().remove(KEY_TOKEN).apply();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
