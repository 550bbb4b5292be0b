/*
 * Stand-in for the OkGo 2 HTTP library (com.lzy.okgo, not served): the base of request callbacks.
 */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * convertSuccess runs on the network thread and turns the response into T; onSuccess and onError
 * then run on the main thread. A response whose code is not 2xx goes to onError.
 */
public abstract class AbsCallback<T> {

    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no response came (connection failure, cancel). */
    public void onError(Call call, Response response, Exception e) {
    }
}
