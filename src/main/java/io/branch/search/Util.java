package io.branch.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.os.UserHandle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility methods used within the SDK.
 */
public class Util {

    /**
     * Cache for getCountryCode; once non-empty it is never looked up again and is kept upper-case.
     */
    public static String countryCode = null;

    /**
     * Retrieves the branch key from the Manifest.
     *
     * @param context the Application context.
     * @return a String Branch key, or null if not found.
     */
    public static String fetchBranchKey(final Context context) {
        if (context == null) {
            return null;
        }
        try {
            final ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA);
            final String key;
            // Without metadata the method falls through and returns null.
            if (applicationInfo.metaData != null) {
                // The test key is chosen only when it is present and TestMode is true. Choosing it
                // throws below, the catch logs that, and the call returns null rather than any
                // key.
                if (applicationInfo.metaData.containsKey("io.branch.sdk.BranchTestKey") &&
                        applicationInfo.metaData.getBoolean("io.branch.sdk.TestMode")) {
                    key = "io.branch.sdk.BranchTestKey";
                } else {
                    key = "io.branch.sdk.BranchKey";
                }
                if ("io.branch.sdk.BranchTestKey".equals(key)) {
                    throw new RuntimeException("Branch test key is used in release environment. Please switch to the live key.");
                }
                return applicationInfo.metaData.getString(key);
            }
        } catch (final Exception ignored) {
            BranchLog.logException("Util.fetchBranchKey", ignored);
        }
        return null;
    }

    /**
     * Converts the input string to a Sha-256 hash.
     * @param text the string to hash.
     * @return a 256 bit (32 bytes) hashed string.
     */
    public static String sha256Hex(final String text) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA256");
            digest.update(text.getBytes()); // String -> UTF-8.
            final byte[] bytes = digest.digest();
            final StringBuilder builder = new StringBuilder();
            for (final byte b : bytes) {
                // Adding 0x100 forces three hex digits so substring(1) keeps a leading zero: 0x0A
                // becomes "10a", then "0a". The result is 64 lowercase hex characters.
                final String s = Integer.toString((b & 0xFF) + 0x100, 16).substring(1);
                builder.append(s);

            }
            return builder.toString();
        } catch (final NoSuchAlgorithmException ignored) {
            BranchLog.logException("Util.sha256Hex", ignored);
            // Callers get "" rather than null when the digest is unavailable.
            return "";
        }
    }

    /**
     * Returns the opt string in a given JSON object, or the empty string ("") as a fallback.
     * Will handle null values correctly, and returns "" for them.
     * @param key a String inside a JSON object.
     * @return the String, or "". It is guaranteed to return non-null.
     */
    public static String optStringOrEmpty(final JSONObject json, String key) {
        // isNull is true for a missing key and for JSON null. optString alone would turn JSON null
        // into the text "null".
        if (json.isNull(key)) {
            return "";
        } else {
            return json.optString(key, "");
        }
    }

    /**
     * Makes a copy of the current obj.
     * @param obj an input JSON object.
     * @return a new JSON object, with the same values.
     */
    public static JSONObject copyJson(final JSONObject obj) throws JSONException {
        // Shallow copy: nested objects and arrays are shared with obj, so editing them changes
        // both.
        final JSONObject newObj = new JSONObject();
        final Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            final Object value = obj.opt(key);
            if (value != null) {
                newObj.put(key, value);
            }
        }
        return newObj;
    }

    /**
     * Whether a package exists and is installed to the system.
     * @return true if the package exists and is installed, false otherwise.
     */
    public static boolean isPackageInstalled(final Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 requests no extra details; only whether the lookup throws matters.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true if a package has a launcher activity for the given user.
     *
     * If the user handle is null, only checks whether the package is installed.
     *
     * @param context context
     * @param packageName the package to look into
     * @param userHandle the user whose activities we're searching for
     * @return true if the package has a launcher activity
     */
    public static boolean hasLauncherActivity(Context context,
                               String packageName,
                               UserHandle userHandle) {
        if (userHandle == null) {
            return Util.isPackageInstalled(context, packageName);
        } else {
            final LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
            return !launcherApps.getActivityList(packageName, userHandle).isEmpty();
        }
    }

    /**
     * Gets the locale of the current user: the first configured locale
     * on API 24 and above, the configuration locale otherwise.
     * @param context the current context
     * @return current locale of the user
     */
    public static Locale getLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Opens the main activity of a package for the given user.
     */
    public static boolean openApp(Context context,
                           String packageName,
                           UserHandle userHandle) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        final LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        if (launcherApps == null) {
            BranchLog.logInfo("Util.openApp", "launcherApps == null, should never happen");
            return false;
        }
        LauncherActivityInfo activityInfo = null;
        // activityInfo lives outside the try so the SecurityException handler can reuse the chosen
        // component.
        try {
            activityInfo = LauncherActivityChooser.choose(launcherApps.getActivityList(packageName, userHandle));
            launcherApps.startMainActivity(activityInfo.getComponentName(), userHandle, null, null);
            return true;
        } catch (SecurityException security) {
            // The details screen can only be shown if a component was chosen before the failure;
            // otherwise the method returns false.
            if (activityInfo != null) {
                // Fall back to the app details screen.
                launcherApps.startAppDetailsActivity(activityInfo.getComponentName(), userHandle, null, null);
                return true;
            }
        } catch (Exception e) {
            BranchLog.logError("Util.openApp", packageName + "::" + userHandle, e);
        }
        return false;
    }

    @Deprecated
    public static String getCountryCode(final Context context) {
        // Lookup order is SIM country, then network country for non-CDMA phones, then the locale's
        // country, then "US". Example: a SIM reporting "gb" yields "GB".
        if (TextUtils.isEmpty(countryCode)) {
            try {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    countryCode = tm.getSimCountryIso();
                    if (TextUtils.isEmpty(countryCode)) {
                        if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // to exclude CDMA networks
                            countryCode = tm.getNetworkCountryIso();
                        }
                    }
                }
            } catch (final Exception e) {
                BranchLog.logException("Util.getCountryCode", e);
            }
            if (context != null && TextUtils.isEmpty(countryCode)) {
                countryCode = Util.getLocale(context).getCountry();
            }
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "US";
        }
        countryCode = countryCode.toUpperCase();
        return countryCode;
    }

    public static String getNetworkCountryCode(final Context context) {
        // Starts as "" so a missing telephony service or a thrown exception still returns the
        // empty string.
        String networkCountryCode = "";
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                networkCountryCode = telephonyManager.getNetworkCountryIso();
            }
        } catch (final Exception e) {
            BranchLog.logException("Util.getCountryCode", e);
        }
        networkCountryCode = networkCountryCode.toUpperCase();
        return networkCountryCode;
    }

    public static String getSimCountryCode(final Context context) {
        String simCountryCode = "";
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                simCountryCode = telephonyManager.getSimCountryIso();
            }
        } catch (final Exception e) {
            BranchLog.logException("Util.getCountryCode", e);
        }
        simCountryCode = simCountryCode.toUpperCase();
        return simCountryCode;
    }

    public static boolean isDefaultLauncher(final Context context) {
        try {
            final String ourPkg = context.getPackageName();
            final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            // With MATCH_DEFAULT_ONLY only the selected home app resolves. If none is picked, the
            // system chooser comes back and the package check fails.
            final ResolveInfo resolveInfo = context.getPackageManager()
                    .resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                final String selectedLauncherPkg = resolveInfo.activityInfo.packageName;

                if (ourPkg.equals(selectedLauncherPkg)) {
                    return true;
                }
            }
            return false;

        } catch (final Exception e) {
            BranchLog.logError("Util.isDefaultLauncher", "Process uId " +
                    android.os.Process.myUid() + " Binder uId " +
                    Binder.getCallingUid(), e);
            return false;
        }

    }

    /**
     * The advertising id of the device, or "" when it can't be read or the user limited ad
     * tracking. Reading it blocks, so this runs off the main thread.
     */
    public static String getDeviceAdvertisingId(final Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info.isLimitAdTrackingEnabled() || info.getId() == null) {
                return "";
            }
            return info.getId();
        } catch (final Exception e) {
            BranchLog.logException("Util.getDeviceAdvertisingId", e);
            return "";
        }
    }

    public static String getDeviceModel(final Context context) {
        return Build.MODEL;
    }

    /**
     * The package that installed this app, or "" when unknown.
     */
    public static String getInstallReferrer(final Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (final Exception e) {
            BranchLog.logException("Util.getInstallReferrer", e);
            return "";
        }
    }

}
