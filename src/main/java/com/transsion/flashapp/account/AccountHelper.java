/*
 * Stores the current user's account record as JSON in the "flashapp_sp_name" shared-preferences
 * file, and sends login and logout requests to a grant implementation chosen by source. The static
 * mContext must be set through init before putData, getData, getListData or clearCurrUser run,
 * because each of them dereferences it; only getCurrUserId calls init itself. The static mUserId
 * caches the user id: -1 after clearCurrUser, 0 when no user is stored, and otherwise the stored
 * user's id.
 */
package com.transsion.flashapp.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.transsion.flashapp.account.common.IGrant;
import com.transsion.flashapp.account.common.LogInStateListener;
import com.transsion.flashapp.account.common.LogoutStateListener;
import com.transsion.flashapp.account.factory.GrantFactory;
import com.transsion.flashapp.account.util.ParameterizedTypeImpl;
import com.transsion.flashapp.common.Logger;
import com.transsion.flashapp.lobby.utils.sputil.SharedPrefs;
import com.transsion.xlauncher.library.engine.bean.account.UserInfo;

import java.lang.reflect.Type;
import java.util.List;

public class AccountHelper {
	public static final String FLASHAPP_SP_NAME = "flashapp_sp_name";
	public static final int SOURCE_FACEBOOK = 1;
	public static final int SOURCE_GOOGLE = 2;
	public static final int SOURCE_LAUNCHER = 3;

	public static Context mContext;

	public static int mUserId = -1;
	/**
	 * Returns 0 rather than -1 when nothing is stored, so -1 is seen only before the first lookup
	 * or after clearCurrUser.
	 */
	public static int getCurrUserId(Context context) {
		init(context);
		UserInfo info = getCurrUserInfo();
		if (info != null) {
			mUserId = info.getUserId();
		} else {
			mUserId = 0;
		}
		return mUserId;
	}

	public static void clearCurrUser() {
		// The empty string is treated as absent by getData, so getCurrUserInfo returns null
		// afterwards.
		SharedPrefs.putString(mContext.getApplicationContext(), FLASHAPP_SP_NAME, "currUser", "");
		mUserId = -1;
	}

	public static void setCurrUserInfo(UserInfo info) {
		// A null info is stored as an empty string and sets the cached id to 0.
		putData("currUser", info);
		if (info != null) {
			mUserId = info.getUserId();
		} else {
			mUserId = 0;
		}
	}

	public static UserInfo getCurrUserInfo() {
		return getCurrUserInfo(false);
	}

	public static UserInfo getCurrUserInfo(boolean validate) {
		UserInfo info = getData("currUser", UserInfo.class);
		// For example, with grant time 1000, expire time 500 and now 1600, the elapsed 600 is at
		// least 500, so the user is dropped. An expire time of 0 or less means the record never
		// expires.
		if (validate && info != null && info.getExpireTime() > 0 && System.currentTimeMillis() - info.getGrantTime() >= info.getExpireTime()) {
			Logger.info("user expire:" + info.getExpireTime() + " grant:" + info.getGrantTime() + " now:" + System.currentTimeMillis());
			info = null;
		}
		return info;
	}

	/**
	 * With a null activity, nothing happens, the listener is not called and the method returns
	 * true. When no implementation exists for the source, the listener must be non-null.
	 */
	public static boolean logout(Activity activity, int source, LogoutStateListener listener) {
		if (activity != null) {
			IGrant impl = GrantFactory.getLoginImplByType(activity.getApplicationContext(), source);
			if (impl == null) {
				listener.onLogoutFailed();
				return false;
			}
			impl.logout(activity, listener);
		}
		return true;
	}

	public static boolean login(Activity activity, int source, LogInStateListener listener) {
		if (activity != null) {
			IGrant impl = GrantFactory.getLoginImplByType(activity.getApplicationContext(), source);
			if (impl == null) {
				// The failure is reported with code -4 and false is returned. Otherwise the
				// outcome arrives later through the listener.
				listener.onLoginFailed(-4);
				return false;
			}
			impl.grant(activity, listener);
		}
		return true;
	}

	public static void init(Context context) {
		if (mContext == null) {
			mContext = context.getApplicationContext();
		}
	}

	/**
	 * Null values and serialization failures are both stored as an empty string, which reads back
	 * as null.
	 */
	public static <T> void putData(String key, T value) {
		String ret;
		if (value != null) {
			Gson gson = new Gson();
			try {
				ret = gson.toJson(value);
			} catch (Throwable thr) {
				ret = "";
			}
		} else {
			ret = "";
		}
		SharedPrefs.putString(mContext.getApplicationContext(), FLASHAPP_SP_NAME, key, ret);
	}

	/**
	 * Returns null when the key is missing, the stored value is empty or parsing fails.
	 */
	public static <T> T getData(String key, Class<T> clazz) {
		String json = SharedPrefs.getString(mContext.getApplicationContext(), FLASHAPP_SP_NAME, key);
		if (!TextUtils.isEmpty(json)) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(json, clazz);
			} catch (Throwable thr) {
				return null;
			}
		}
		return null;
	}

	public static <T> List<T> parseString2List(String result, Class clazz) {
		Type type = new ParameterizedTypeImpl(clazz);
		Gson gson = new Gson();
		return gson.fromJson(result, type);
	}

	/**
	 * Unlike getData, this method neither checks for an empty value nor catches errors, so parse
	 * exceptions reach the caller.
	 */
	public static <T> List<T> getListData(String key, Class clazz) {
		String json = SharedPrefs.getString(mContext.getApplicationContext(), FLASHAPP_SP_NAME, key);
		return parseString2List(json, clazz);
	}
}
