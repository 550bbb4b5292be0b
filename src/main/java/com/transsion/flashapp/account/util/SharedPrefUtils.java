package com.transsion.flashapp.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.flashapp.account.AccountHelper;

/**
 * Flags of the instant apps, kept in their preferences file.
 */
public class SharedPrefUtils {
	private static SharedPrefUtils instance;
	private final SharedPreferences prefs;

	private SharedPrefUtils(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(AccountHelper.FLASHAPP_SP_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPrefUtils instance(Context context) {
		if (instance == null) {
			instance = new SharedPrefUtils(context);
		}
		return instance;
	}

	/** True until the key has been set to false: the first run. */
	public boolean getIsFirstRun(String key) {
		return prefs.getBoolean(key, true);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
