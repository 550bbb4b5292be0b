package com.transsion.flashapp.lobby.utils.sputil;

import android.content.Context;

/**
 * Texts kept in a named preferences file; a missing one reads as "".
 */
public class SharedPrefs {
	public static String getString(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void putString(Context context, String name, String key, String value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
