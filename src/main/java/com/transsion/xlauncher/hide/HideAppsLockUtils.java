/*
 * Stores and checks the hidden-apps lock in the app's default SharedPreferences. The lock value is
 * hashed with MD5 and kept under "lock_value", and a separate boolean under
 * "key_hide_app_lock_switch" says whether the lock is in force. saveLockValue and checkLockValue
 * share md5 and bytesToString, so a check matches only a string that was saved through the same
 * path.
 */
package com.transsion.xlauncher.hide;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HideAppsLockUtils {

    /**
     * Hashes the entered value and compares it with the stored hash; if hashing returns null the
     * result is always false.
     */
    public static boolean checkLockValue(String lockVauleStr, Context context) {
        String lockVauleStrTmp = md5(lockVauleStr);
        String curLockValueStr = getLockValue(context);
        boolean resultFlag = lockVauleStrTmp != null && lockVauleStrTmp.equals(curLockValueStr);

        return resultFlag;
    }

    public static void clearLockValue(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        // Clearing writes an empty string rather than removing the key, which hasLockValue then
        // treats as no lock.
        editor.putString("lock_value", "");
        editor.apply();
    }

    public static void disableLockSwitch(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("key_hide_app_lock_switch", false);
        editor.apply();
    }

    public static void enableLockSwitch(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("key_hide_app_lock_switch", true);
        editor.apply();
    }

    /**
     * Hashes the platform-default byte encoding of the string; a null argument throws
     * NullPointerException, and a missing MD5 provider yields null.
     */
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            return bytesToString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends each byte as its signed decimal number with no separator, e.g. bytes {-1, 16} become
     * "-116".
     */
    public static String bytesToString(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            sb.append(data[i]);
        }
        return sb.toString();
    }

    public static String getLockValue(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getString("lock_value", "");
    }

    public static boolean isLockSwitchOn(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getBoolean("key_hide_app_lock_switch", false);
    }

    /**
     * A value that is empty or only whitespace counts as absent.
     */
    public static boolean hasLockValue(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        String lockValue = shared.getString("lock_value", "");

        if (lockValue == null || "".equals(lockValue.trim())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores the hash, not the entered text; if md5 returned null the key is written as null.
     */
    public static void saveLockValue(String lockValueStr, Context context) {
        String md5LockValueStr = md5(lockValueStr);

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("lock_value", md5LockValueStr);
        editor.apply();
    }
}
