/*
 * Response parser for xUtils that accepts every response without checking it. It logs the body and
 * converts it into resultClass with Gson, ignoring resultType.
 */
package com.transsion.flashapp.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class RspParser implements ResponseParser {
	@Override
	public void checkResponse(UriRequest request) throws Throwable {

	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		Logger.info("RspParser result:" + result);
		Gson gson = new Gson();
		return gson.fromJson(result, resultClass);
	}
}
