/*
 * Turns an OkHttp Response into an object of the converter's target type, which comes from an
 * explicit Class, an explicit Type, or the type argument of an anonymous subclass. convert
 * resolves and caches the type, then dispatches to parseClass, parseParameterizedType or parseType
 * by the kind of Type. ResponseX wrappers whose isSuccess is false become a DataException, and
 * checked exceptions raised while parsing are rethrown unchanged through rethrow.
 */
package com.galviza.bpsdkplaykit.net.scaffold.converter;

import com.google.gson.stream.JsonReader;
import com.galviza.bpsdkplaykit.net.ex.convert.Converter;
import com.galviza.bpsdkplaykit.net.scaffold.ResponseX;
import com.galviza.bpsdkplaykit.net.scaffold.exception.DataException;

import bpsdk.play.internal.json.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConverter<T> implements Converter<T> {

    /**
     * Target type; when it and clazz are both null, convert fills it from the generic superclass
     * and reuses it on later calls.
     */
    public Type type;
    /**
     * Checked only while type is null, in which case it takes precedence over the generic
     * superclass.
     */
    public Class<T> clazz;

    /**
     * Meant for anonymous subclasses such as new JsonConverter<ResponseX<Foo>>() {}, from which
     * convert reads ResponseX<Foo>; without a parameterized superclass the cast in convert throws
     * ClassCastException.
     */
    public JsonConverter() {
    }

    public JsonConverter(Class<T> clazz) {
        this.clazz = clazz;
    }

    public JsonConverter(Type type) {
        this.type = type;
    }

    /**
     * String, JSONObject and JSONArray targets read the whole body as text, while any other class
     * is streamed through JsonParser; a null class or body yields null.
     */
    private T parseClass(Response response, Class<?> rawType) {
        try {
            if (rawType == null) return null;
            ResponseBody body = response.body();
            if (body == null) return null;
            JsonReader jsonReader = new JsonReader(body.charStream());
            if (rawType == String.class) return  (T) body.string();
            if (rawType == JSONObject.class) {
                return (T) new JSONObject(body.string());
            } else if (rawType == JSONArray.class) {
                return (T) new JSONArray(body.string());
            } else {
                T t = (T) JsonParser.fromJson(jsonReader, rawType);
                response.close();
                return t;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * For a ResponseX target the parsed wrapper is checked for success, while any other generic
     * type is returned straight from JsonParser.
     */
    private T parseParameterizedType(Response response, ParameterizedType type) {
        try {
            if (type == null) return null;
            ResponseBody body = response.body();
            if (body == null) return null;
            JsonReader jsonReader = new JsonReader(body.charStream());
            Type rawType = type.getRawType();                     //泛型的实际类型
            // Only the first type argument is used, so ResponseX<List<Foo>> yields List<Foo> here.
            Type typeArgument = type.getActualTypeArguments()[0]; //泛型的参数
            if (rawType != ResponseX.class) {
                T t = (T) JsonParser.fromJson(jsonReader, type);
                response.close();
                return t;
            } else {
                if (typeArgument == Void.class) {
                    // ResponseX<Void> is parsed as the raw ResponseX and returned without the
                    // isSuccess check, so a failure result passes through as a normal return
                    // value.
                    ResponseX responseX = (ResponseX) JsonParser.fromJson(jsonReader, ResponseX.class);
                    response.close();
                    T t = (T) responseX;
                    return t;
                } else {
                    ResponseX<T> responseX = (ResponseX<T>) JsonParser.fromJson(jsonReader, type);
                    response.close();
                    if (responseX.isSuccess()) {
                        return (T) responseX;
                    } else {
                        // The DataException carries the parsed response and leaves through the
                        // catch below, where rethrow passes it on unchanged.
                        throw new DataException(responseX);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Covers other Type kinds, such as generic arrays or wildcards; with no try block here,
     * exceptions propagate directly.
     */
    private T parseType(Response response, Type type) {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T t = (T) JsonParser.fromJson(jsonReader, type);
        response.close();
        return t;
    }

    @Override
    public T convert(Response response) {
        if (type == null) {
            if (clazz != null) return parseClass(response, clazz);
            Type genType = getClass().getGenericSuperclass();
            // Writing the result to the field caches it, so later calls skip this reflection.
            type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        }
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <E extends Throwable> RuntimeException rethrow(Throwable throwable) throws E {
        // Because E is erased, the cast does nothing at run time and the original throwable is
        // thrown as-is; the RuntimeException return type only lets callers write throw
        // rethrow(...) so the compiler treats the catch block as ending.
        throw (E) throwable;
    }
}
