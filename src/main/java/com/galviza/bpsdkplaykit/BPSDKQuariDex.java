/*
 * A static entry point that configures this SDK once and then forwards callback registration,
 * event sends, page opening and data requests to singleton managers. init validates its arguments,
 * stores channel, token and country in the shared SdkConfig statics, initializes SdkContext and
 * starts an asynchronous config fetch before marking itself initialized. Every forwarding method
 * and updateConfig calls assertInit first, so init must run before any of them. updateConfig
 * rewrites SdkConfig fields in place and starts a new config fetch only when the country changes.
 */
package com.galviza.bpsdkplaykit;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.galviza.bpsdkplaykit.core.data.DataCallback;
import com.galviza.bpsdkplaykit.core.play.PlayCallback;
import com.galviza.bpsdkplaykit.net.scaffold.ResponseX;
import com.galviza.bpsdkplaykit.net.scaffold.callback.AdapterCallback;

import bpsdk.play.internal.SdkConfig;
import bpsdk.play.internal.SdkContext;
import bpsdk.play.internal.api.ConfigApi;
import bpsdk.play.internal.module.data.DataManager;
import bpsdk.play.internal.module.event.PlayEventManager;
import bpsdk.play.internal.module.page.PageRouter;

public class BPSDKQuariDex {

    /**
     * Set only as the last step of init, so an exception from validation leaves it false and init
     * can be called again; volatile makes the new value visible to readers on other threads.
     */
    public static volatile boolean isInited;

    /**
     * @param channel 合作方标识
     * @param token   鉴权Token
     * @param country 国家
     */
    public static void init(Context context, String channel, String token, String country) {
        // Validation runs before any SdkConfig field is written, so a rejected call leaves the
        // configuration unchanged.
        assertFirstInit(context, channel, token, country);
        SdkConfig.channel = channel;
        SdkConfig.token = token;
        SdkConfig.country = country;
        SdkContext.init(context);
        initData();
        // The flag is set once the config fetch has been started, not when it completes, so
        // SdkConfig.configJson can still be null when the first forwarded calls arrive.
        isInited = true;
    }

    /**
     * Throws RuntimeException for a second init, a null context, or a channel, token or country
     * that is null or empty, since TextUtils.isEmpty treats both the same.
     */
    public static void assertFirstInit(Context context, String channel, String token, String country) {
        if (isInited) {
            throw new RuntimeException("BPSDKQuariDex has already initialized!");
        }
        if (context == null) {
            throw new RuntimeException("context can not be null!");
        }
        if (TextUtils.isEmpty(channel)) {
            throw new RuntimeException("channel can not be empty");
        }

        if (TextUtils.isEmpty(token)) {
            throw new RuntimeException("token can not be empty!");
        }

        if (TextUtils.isEmpty(country)) {
            throw new RuntimeException("country can not be empty!");
        }
    }

    public static void assertInit() {
        if (!isInited) {
            throw new RuntimeException("You must init BPSDKQuariDex first!");
        }
    }

    /**
     * Clearing the cached config first means that while the request is in flight, or after it
     * fails, configJson reads null rather than a value fetched for an earlier country.
     */
    public static void initData() {
        SdkConfig.configJson = null;
        ConfigApi.fetchConfig(new AdapterCallback<JsonObject, ResponseX<JsonObject>>() {
            @Override
            public void onDataFailed(int i, String s, JsonObject jsonObject) {

            }

            @Override
            public void onDataSuccess(JsonObject data) {
                // The config is kept as serialized JSON text, not as the JsonObject.
                SdkConfig.configJson = data.toString();
            }

            @Override
            public void onRequestFailed(Throwable throwable, String s) {

            }
        });
    }

    /**
     * 注册事件回调监听
     *
     * @param callback 用于进行Play反馈回调
     */
    public static void setCallback(PlayCallback callback) {
        assertInit();
        PlayEventManager.getInstance().setCallback(callback);
    }

    /**
     * 更新配置
     *
     * @param country 国家code
     */
    public static void updateConfig(String country, String packageName, String eventId, String actId,
                                    String idType) {
        assertInit();
        // Each argument is applied only when it is non-empty and differs from the stored value, so
        // passing null or "" never clears a field. Only a country change refetches config: with
        // country "KE", updateConfig("NG", ...) stores "NG" and calls initData, and a second call
        // with "NG" does neither.
        if (!TextUtils.isEmpty(country) && !TextUtils.equals(country, SdkConfig.country)) {
            SdkConfig.country = country;
            initData();
        }
        if (!TextUtils.isEmpty(packageName) && !TextUtils.equals(packageName, SdkConfig.packageName)) {
            SdkConfig.packageName = packageName;
        }
        if (!TextUtils.isEmpty(eventId) && !TextUtils.equals(eventId, SdkConfig.eventId)) {
            SdkConfig.eventId = eventId;
        }
        if (!TextUtils.isEmpty(actId) && !TextUtils.equals(actId, SdkConfig.actId)) {
            SdkConfig.actId = actId;
        }
        if (!TextUtils.isEmpty(idType) && !TextUtils.equals(idType, SdkConfig.idType)) {
            SdkConfig.idType = idType;
        }
    }

    /**
     * The callback is passed with this single send, separately from the one registered through
     * setCallback.
     */
    public static void send(int type, String data, PlayCallback callback) {
        assertInit();
        PlayEventManager.getInstance().send(type, data, callback);
    }

    /**
     * 打开指定uri页面
     *
     * @param url       完整的uri地址
     * @param bundleExt 是否需要携带自定义额外参数
     */
    public static int openPage(String url, String bundleExt) {
        assertInit();
        // Returns the router's int result unchanged.
        return PageRouter.getInstance().openPage(url, bundleExt);
    }

    /**
     * 通用数据请求
     */
    public static void getData(String params, String action, DataCallback callback) {
        assertInit();
        DataManager.getInstance().getData(params, action, callback);
    }

}
