/*
 * Static helpers for launcher list and widget code. They check whether this app is the default
 * home screen, convert dp to pixels and push program data to a FlashApp, and measure the real
 * screen height. Others wrap child indices, detect the soft keyboard, and handle a deep link or
 * re-enable the package named by PACKAGE_NAME. The methods share no mutable state; isKeyboardShown
 * builds on getScreenHeight, and the two package-related methods first check PACKAGE_NAME with
 * Utilities.isPackageMissing.
 */
package com.transsion.widgetslistitemlayout;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import app.util.CommonUtils;
import app.launcher.util.SystemBarUtils;

import com.android.launcher3.Utilities;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.push.bean.ProgramData;

import java.util.ArrayList;
import java.util.Iterator;

public final class LauncherUtils {

    /**
     * Package that both openAhaDeepLink and disableAhaApp look up before acting.
     */
    private static final String PACKAGE_NAME = "net.bat.store";

	/**
     * 查看自己是否为默认launcher
     *
     * @param mContext
     * @return true你已经默认了, false:你没有默认
     */
    public static boolean isDefaultLauncher(Context mContext) {
        String myPakName = mContext.getPackageName();
        // Starts true, so any failure in the lookups below, caught by the outer catch, reports
        // this app as the default.
        boolean isDefault = true;
        try {
            IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_MAIN);
            localIntentFilter.addCategory(Intent.CATEGORY_HOME);
            ArrayList<IntentFilter> filters = new ArrayList();
            filters.add(localIntentFilter);
            ArrayList<ComponentName> preferredActivities = new ArrayList<>();
            PackageManager pm = mContext.getApplicationContext().getPackageManager();
            // Fills preferredActivities only with preferred HOME entries owned by this package, so
            // an empty list means this app has not been set as the home screen.
            pm.getPreferredActivities(filters, preferredActivities, myPakName);
            if (preferredActivities.size() <= 0) { //说明你尚未特别设置, 判断系统中是否只有一个launcher
                boolean isOnlyOne;
                try {
                    Intent localIntent = new Intent(Intent.ACTION_MAIN);
                    localIntent.addCategory(Intent.CATEGORY_HOME);
                    Iterator<ResolveInfo> iterator = pm.queryIntentActivities(localIntent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER).iterator();
                    int count = 0;
                    while (iterator.hasNext()) {
                        // Entries with negative priority are skipped, so only resolvers at
                        // priority zero or above count as launchers; e.g. HOME activities with
                        // priorities 0, 0 and -1 give count 2, and the method returns false.
                        if (iterator.next().priority < 0) {
                            continue;
                        }
                        count++;
                    }
                    isOnlyOne = count <= 1;
                } catch (Exception e) {
                    // A failed query is treated as having no competing launcher, so the method
                    // still reports default.
                    isOnlyOne = true;
                }
                if (isOnlyOne) {
                    Logger.logDebug("LauncherDefaultUtils--isOnlyOneLauncher(), this is the only one launcher");
                } else {
                    isDefault = false;
                }
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("checkAppLauncherDefault error:", e);
        }
        return isDefault;
    }

    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display metrics, so no Context is needed; adding 0.5 before truncation
        // rounds positive values to the nearest pixel, e.g. 2dp at density 2.75 gives 5.5 + 0.5 =
        // 6.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    public static FlashApp toFlashApp(ProgramData data) {
        FlashApp flashApp = new FlashApp();
        // A null input yields a FlashApp with nothing set rather than null; the program id fills
        // both id and pushId.
        if (null != data) {
            flashApp.setId(data.getId());
            flashApp.setAppId(data.getSmallRoutineDevId());
            flashApp.setPushId(data.getId());
            flashApp.setMd5(data.getMd5());
            flashApp.setType(data.getOpenMode());
            flashApp.setName(data.getSmallRoutineName());
            flashApp.setDescription(data.getSmallRoutineDescription());
            flashApp.setUrl(data.getUrl());
            flashApp.setDeepLink(data.getDeepLink());
            flashApp.setIconUrl(data.getSmallRoutineIcon());
            flashApp.setMinSupportVersion(data.getSdkVersion());
            flashApp.setFirCategory(data.getSmallRoutineFirstType());
            flashApp.setButtonSwitch(data.getButtonSwitch());
            flashApp.setDetail(data.getSmallRoutineBanner());
            flashApp.setOpenedBy(data.getOpendBy());
            flashApp.setShowLoading(data.getShowLoading());
            flashApp.setAlgoExpeIds(data.getAlgoExpeIds());
        }
        return flashApp;
    }

    public static int getScreenHeight(Context c) {
        WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes the system bar areas, which isKeyboardShown relies on when it
        // subtracts the status bar height from this value.
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * Maps i circularly into 0..childCount-1, stepping back by one first when reverse is set; e.g.
     * reverse, i=0, childCount=5 gives (5-1)%5=4, and forward i=5 gives 10%5=0. The result is
     * non-negative only while childCount+i is, and a childCount of zero throws
     * ArithmeticException.
     */
    public static int wrapIndex(boolean reverse, int i, int childCount) {
        if (reverse) {
            i -= 1;
        }
        return  (childCount + i) % childCount;
    }

    public static boolean openAhaDeepLink(View view,String deepLink){
        Logger.logDebug("isNeedStartToH5Game() --deepLink-->" + deepLink);
        if(Utilities.isPackageMissing(view.getContext().getPackageManager(), PACKAGE_NAME) && !TextUtils.isEmpty(deepLink)
                && deepLink.startsWith("aha://")){
            Logger.logError("isNeedStartToH5Game() --pkg not found error pkg=-->" + PACKAGE_NAME);
            try{
                String url = "https://games.example/api/web/v3/engine?channel=launcher_disdown";
                if (!TextUtils.isEmpty(url)){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    // NEW_TASK allows starting from a view Context that may not be an Activity;
                    // CLEAR_TASK clears any existing task of the target first.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Launching only when some activity resolves the intent avoids
                    // ActivityNotFoundException.
                    if (view.getContext().getPackageManager().queryIntentActivities(intent,0).size() > 0) {
                        view.getContext().startActivity(intent);
                    }
                }
            }catch (Exception exception){
                CommonUtils.logErrorException("startToGameUrl() -Exception->",exception);
            }
            return true;
        }

        return false;
    }

    /**
     * 判断输入法键盘是否弹出
     */
    public static boolean isKeyboardShown(Context c) {
        // A Context that is not an Activity fails the cast below and is reported as keyboard
        // hidden.
        if (c == null) return false;
        Rect r = new Rect();
        try {
            ((Activity) c).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }
        int usableViewHeight = r.height();//我们看到的布局高度
        int statusBarHeight = SystemBarUtils.getStatusBarHeight(c);
        int screenHeight = getScreenHeight(c);//屏幕的高度
        // The keyboard counts as shown whenever the visible frame height differs from the real
        // screen height minus the status bar; e.g. screen 2400, status bar 80 and visible 1500
        // give 1500 != 2320, so true.
        int ecludeToShow = screenHeight - statusBarHeight;
        return (usableViewHeight != ecludeToShow) ? true : false;
    }

    /**
     * aha app 处于禁用状态时重新启用。
     */
    public static void disableAhaApp(Context context){
        // The missing-package check comes first so the enabled-state lookups run only for an
        // installed package; any exception from the lookups or the setter is logged and swallowed.
        try{
            PackageManager packageManager = context.getPackageManager();
            if(Utilities.isPackageMissing(packageManager,PACKAGE_NAME)){
                Logger.logError("setDiableAhaAppEnable() --pkg not found error pkg=-->" + PACKAGE_NAME);
                return;
            }
            // When the helper reports state 2 or 3, the package is set to
            // COMPONENT_ENABLED_STATE_ENABLED with flags 0, so DONT_KILL_APP is not passed; other
            // states leave it untouched.
            if (lib.launcher.support.util.LauncherUtils.getApplicationEnabledState(PACKAGE_NAME,context) == 2 || lib.launcher.support.util.LauncherUtils.getApplicationEnabledState(PACKAGE_NAME,context) == 3){
                packageManager.setApplicationEnabledSetting(PACKAGE_NAME,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,0);
            }
        }catch (Exception exception){
            CommonUtils.logErrorException("setDiableAhaAppEnable() -Exception->",exception);
        }
    }
}
