/*
 * Converts an xUtils HTTP response body from JSON into an instance of the requested result class
 * using Gson, and accepts every response without checking it.
 */
package com.transsion.xlauncher.library.engine.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class RspParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest uriRequest) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        return new Gson().fromJson(result, resultClass);
    }
}
