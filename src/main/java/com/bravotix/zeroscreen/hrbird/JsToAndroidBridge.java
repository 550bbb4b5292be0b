package com.bravotix.zeroscreen.hrbird;

import android.webkit.JavascriptInterface;

import com.bravotix.zeroscreen.util.ZLog;

import java.lang.reflect.Method;

/**
 * The object a page's script calls. invoke runs the target's method of that name that is marked
 * NativeMethod, with the parameters filled from the data; the reply is the method's JsResult, or
 * "" without one.
 */
public class JsToAndroidBridge {
    private static final String TAG = "JsToAndroidBridge";
    private final INativeInterface target;

    public JsToAndroidBridge(INativeInterface target) {
        this.target = target;
    }

    @JavascriptInterface
    public String invoke(String method, String data) {
        return invoke(method, 0, data, null);
    }

    @JavascriptInterface
    public String invoke(String method, int actionId, String data, String callback) {
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(NativeMethod.class)) {
                try {
                    JsResult result = new NativeMethodInfo(target, candidate).invoke(actionId, data, callback);
                    return result == null ? "" : result.toString();
                } catch (NativeMethodError e) {
                    ZLog.e(TAG, "invoke " + method + " failed: " + e);
                    return "";
                }
            }
        }
        ZLog.e(TAG, "no native method " + method);
        return "";
    }
}
