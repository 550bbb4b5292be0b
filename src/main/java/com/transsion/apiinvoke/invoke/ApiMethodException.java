/*
 * Unchecked exception for failures in reflective API invocation, tagged with an integer code. The
 * code is not kept in a field; it is only embedded in the message as "InvokeException code <code>
 * errorMsg <msg>". For example, onMethodNotFound("foo") produces "InvokeException code 0 errorMsg
 * invoke method not found foo", with two spaces because each factory's text begins with a space.
 * The factory methods are package-private, so only classes in this package build coded instances
 * through them.
 */
package com.transsion.apiinvoke.invoke;

public class ApiMethodException extends RuntimeException {
    public static final int API_CLASS_NOT_FOUND = 2;
    public static final int API_INVOKE_METHOD_ERROR = 5;
    public static final int API_INSTANCE_API_OBJ_ERROR = 4;
    public static final int API_NOT_REGISTER = 3;
    public static final int METHOD_ERROR_UNKNOW = -1;
    public static final int METHOD_INVOKE_TYPE_ERROR = 1;

    public static final int METHOD_NOT_FOUND = 0;

    public ApiMethodException(int code, String msg) {
        super("InvokeException code " + code + " errorMsg " + msg);
    }

    static ApiMethodException onErrorUnKnow(String apiName) {
        return new ApiMethodException(METHOD_ERROR_UNKNOW, " invoke error " + apiName);
    }

    static ApiMethodException onApiClassNotFound(String apiClazz) {
        return new ApiMethodException(API_CLASS_NOT_FOUND, " invoke api class not found " + apiClazz);
    }

    static ApiMethodException onMethodNotFound(String method) {
        return new ApiMethodException(METHOD_NOT_FOUND, " invoke method not found " + method);
    }

    static ApiMethodException onMethodInvokeTypeError(String method) {
        return new ApiMethodException(METHOD_INVOKE_TYPE_ERROR, " invoke method type error " + method);
    }

    static ApiMethodException apiNotRegister(String api) {
        return new ApiMethodException(API_NOT_REGISTER, " api not register error " + api);
    }

    /**
     * The message text starts the same way as apiNotRegister's, so the two can be told apart only
     * by the code 4 versus 3 inside the message.
     */
    static ApiMethodException instanceApiObjectError(String api, String cls) {
        return new ApiMethodException(API_INSTANCE_API_OBJ_ERROR, " api not register error " + api + " className " + cls);
    }

    static ApiMethodException invokeMethodError(String api, String method) {
        return new ApiMethodException(API_INVOKE_METHOD_ERROR, " api invoke api error " + api + " method " + method);
    }

}
