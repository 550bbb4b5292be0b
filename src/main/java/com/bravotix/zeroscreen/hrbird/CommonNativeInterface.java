/*
 * Bridges both ways between native code and a WebView page. doJavaScriptMethod passes a JSON
 * string to a named page function on the UI thread. jumpToTargetPage, marked @NativeMethod, reads
 * an action from JSON sent by the page and starts an Activity for it. Both use the Activity and
 * WebView held by the base class.
 */
package com.bravotix.zeroscreen.hrbird;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.ZLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调native的方法，添加在这里
 */
public class CommonNativeInterface extends NativeInterface implements ICommonNativeInterface {
    public static final String TAG = "CommonInterface";

    public CommonNativeInterface(Activity activity, WebView webView) {
        super(activity, webView);
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * 从native调用js的方法
     *
     * @param method   js定义好的方法名
     * @param jsonData json格式的数据
     */
    public void doJavaScriptMethod(final String method, final String jsonData) {
        // 先转义反斜杠，再转义单引号，避免数据跳出js字符串
        final String data = !TextUtils.isEmpty(jsonData)
                ? jsonData.replace("\\", "\\\\").replace("'", "\\'")
                : jsonData;
        // A WebView must be used on the UI thread, so the load is posted there. For jsonData
        // {"a":"it's"} the script becomes method('{"a":"it\'s"}'). Empty input is passed through
        // unescaped, and a null jsonData becomes the text null inside the quotes.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:" + method + "('" + data + "')");
            }
        });
    }

    @Override
    @NativeMethod
    public void jumpToTargetPage(@Parameter("args") String method, @Parameter("args") String args) {
        ZLog.d(TAG, "jumpToTargetPage()" + "\nmethod:" + method + " args:" + args);
        // args must be a JSON object holding both "action" and "extra" strings. If either key is
        // missing, or args is not JSON, the JSONException is only logged and no Activity starts.
        // Only the action goes into the Intent.
        try {
            JSONObject jsonObject = new JSONObject(args);
            String action = jsonObject.getString("action");
            jsonObject.getString("extra");
            Intent intent = new Intent(action);
            if (mActivity != null) {
                BaseCardUtils.startActivity(mActivity,intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
