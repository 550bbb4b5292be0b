/*
 * Static helpers that the theme store uses to query the device and installed packages: screen and
 * density checks, package lookups through the app's PackageManager, network state, free storage,
 * and navigation to the home screen or the app's settings page. initSystemConfig runs once per
 * process and fills shared ThemeConfig flags from system properties, and isLockScreenEnabled reads
 * those flags afterwards. Most lookups catch their own exceptions and fall back to false, null,
 * zero or an empty string instead of throwing. setTestMode flips the shared HttpUtils.testMode
 * flag, which changes the base of every URL HttpUtils builds.
 */
package com.transsion.theme.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.theme.StringRes;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.SharedPrefsUtils;
import com.transsion.theme.common.SystemPropertiesUtil;
import com.transsion.theme.common.ThemeDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EnvironmentUtil {
    private static final String TAG = "EnvironmentUtil";

    /**
     * 壁纸宽高比与屏幕宽高比不一致时需要调整
     * @param context
     * @param bitmap
     * @return true 需要调整
     */
    public static boolean isWallpaperNeedResize(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null || bitmap.isRecycled()) return false;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (DebugConfig.enabled) Log.d(TAG, "isWallpaperNeedResize width =" + screenWidth + "    ###height=" + screenHeight);
        // Compares the two aspect ratios by cross-multiplying integers, so no float rounding
        // enters; for a 1080x2400 screen and a 540x1200 bitmap both products are 1,296,000, so no
        // resize is needed.
        if (screenWidth * height == screenHeight * width) {
            if (DebugConfig.enabled) Log.d(TAG, "isWallpaperNeedResize false");
            return false;
        }
        if (DebugConfig.enabled) Log.d(TAG, "isWallpaperNeedResize true");
        return true;
    }

    /**
     * Same as backToHome(c, false), so no themeApply extra is attached.
     */
    public static void backToHome(Context c){
        backToHome(c,false);
    }

    public static void backToHome(Context c, boolean applyTheme) {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            // Unless the caller is the theme app package checked here, the home intent is pinned
            // to the caller's own package, so only that package's home activity can answer it.
            if (!c.getPackageName().equals("com.transsion.theme"))
                i.setPackage(c.getPackageName());
            // ThemeConfig.newTaskFlag decides whether NEW_TASK is added, which startActivity needs
            // when c is not an Activity.
            if (ThemeConfig.newTaskFlag){
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if(applyTheme)
                i.putExtra("themeApply","Theme");
            // A launch failure, such as no matching home activity, is swallowed and only logged
            // when DebugConfig.enabled is set.
            c.startActivity(i);
        }catch (Exception e){
            if(DebugConfig.enabled)Log.e(TAG,"backToHome error="+e);
        }
    }

    /**
     * 屏幕密度大于等于3时返回1，否则返回0
     * @param context
     * @return 0 或 1
     */
    public static int getDensity(Context context){
        float scale = 0;
        if (context != null) {
            scale = context.getResources().getDisplayMetrics().density;
            if (DebugConfig.enabled) Log.d(TAG,"scale ="+scale);
        }
        // A null context leaves scale at 0, so the result is 0; a device with density 3.0 (xxhdpi)
        // returns 1.
        return (scale >= 3 ? 1 : 0);
    }

    /**
     * 判断给定的action是否有效
     * @param mContext
     * @param action
     * @return true action有效
     */
    public static boolean validAction(Context mContext,String action){
        boolean flag = false;
        try {
            Intent intent = new Intent(action);
            PackageManager mPkgMgr = Utilities.getAppPackageManager(mContext);
            // MATCH_DEFAULT_ONLY counts only activities that accept the DEFAULT category, the same
            // set a plain startActivity reaches; any exception leaves flag false.
            ResolveInfo info = mPkgMgr.resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY);
            flag = (info != null);
        }catch (Exception e){
        }
        return flag;
    }

    /**
     * 通过PackageInfo判断应用是否已安装
     * @param ctx
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(Context ctx, String packageName) {
        // Delegates to getInstalledPackageInfo, so an empty name, a null context or an unknown
        // package all report not installed.
        return getInstalledPackageInfo(ctx, packageName) != null;
    }

    public static String getInstalledPackageName(Context ctx, String apkPath) {
        PackageInfo pi = getPackageArchiveInfo(ctx, apkPath);
        // Reads the package name from the APK archive at apkPath, not from installed packages; an
        // invalid path or unreadable archive yields the fixed fallback name.
        return pi != null ? pi.packageName : "com.xostheme.ziptheme";
    }

    public static int getInstalledPackageVersionCode(Context ctx, String packageName) {
        PackageInfo pi = getPackageArchiveInfo(ctx, packageName);
        return pi != null ? pi.versionCode : 0;
    }

    public static String getIMSI() {
        String imsi = "";
        try {// getIMSI
            // An exception from DeviceInfo becomes an empty string.
            imsi = DeviceInfo.getIMSI();
            if(DebugConfig.enabled) Log.d(TAG,"getIMSI >>>> ="+imsi);
        } catch (Exception e1) {
            imsi = "";
        }
        return imsi;
    }
    /**
     * 获取NetworkInfo
     * @param mContext
     * @return
     */
    public static NetworkInfo getNetworkInfo(Context mContext){
        if(mContext == null) return null;
        try{
            // Uses the application context for the service lookup; a missing service or any other
            // failure returns null, as does a device with no active network.
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo();
        }catch (Exception e){
            if(DebugConfig.enabled) Log.d(TAG,"getNetworkInfo error="+e);
        }
        return null;
    }

    public static PackageInfo getPackageArchiveInfo(Context ctx, String apkPath) {
        // FileUtils.isValidPath screens the path before PackageManager parses the archive;
        // GET_ACTIVITIES and GET_SERVICES make the returned PackageInfo include those component
        // lists.
        if (ctx == null || !FileUtils.isValidPath(apkPath)) return null;
        try {
            return Utilities.getAppPackageManager(ctx).getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (Exception e) {
            // ignore
            return null;
        }
    }

    /**
     * 获取当前设备的型号
     * @return
     */
    public static String getModel(){
        return Build.MODEL;
    }

    /**
     * 获取状态栏高度
     * @return
     */
    public static int getStatusBarHeight(){
        Resources resource = Resources.getSystem();
        // Looks up the framework's status_bar_height dimension by name in the system resources, so
        // the value comes from the platform, not from this app.
        int resourceId = resource.getIdentifier("status_bar_height","dimen", "android");
        return resource.getDimensionPixelSize(resourceId);
    }

    // 获取已安装应用程序的包信息。
    public static PackageInfo getInstalledPackageInfo(Context ctx, String packageName) {
        if (TextUtils.isEmpty(packageName) || ctx == null) return null;
        try {
            // Flag 0 asks for basic PackageInfo only; NameNotFoundException for a missing package
            // is caught and mapped to null.
            return Utilities.getAppPackageManager(ctx).getPackageInfo(packageName, 0);
        } catch (Exception e) {
            // ignore
            return null;
        }
    }

    // 获取已安装应用程序的版本名称。
    public static String getInstalledPackageVersionName(Context ctx, String packageName) {
        PackageInfo pi = getInstalledPackageInfo(ctx, packageName);
        // A missing package gives an empty string instead of null.
        return pi != null ? pi.versionName : "";
    }

    /**
     * 根据日期(yyyy-MM-dd)判断是否为新资源
     * @param time
     * @return
     */
    public static boolean isNewResource(String time) {
        if (DebugConfig.enabled) Log.d(TAG, "time =" + time);
        if (TextUtils.isEmpty(time)) return false;
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTime(new Date());
        long currentDay = currentTime.getTimeInMillis();

        String[] datas = time.split("\\-");
        // A string with fewer than three dash-separated parts is rejected and extra parts are
        // ignored; non-numeric parts throw NumberFormatException, which is caught below and
        // treated as not new.
        if (datas == null || datas.length < 3) return false;
        String year = datas[0];
        String month = datas[1];
        String day = datas[2];

        try {
            // Calendar months are zero-based, hence month - 1; only the date fields change, so the
            // current time of day is kept and the difference below is a whole number of days.
            currentTime.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            long tempDay = currentTime.getTimeInMillis();

            // A resource dated five days ago gives 5 and is not new, one dated three days ago
            // gives 3 and is new; a future date gives a negative count and also passes the check.
            long interDays = (currentDay - tempDay) / (1000 * 60 * 60 * 24);

            if (DebugConfig.enabled) Log.d(TAG, "intervalDays =" + interDays);


            if (interDays <= 3) return true;

        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "isNewResource error =" + e);
        }

        return false;
    }

    public static int getPageCount(int mData, int rows) {

        int page = 0;
        if (rows > 0) {
            // Ceiling division: 25 items at 10 per page gives 2 full pages plus 1 for the
            // remainder, 3 in all; rows of zero or less returns 0 instead of dividing by zero.
            page = mData / rows;
            if (mData % rows > 0) page++;
        }

        return page;
    }

    public static boolean isNetworkConnected(Context mContext) {
        NetworkInfo info = getNetworkInfo(mContext);
        return info!=null && info.isConnected();
    }
    /**
     * 是否移动网络连接
     * @param mContext
     * @return
     */
    public static boolean isMobileConnected(Context mContext){
        NetworkInfo info = getNetworkInfo(mContext);
        // TYPE_MOBILE excludes Wi-Fi and other transports, so this is false while Wi-Fi is the
        // active network.
        return info!=null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }



    /**
     * 判断当前语言是否从右到左显示
     * @return
     */
    public static boolean isRtl(){
        int result = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        // TextUtils returns 1 (View.LAYOUT_DIRECTION_RTL) for right-to-left locales such as Arabic
        // or Hebrew.
        return result ==1;
    }

    /**
     * true 表示内存足够
     * @return
     */
    public static boolean hasEnoughSpace(){
        boolean flag = true;
        try {
            String rootPath = FileUtils.getDataPath();
            StatFs fs = new StatFs(rootPath);
            // Dividing the block size by 1024 first gives kilobytes; with 4096-byte blocks and
            // 25,600 free blocks that is 4 x 25,600 = 102,400 KB.
            long memSize = fs.getBlockSize()/1024*fs.getAvailableBlocks();

            // Kilobytes to megabytes: 102,400 KB becomes 100.0 MB, which meets the 100 MB
            // threshold below and keeps flag true.
            float size = memSize*1.0f/1024;
            if(DebugConfig.enabled)Log.d(TAG,"size ="+size);

            if(size<100) flag = false;
        }catch (Exception e){
            // If the data path cannot be read, space is reported as enough.
            flag = true;
        }
        return flag;
    }

    /**
     * Pressing OK finishes the given activity, so the calling screen closes after the reminder.
     */
    public static void showNoSpaceDialogAndFinish(final Activity activity) {
        ThemeDialog.Builder builderDel = new ThemeDialog.Builder(activity);
        builderDel.setTitle(StringRes.text_reminder);
        builderDel.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
        builderDel.setMessage(StringRes.download_no_space);
        builderDel.show();
    }

    public static void showNoSpaceDialog(final Activity activity) {
        ThemeDialog.Builder builderDel = new ThemeDialog.Builder(activity);
        builderDel.setTitle(StringRes.text_reminder);
        // Unlike showNoSpaceDialogAndFinish, OK has no listener here, so the activity is not
        // finished.
        builderDel.setPositiveButton(android.R.string.ok, null);
        builderDel.setMessage(StringRes.download_no_space);
        builderDel.show();
    }

    public static void setTestMode(boolean enalbe) {
        // Switches HttpUtils.getBaseUrl to its test server for the whole process; a non-empty
        // theme.server system property still takes priority.
        HttpUtils.testMode = enalbe;
    }

    private static boolean isSmartCallerUnavailable(Context context) {
        // True when the package is missing or disabled; initSystemConfig uses the negation as one
        // condition for video show support.
        return !isPackageInstalled(context, "com.sh.smart.caller")
                || !isPackageEnabled(context, "com.sh.smart.caller");
    }

    /**
     * 判断是否启用
     * @param context
     * @param pkg
     * @return
     */
    private static boolean isPackageEnabled(Context context, String pkg) {
        boolean enabled = false;
        try {
            PackageManager pkgMgr = Utilities.getAppPackageManager(context);
            int disabledFlag = pkgMgr.getApplicationEnabledSetting
                    (pkg);
            // Only the three disabled states count as disabled, so default and enabled states
            // count as enabled; an unknown package makes getApplicationEnabledSetting throw, which
            // leaves the result false.
            enabled = !(disabledFlag == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    disabledFlag == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || disabledFlag == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } catch (Exception e) {
        }
        return enabled;
    }

    public static void gotoAppSetting(Context context) {
        try {
            // Tries a vendor permission details screen first; if starting it throws, the catch
            // opens the standard app details settings page for this package, and an exception from
            // that fallback is not caught.
            Intent permisionIntent = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
            permisionIntent.putExtra("packagename", context.getPackageName());
            context.startActivity(permisionIntent);
        } catch (Exception e) {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            localIntent.setData(uri);
            context.startActivity(localIntent);
        }
    }

    /**
     * 初始化一些系统常量
     */
    public static void initSystemConfig() {
        // The flag is set before the property reads, so a second call returns at once even if this
        // one throws part way.
        if (ThemeConfig.initialized) return;
        ThemeConfig.initialized = true;
        ThemeConfig.lockScreenSupported = SystemPropertiesUtil.getProperty("ro.os_switch_lockscreen_support").equals("1");
        Utilities.initCountryCode();
        // Video show needs the property to be "1" (default "0" when unset) and the smart caller
        // package to be installed and enabled.
        ThemeConfig.videoShowSupported =
                "1".equals(SystemPropertiesUtil.getPropertyOrDefault("ro.os.videoshow.support", "0"))
                        && !isSmartCallerUnavailable(ThemeManager.getContext());
        ThemeConfig.zkWallpaperSupported =
                "1".equals(SystemPropertiesUtil.getPropertyOrDefault("ro.os_zk_wallpaper_support", "0"));
    }

    public static boolean isAdvancedThemeSupported() {
        // ThemeConfig.advancedThemeEnabled overrides the check; otherwise the property must be "1"
        // and ThemeManager.enabled must be set.
        if (ThemeConfig.advancedThemeEnabled) return true;
        return SystemPropertiesUtil
                .getProperty("ro.rlk_xtheme_advanced_support").equals("1") // 支持开关
                && ThemeManager.enabled; // 是否有效
    }
    public static boolean isLockScreenEnabled(Context mContext) {
        if (mContext == null) {
            return false;
        }
        boolean lockScreenEnabled = ThemeConfig.lockScreenSupported;
        // The ternary condition binds as (!(vlife || lock) || mContext == null): when neither is
        // supported the value is false, otherwise vlife_keyguard_enabled is read from the xConfig
        // preferences with default false. Since a supported lock screen already makes the result
        // true, the preference matters only when vlife alone is supported.
        boolean vLifeEnabled = !(ThemeConfig.vlifeSupported
                || ThemeConfig.lockScreenSupported) || mContext == null ? false :
                (boolean) SharedPrefsUtils.get(mContext, "xConfig",
                        "vlife_keyguard_enabled", false);
        return lockScreenEnabled || vLifeEnabled;
    }

}
