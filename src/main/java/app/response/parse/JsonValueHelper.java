/*
 * Static helpers that split a path step into name and type and read a typed value from a
 * JSONObject.
 */
package app.response.parse;

import android.text.TextUtils;

import app.utils.MappingLog;

import org.json.JSONObject;

import java.util.Locale;

public class JsonValueHelper {
    /**
     * Splits a "name_type" descriptor into name and type; array descriptors split before "array".
     */
    public static String[] splitNameAndType(String str){
        if (TextUtils.isEmpty(str)){
            return null;
        }
        int index;
        if (str.contains("array#>")) {
            // Array descriptors split at the character before "array", so
            // "list_array#>name_string" gives "list" and "array#>name_string" and underscores in
            // the sub-descriptor are ignored; otherwise the last underscore splits, as
            // "user_name_string" gives "user_name" and "string".
            index = str.indexOf("array#>") - 1;
        } else if (str.contains("array=")) {
            index = str.indexOf("array=") - 1;
        } else {
            index = str.lastIndexOf("_");
        }
        if (index != -1) {
            return new String[]{str.substring(0, index),str.substring(index+1)};
        }
        return null;
    }

    /**
     * The opt getters give each type's default for a missing key (0, NaN, "", false or null)
     * instead of failing; type matches case-insensitively, and an unknown type throws
     * IllegalArgumentException.
     */
    public static Object getValueByType(String key, String type, JSONObject json) {

        switch (type.toLowerCase(Locale.ROOT)) {
            case "int":
                return json.optInt(key);
            case "long":
                return json.optLong(key);
            case "double":
                return json.optDouble(key);
            case "string":
                return json.optString(key);
            case "boolean":
                return json.optBoolean(key);
            case "obj":
                return json.optJSONObject(key);
            case "array":
                return json.optJSONArray(key);
            case "" :
                MappingLog.logError("JsonParseType type is empty. Name is " + key);
                return null;
            default:
                throw new IllegalArgumentException("JsonParseType optJson error. type:" + type);
        }
    }


}
