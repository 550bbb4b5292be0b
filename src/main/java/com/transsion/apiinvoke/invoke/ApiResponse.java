/*
 * Outcome of an API call: an integer resultCode, a message and an optional TypeValuePair payload.
 * isSuccess treats only code 0 as success. The factories assign fixed codes per failure kind,
 * including 301, 400 to 407 and 409 to 413, and 200 for connectSuccess, which therefore does not
 * count as success. Payloads are set only by the constructor that takes one, and by success and
 * connectSuccess.
 */
package com.transsion.apiinvoke.invoke;

import java.io.Serializable;

/**
 * api invoke result
 * */
public class ApiResponse implements Serializable {

    private static final long serialVersionUID = 2204200404948651466L;

    public int resultCode;
    public String errorMsg;

    /**
     * Stays null for every factory except success and connectSuccess.
     */
    private TypeValuePair resultData;

    /**
     * The message defaults to "success" whatever the code; empty() relies on this and yields code
     * 403 with message "success".
     */
    public ApiResponse(int resultCode) {
        this(resultCode, "success");
    }

    public ApiResponse(int resultCode, String errorInfo) {
        this.resultCode = resultCode;
        this.errorMsg = errorInfo;
    }

    public ApiResponse(int resultCode, String errorInfo, TypeValuePair realContent) {
        this.resultCode = resultCode;
        this.errorMsg = errorInfo;
        this.resultData = realContent;
    }

    /**
     * The argument is not read; the result is always code 403.
     */
    public static ApiResponse empty(int connectFail) {
        return new ApiResponse(403);
    }

    public static ApiResponse channelNameIsNull(String api) {
        return new ApiResponse(409, "Api channel name is null  apiName" + api);
    }

    /**
     * Shares code 409 with channelNameIsNull, so the code alone does not tell the two cases apart.
     */
    public static ApiResponse channelNotFound(String channel, String apiName) {
        return new ApiResponse(409, "Api channel not found : channel " + channel + " apiName " + apiName);
    }

    public static ApiResponse localChannelNotFound(String channel, String apiName) {
        return new ApiResponse(413, "Api local channel not found : channel " + channel + " apiName " + apiName);
    }


    /**
     * serviceName is printed under the label "apiName" and apiName under "apiMethod". throwable
     * must be non-null because getMessage is called on it, and a null message is appended as
     * "null" after a newline.
     */
    public static ApiResponse knowError(String serviceName, String apiName, Throwable throwable) {
        return new ApiResponse(400, new StringBuilder("know error for : apiName ").append(serviceName).append(" apiMethod ").append(apiName).append("\n").append(throwable.getMessage()).toString());
    }

    public static ApiResponse knowError(String serviceName, String apiName) {
        return new ApiResponse(400, "know error for : apiName " + serviceName + " apiMethod " + apiName);
    }

    /**
     * Code and message are copied from the exception.
     */
    public static ApiResponse onException(ApiInvokeException exception) {
        return new ApiResponse(exception.getCode(), exception.getMessage());
    }

    public static ApiResponse onClassNotFound(String clazz) {
        // A null class name is printed as empty text.
        return new ApiResponse(406, new StringBuilder("Api service class not found : ").append(clazz == null ? "" : clazz).toString());
    }

    /**
     * A null result still gets an empty pair, so getResultData is non-null while content() returns
     * null.
     */
    public static ApiResponse success(Object o) {
        ApiResponse apiResponse = new ApiResponse(0);
        if (o == null) {
            apiResponse.resultData = TypeValuePair.empty();
        } else {
            apiResponse.resultData = TypeValuePair.createNoNull(o);
        }
        return apiResponse;
    }

    /**
     * api must be non-null, since createNoNull calls getClass on it.
     */
    public static ApiResponse connectSuccess(String api) {
        ApiResponse apiResponse = new ApiResponse(200);
        apiResponse.resultData = TypeValuePair.createNoNull(api);
        return apiResponse;
    }

    public static ApiResponse onError(int resultCode, String errorMsg) {
        return new ApiResponse(resultCode, errorMsg);
    }

    public static ApiResponse invalidPublishToRemote(String apiName) {
        // Same message text as channelNameIsNull, but with code 412.
        return new ApiResponse(412, "Api channel name is null  apiName" + apiName);
    }

    public static ApiResponse serviceNotFound(String serviceName) {
        return new ApiResponse(404, "Api service not Registered : " + serviceName);
    }

    public static ApiResponse channelNotConnect(String channel) {
        return new ApiResponse(301, "Api channel not connect : channel " + channel);
    }

    public static ApiResponse serviceConnectFault(String packageName) {
        return new ApiResponse(403, "Api service connect fault : " + packageName);
    }

    public static ApiResponse onServiceNotValid(String packageName) {
        return new ApiResponse(405, packageName + " is not a service handle");
    }

    public static ApiResponse onServiceMethodNotFound(String packageName, String apiMethod) {
        return new ApiResponse(402, packageName + " no such method for " + apiMethod);
    }

    /**
     * Arguments are joined with ", ", including a trailing one; args {1, "a"} give "1, a, ", and
     * null args give an empty list.
     */
    public static ApiResponse invokeError(String apiName, Object[] args) {
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                sb.append(arg).append(", ");
            }
        }

        return new ApiResponse(401, "Api invoke target error apiName : apiMethod : " + apiName + "\n args " + sb);
    }

    public static ApiResponse publishRemoteChannelNotFount(String channel, String api) {
        return new ApiResponse(411, "publish remote error : channel " + channel + " apiName " + api);
    }

    public static ApiResponse invokeRemoteError(String api, String apiMethod) {
        return new ApiResponse(407, "client invoke remote error : apiName " + api + " apiMethod " + apiMethod);
    }

    public boolean isSuccess() {
        return resultCode == 0;
    }

    /**
     * The unchecked cast means a wrong target type fails only where the caller assigns the result;
     * for example, String s = content() on an Integer payload throws ClassCastException at that
     * assignment.
     */
    public <T> T content() {
        if (resultData != null) {
            return (T) resultData.getValue();
        }
        return null;
    }

    public TypeValuePair getResultData() {
        return resultData;
    }

    public static ApiResponse publishRemoteError(String channel, String remoteApiDesc) {
        return new ApiResponse(410, "publish remote error : channel " + channel + " apiName " + remoteApiDesc);
    }
}
