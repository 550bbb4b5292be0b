/*
 * Calls one reflected native method on its target, with arguments built from a JSON string sent by
 * the page. invoke first records the page's callback name. parseParameters then fills one argument
 * per parameter from @Parameter keys, @ActionId or the raw data. The callback command goes into
 * the last slot when a callback name was given. The argument array and callback are kept in
 * fields, so each invoke overwrites the state of the previous call.
 */
package com.bravotix.zeroscreen.hrbird;

import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js回调到的方法
 */
public class NativeMethodInfo {
    private INativeInterface target;
    private Method method;
    private Object[] parameters;
    private JsCmd callback;
    /**
     * 有无回调给js
     */
    private boolean hasCallback = false;

    public NativeMethodInfo(INativeInterface target, Method method) {
        this.target = target;
        this.method = method;
    }

    /**
     * A name counts as a callback only if it is non-empty and not the text "undefined".
     */
    private boolean hasCallBack(String jsMethod) {
        return !TextUtils.isEmpty(jsMethod) && !"undefined".equals(jsMethod);
    }

    /**
     * 解析需要使用的参数
     *
     * @param actionId 动作Id
     * @param data     从js发送到native的数据
     * @throws NativeMethodError Parameter Error
     */
    private void parseParameters(int actionId, String data) throws NativeMethodError {
        Class<?>[] parameterTypes = this.method.getParameterTypes();
        Annotation[][] parameterAnnotations = this.method.getParameterAnnotations();
        int size = parameterTypes.length;
        this.parameters = new Object[size];
        int dataParameterCount = size;
        // The callback always takes the last parameter, so only the first size-1 parameters are
        // read from data. Example: for foo(@Parameter("args") String a, @Parameter("n") int n,
        // JsCmd cb) with data {"args":"x","n":3} and callback onDone, the arguments become "x", 3
        // and the callback command.
        if (this.hasCallback) {
            this.parameters[size - 1] = this.callback;
            --dataParameterCount;
        }

        if (dataParameterCount > 0) {
            for (int j = 0; j < dataParameterCount; ++j) {
                Class<?> parameterType = parameterTypes[j];
                Annotation[] annotations = parameterAnnotations[j];
                // A parameter with no annotations receives the whole data string unchanged.
                if (annotations != null && annotations.length != 0) {
                    Annotation[] annotationArray = annotations;
                    int annotationCount = annotations.length;
                    // Every annotation on a parameter is applied in order, so when there are
                    // several, the last one decides the value.
                    for (int k = 0; k < annotationCount; ++k) {
                        Annotation annotation = annotationArray[k];
                        if (annotation == null) {
                            throw new NativeParseError("The Annotation Type of the Parameter required!");
                        }
                        Class<?> annotationType = annotation.annotationType();
                        boolean isSameType = Parameter.class == annotationType;
                        if (isSameType) {
                            String key = ((Parameter) annotation).value();

                            try {
                                // data is parsed again for each annotated parameter. If it is not
                                // a JSON object, that slot becomes null.
                                JSONObject jsonObject = new JSONObject(data);
                                // Missing keys give the org.json defaults: "" for String, false,
                                // 0, NaN for float and double, and null for JSONObject and
                                // JSONArray. Any type not listed here leaves the slot null.
                                if (parameterType == String.class) {
                                    this.parameters[j] = jsonObject.optString(key);
                                } else if (parameterType == Boolean.TYPE) {
                                    this.parameters[j] = jsonObject.optBoolean(key);
                                } else if (parameterType == Integer.TYPE) {
                                    this.parameters[j] = jsonObject.optInt(key);
                                } else if (parameterType == Long.TYPE) {
                                    this.parameters[j] = jsonObject.optLong(key);
                                } else if (parameterType == Float.TYPE) {
                                    this.parameters[j] = (float) jsonObject.optDouble(key);
                                } else if (parameterType == Double.TYPE) {
                                    this.parameters[j] = jsonObject.optDouble(key);
                                } else if (parameterType == JSONObject.class) {
                                    this.parameters[j] = jsonObject.optJSONObject(key);
                                } else if (parameterType == JSONArray.class) {
                                    this.parameters[j] = jsonObject.optJSONArray(key);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                this.parameters[j] = null;
                            }
                        } else {
                            // Any annotation other than Parameter or ActionId stops parsing with
                            // NativeParseError. An ActionId slot receives actionId boxed as an
                            // Integer.
                            if (ActionId.class != annotationType) {
                                throw new NativeParseError("The Annotation Type of the Parameter can't be "
                                        + annotationType.getSimpleName());
                            }
                            this.parameters[j] = actionId;
                        }
                    }
                } else {
                    this.parameters[j] = data;
                }
            }
        }

    }

    private void setCallback(String jsMethod) {
        // The callback command is always built, but it is passed only when hasCallback is true.
        this.callback = JsCmd.from("").setMethod(jsMethod);
        this.hasCallback = this.hasCallBack(jsMethod);
    }

    /**
     * js调用方法
     *
     * @param actionId   方法id
     * @param data       接收的数据
     * @param jsCallback js回调方法名
     * @return JsResult
     * @throws NativeMethodError call js fail
     */
    public JsResult invoke(int actionId, String data, String jsCallback) throws NativeMethodError {
        this.setCallback(jsCallback);
        this.parseParameters(actionId, data);

        try {
            // With no parameters the method is called without arguments. A return value that is
            // not a JsResult, including void, yields null.
            Object returnValue = this.parameters != null && this.parameters.length != 0
                    ? this.method.invoke(this.target, this.parameters)
                    : this.method.invoke(this.target);
            return returnValue instanceof JsResult ? (JsResult) returnValue : null;
        } catch (IllegalAccessException e) {
            // Reflection failures and exceptions thrown by the method itself are wrapped in
            // NativeMethodError for the caller.
            throw new NativeMethodError(e);
        } catch (InvocationTargetException e) {
            throw new NativeMethodError(e);
        }
    }
}
