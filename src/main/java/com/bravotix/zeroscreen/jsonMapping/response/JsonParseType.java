/*
 * Splits one "name_type" description step into a JSON key and a type, and reads that key from a
 * JSONObject as the matching Java value.
 */
package com.bravotix.zeroscreen.jsonMapping.response;

import android.text.TextUtils;

import com.bravotix.zeroscreen.jsonMapping.MappingLog;

import org.json.JSONObject;

import java.util.Locale;

public class JsonParseType {
    public static final String DOUBLE = "double";
    public static final String OBJ = "obj";
    public static final String STRING = "string";
    public static final String LONG = "long";
    public static final String BOOLEAN = "boolean";
    public static final String INT = "int";
    public static final String ARRAY = "array";
    /**
     * A step ending in "_" yields this empty type, which optJson logs and maps to null.
     */
    public static final String EMPTY = "";
    /**
     * 根据传入的名字拆分结果,key_type
     */
    public static String[] getDesTyle(String nameType) {
        // Null means the step cannot be split, for example "title" with no underscore.
        if (TextUtils.isEmpty(nameType)) return null;
        String[] ret = null;
        int splitIndex = -1;
        // Array steps split just before "array#>" or "array=", which keeps the underscores of the
        // sub-description in the type: "publishers_array#>name_string" gives "publishers" and
        // "array#>name_string".
        if (nameType.contains("array" + ResponseValues.ARRAY_POINTER)) {
            splitIndex = nameType.indexOf("array" + ResponseValues.ARRAY_POINTER) - 1;
        } else if (nameType.contains("array" + ResponseValues.EQUALS)) {
            splitIndex = nameType.indexOf("array" + ResponseValues.EQUALS) - 1;
        } else {
            // Other steps split at the last underscore, so "news_id_long" gives "news_id" and
            // "long".
            splitIndex = nameType.lastIndexOf(ResponseValues.UNDER_LINE);
        }

        if (splitIndex != -1) {
            ret = new String[2];
            ret[0] = nameType.substring(0, splitIndex);
            ret[1] = nameType.substring(splitIndex + 1);
        }
        return ret;
    }

    /**
     * 根据传入的name是的值
     *
     * @return 简单类型返回简单类型，复杂类型返回其JSONObject或JSONArray
     */
    public static Object optJson(String name, String type, JSONObject responJson) {
        // Case is ignored. Missing keys give the opt defaults: null, false, 0, an empty string or
        // NaN.
        switch (type.toLowerCase(Locale.ROOT)) {
            case ARRAY: {
           return responJson.optJSONArray(name);
            }
            case OBJ: {
            return responJson.optJSONObject(name);
            }
            case BOOLEAN: {
                return  responJson.optBoolean(name);
            }
            case INT: {
            return  responJson.optInt(name);
            }
            case LONG: {
                return responJson.optLong(name);
            }
            case STRING: {
         return  responJson.optString(name);
            }
            case DOUBLE: {
                return responJson.optDouble(name);
            }
            case EMPTY: {
                MappingLog.e("JsonParseType type is empty. Name is " + name);
                return null;
            }
            // Unknown types throw rather than return a value.
            default:
                throw new IllegalArgumentException("JsonParseType optJson error. type:" + type);
        }
    }
}
