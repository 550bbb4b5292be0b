package com.transsion.flashapp.account.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The type List&lt;T&gt; for a class T known only at run time, so that Gson can read a JSON array
 * into a list of T.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
	private final Class<?> clazz;

	public ParameterizedTypeImpl(Class<?> clazz) {
		this.clazz = clazz;
	}

	@Override
	public Type[] getActualTypeArguments() {
		return new Type[]{clazz};
	}

	@Override
	public Type getRawType() {
		return List.class;
	}

	@Override
	public Type getOwnerType() {
		return null;
	}
}
