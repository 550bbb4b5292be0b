/*
 * Static helpers for the active-app feature: JSON conversion with Gson, HTTP POST requests that
 * report a status code plus a parsed object, building request and report JSON from device data,
 * scene id to name and key mapping, and deep-link launching. Where a helper catches an exception
 * it logs it through logMessage and returns a fallback such as 0, null or false. requestWithBody
 * reads the response body as a string and parses it with fromJson. ActiveAppCache relies on
 * fromJson for stored configs and on getSceneKey for its preference keys.
 */
package app.activeapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BodyRequest;
import com.lzy.okgo.request.PostRequest;
import com.transsion.xlauncher.plam.bean.AppBean;
import com.transsion.xlauncher.plam.bean.ReportBean;
import com.transsion.xlauncher.plam.bean.RequestBean;

import androidx.collection.LongSparseArray;

import ads.loader.XAdsLog;
import app.net.http.HttpClient;
import app.systembar.AppContextHolder;
import app.systembar.DeviceUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ActiveAppUtil {

    /**
     * Any failure while closing is logged and swallowed; a null response is ignored.
     */
    public static void closeResponse(Response response) {
        try {
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            logMessage("closeResponse:" + e);
        }
    }

    /**
     * LongSparseArray keeps keys sorted, so configs are visited in ascending scene id: AZ, search,
     * zero screen.
     */
    public static <T> void forEachItem(LongSparseArray<T> cache, Consumer<T> action) {
        // Visits indexes 0 up to the bound cache.size() gives, in order.
        int count = cache.size();
        for (int i = 0; i < count; i++) {
            T t = cache.valueAt(i);
            action.accept(t);
        }
    }

    /**
     * Returns 0 when the package is not installed or any lookup fails.
     */
    public static int getVersionCode(String pkg) {
        try {
            Context context = AppContextHolder.getAppContext();
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void logMessage(String message) {
        XAdsLog.debug("ActiveAppTag-" + message);
    }

    /**
     * Unknown scenes give an empty name; the ids match ActiveAppCache's AZ, SEARCH and
     * ZERO_SCREEN.
     */
    public static String getSceneName(int scene) {
        switch (scene) {
            case 0:
                return "AZ";
            case 2:
                return "ZS";
            case 1:
                return "search";
            default:
                return "";
        }
    }

    /**
     * Local hour 0 to 23 in the default time zone; 0 on failure, which cannot be told apart from
     * midnight.
     */
    public static int getHourOfDay() {
        try {
            return Calendar.getInstance(Locale.getDefault()).get(Calendar.HOUR_OF_DAY);
        } catch (Exception e) {
            return 0;
        }
    }

    //Obtain..................................................................

    private static int getNetworkType(Context context) {
        // Maps the device's network label to a code: "WIFI" gives 2, "2G" 4, "3G" 5 and "4G" 6;
        // null, empty or any other label, such as "5G", gives 3.
        String networkTypes = DeviceUtils.getNetworkType(context);
        if (TextUtils.isEmpty(networkTypes)) {
            return 3;
        }
        switch (networkTypes) {
            case "2G":
                return 4;
            case "3G":
                return 5;
            case "4G":
                return 6;
            case "WIFI":
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Any exception, including one from a null app, makes it return null instead of JSON; the
     * version code is 0 when app.appPackage is not installed, and the timestamp is taken at build
     * time.
     */
    public static String buildReportJson(AppBean.App app, int scene) {
        try {
            Context context = AppContextHolder.getAppContext();
            ReportBean bean = new ReportBean();
            bean.setCamgaigId(app.campaignId);
            bean.setGaid(DeviceUtils.getGaid());
            bean.setRequestId(app.requestId);
            bean.setMaterialId(app.materialId);
            bean.setActivityType(app.activityType);
            bean.setAdPosition(String.valueOf(app.getLastAppShowPosition()));
            bean.setScene(String.valueOf(scene));
            bean.setPackageName(app.appPackage);
            bean.setVersionCode(String.valueOf(ActiveAppUtil.getVersionCode(app.appPackage)));
            bean.setTimeStamp(String.valueOf(System.currentTimeMillis()));
            bean.setMediaPkgName(DeviceUtils.getPackageName(context));
            bean.setMediaVersionCode(String.valueOf(DeviceUtils.getVersionCode(context)));
            return ActiveAppUtil.toJson(bean);
        } catch (Exception e) {
            logMessage("obtainReportBean:" + e);
            return null;
        }
    }

    /**
     * Returns null on any exception; the scene is sent as its decimal string and the network as
     * getNetworkType's code.
     */
    public static String buildRequestJson(int scene) {
        try {
            Context context = AppContextHolder.getAppContext();
            RequestBean bean = new RequestBean();
            bean.setGaid(DeviceUtils.getGaid());
            bean.setCountry(DeviceUtils.getMcc());
            bean.setLanguage(Locale.getDefault().getLanguage());
            bean.setModel(DeviceUtils.getModel());
            bean.setBrand(DeviceUtils.getBrand());
            bean.setMediaPkgName(DeviceUtils.getPackageName(context));
            bean.setMediaVersionCode(String.valueOf(DeviceUtils.getVersionCode(context)));
            bean.setScene(String.valueOf(scene));
            bean.setNetwork(getNetworkType(context));
            bean.setOs("android");
            bean.setOsVersion(String.valueOf(DeviceUtils.getSdkVersion()));
            return ActiveAppUtil.toJson(bean);
        } catch (Exception e) {
            logMessage("obtainRequestBean:" + e);
            return null;
        }
    }

    /**
     * Feeds preference key names, so every unknown scene gets the bare prefix, such as "config_",
     * and all unknown scenes share one key.
     */
    public static String getSceneKey(int scene) {
        switch (scene) {
            case 0:
                return "az";
            case 2:
                return "zs";
            case 1:
                return "search";
            default:
                return "";
        }
    }

    /**
     * Null, empty or non-numeric text, or a value beyond int range, gives 0 and is logged; "42"
     * gives 42 and "12a" gives 0.
     */
    public static int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            logMessage("parseInt:" + value);
            return 0;
        }
    }

    //request.........................................................

    /**
     * The recommend server's address for a path. The "recommend.server" setting (a system
     * property) points it at another server, for example the local stand-in.
     */
    public static String getServerUrl(String path) {
        String server = System.getProperty("recommend.server");
        // An unset or empty property falls back to the built-in base; path is appended as is, with
        // no separator added.
        return (server != null && !server.isEmpty() ? server : "https://api.appstore.example") + path;
    }

    /**
     * Sends a POST with no body; results arrive through the same callback codes.
     */
    public static <T> void request(String url, Class<T> clazz, BiConsumer<Integer, T> callback) {
        requestWithBody(url, null, clazz, callback);
    }

    // Callback codes: 0 on error, 1 on empty or failed result, 2 with the parsed result.
    public static <T> void requestWithBody(String url, String json, Class<T> clazz, BiConsumer<Integer, T> callback) {
        try {
            logMessage("request url=" + url + " upJson=" + json);
            BodyRequest request = HttpClient.post(url);
            request.G(json);
            ((PostRequest) request).g(new AbsCallback<T>() {

                @Override
                public T convertSuccess(Response response) {
                    // Any read or parse failure yields null, which onSuccess turns into code 1; an
                    // empty body also parses to null.
                    try {
                        ResponseBody body = response.body();
                        Objects.requireNonNull(body);
                        String result = body.string();
                        logMessage("result:" + result);
                        return fromJson(result, clazz);
                    } catch (Exception e) {
                        logMessage("convertSuccess:" + e);
                    }
                    return null;
                }

                @Override
                public void onError(Call call, Response response, Exception exception) {
                    logMessage("onError:" + exception);
                    // Closes whatever response arrived before reporting code 0, so the connection
                    // is released.
                    ActiveAppUtil.closeResponse(response);
                    callback.accept(0, null);
                }

                @Override
                public void onSuccess(T t, Call call, Response response) {
                    logMessage("onSuccess:" + t);
                    // Null here means an empty, unreadable or unparsable body.
                    if (t == null) {
                        callback.accept(1, null);
                    } else {
                        callback.accept(2, t);
                    }
                }
            });
        } catch (Exception e) {
            logMessage("request:" + e);
            // Building or sending failed, so the callback runs at once on the caller's thread with
            // code 1, not 0.
            callback.accept(1, null);

        }
    }

    /**
     * Returns true only once startActivity has returned without throwing; a null app, a null deep
     * link or a failed launch gives false.
     */
    public static boolean openDeeplink(AppBean.App app) {
        if (app != null) {
            String deeplink = app.obtainDeeplink();
            if (deeplink != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(deeplink));
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Context context = AppContextHolder.getAppContext();
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    logMessage("startDeeplink:" + e);
                }

            }
        }
        return false;
    }

    //json..........................................

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Null or empty JSON returns null without parsing; malformed JSON is logged and also
        // returns null, so every caller must handle null.
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, clazz);
            } catch (Exception e) {
                logMessage("toBean:" + e);
            }
        }
        return null;
    }

    public static <T> String toJson(T bean) {
        // A null bean or a serialisation failure gives null.
        if (bean != null) {
            try {
                Gson gson = new Gson();
                return gson.toJson(bean);
            } catch (Exception e) {
                logMessage("toJson:" + e);
            }
        }
        return null;
    }
}
