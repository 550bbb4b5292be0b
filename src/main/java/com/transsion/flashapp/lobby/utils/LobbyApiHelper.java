/*
 * Helpers for the lobby screen: a paged fetch of list entries from the server, and status bar
 * styling. fetchSmallRoutines builds a PostRequest with device, account and paging values and
 * passes an anonymous StringCallback to req.g. That callback turns the JSON into a FlashListBean
 * and hands the filtered list, or an error, to the ResultCallback along with the caller's
 * operation tag. The status bar methods only change the Activity's window.
 */
package com.transsion.flashapp.lobby.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.flashapp.account.AccountHelper;
import com.transsion.flashapp.common.ServerAddress;
import com.transsion.xlauncher.library.engine.bean.info.FlashListBean;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import app.systembar.DeviceUtils;
import app.utils.SystemUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class LobbyApiHelper {

    /**
     * Requests one page of 10 entries of the given first type. callback must be non-null, because
     * neither callback path checks it.
     */
    public static void fetchSmallRoutines(final Context context, final ResultCallback callback, int firstType,
                                          int pageNum, final String operation, String env) {
        final String API = ServerAddress.url(context, "/instantApps/api/smallRoutineVerPush/getSmallRoutineVerPush");

        BaseRequest req = new PostRequest(API);
        req.C("https://api.example/instantApps/api/smallRoutineVerPush/getSmallRoutineVerPush" + env);
        req.y("brand", Build.BRAND);
        req.y("imsi", DeviceInfo.getIMSI());
        req.y("lang", SystemUtil.getLanguage());
        req.y("model", Build.MODEL);
        req.w("osVersion", Build.VERSION.SDK_INT);
        req.w("version", 2);
        req.y("packageName", "com.transsion.XOSLauncher");
        req.w("appVersion", DeviceUtils.getVersionCode(context));
        req.y("gaId", DeviceUtils.getGaid());
        req.y("androidId", DeviceUtils.getAndroidId());
        req.w("userId", AccountHelper.getCurrUserId(context));
        req.y("imei", DeviceInfo.getIMEI());
        req.w("smallRoutineFirstType", firstType);
        req.w("pageNum", pageNum);
        req.w("pageSize", 10);
        // Both outcomes report to callback with the same operation string, so the caller can match
        // a reply to its request.
        req.g(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception ex) {
                super.onError(call, response, ex);
                callback.onError(operation);
            }

            @Override
            public void onSuccess(String data, Call call, Response response) {
                boolean success = false;
                try {
                    FlashListBean result = new Gson().fromJson(data, FlashListBean.class);
                    LobbyLog.logLong("api_x onSuccess", data);
                    // Only code 1000 counts as success. Entries with openMode 2 are dropped, so
                    // results with openModes 1, 2, 0 deliver two entries.
                    if (result.getCode() == 1000) {
                        List<FlashListBean.DataBean.ResultBean> list = result.getData().getResult();
                        List<FlashListBean.DataBean.ResultBean> filterList = new ArrayList<>();
                        for(int i = 0; i< list.size(); i++) {
                            if (list.get(i).getOpenMode() != 2) {
                                filterList.add(list.get(i));
                            }
                        }
                        callback.onSuccess(filterList, operation);
                        success = true;
                    }
                } catch (Exception ex) {
                }
                // A bad code, a JSON parse failure or an exception thrown inside
                // callback.onSuccess all end up here. In the last case the caller gets onError
                // after having already received onSuccess.
                if (!success) {
                    super.onError(call, response, null);
                    callback.onError(operation);
                }
            }
        });
    }

    /**
     * Requests dark status bar icons (isDark true) or light ones. Type 0 and type 1 use vendor
     * window flags reached by reflection, and return false if any lookup or call fails; every
     * other type uses the platform's light status bar flag. Returns true when the flags were
     * applied.
     */
    public static boolean setStatusBarDarkMode(Activity activity, final int type, boolean isDark) {
        boolean result = false;
        switch (type) {
            case 0: {
                try {
                    Window window = activity.getWindow();
                    Class<?> windowClass = activity.getWindow().getClass();
                    Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
                    Class<?> intClass = Integer.TYPE;
                    Class<?>[] paramTypes = new Class[2];
                    // Both parameters of setExtraFlags are ints: a value and a mask.
                    paramTypes[1] = (paramTypes[0] = intClass);
                    Method setExtraFlags = windowClass.getDeclaredMethod("setExtraFlags", paramTypes);
                    setExtraFlags.setAccessible(true);
                    if (isDark) {
                        // Passing the flag as both value and mask sets it; passing 0 with the same
                        // mask clears it.
                        setExtraFlags.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
                    } else {
                        setExtraFlags.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(darkModeFlag)});
                    }
                    result = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return result;
            case 1: {
                try {
                    Window window = activity.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    Field darkIconField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    darkIconField.setAccessible(true);
                    meizuFlagsField.setAccessible(true);
                    int flags = darkIconField.getInt(null);
                    final int currentFlags = meizuFlagsField.getInt(layoutParams);
                    if (isDark) {
                        flags |= currentFlags;
                    } else {
                        // flags ^ 0xFFFFFFFF is the bitwise complement, so this clears only the
                        // vendor bit. With current 0b1010 and flag 0b0010, dark gives 0b1010 and
                        // light gives 0b1000.
                        flags = currentFlags & (flags ^ 0xFFFFFFFF);
                    }
                    meizuFlagsField.setInt(layoutParams, flags);
                    // Setting the attributes again is what makes the window apply the changed
                    // flags.
                    window.setAttributes(layoutParams);
                    result = true;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return result;
        }
        // The standard path for any other type: the light status bar flag draws dark icons.
        View mDecorView = activity.getWindow().getDecorView();
        if (mDecorView != null) {
            result = true;
            int vis = mDecorView.getSystemUiVisibility();
            if (isDark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // Calls the setter only when the flags actually change; the result is true either way
            // once the decor view exists.
            if (mDecorView.getSystemUiVisibility() != vis) {
                mDecorView.setSystemUiVisibility(vis);
                return result;
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

}
