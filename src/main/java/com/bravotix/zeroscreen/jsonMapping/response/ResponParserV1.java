/*
 * Turns a JSON response string into a list of key-to-value maps, driven by a map of path
 * descriptions. setRespon stores the raw string and its parsed object, setParameterDescriptions
 * supplies the descriptions and setRules optionally adds value rules, all before getResponseData
 * is called. getResponseData finds the item array through the "data" description, reads the "out_"
 * descriptions once from the root, then resolves every other description against each item. Each
 * description is walked by getJsonDesValue, which resolves its steps through parseJsonObject and
 * JsonParseType.
 */
package com.bravotix.zeroscreen.jsonMapping.response;

import android.content.Context;
import android.text.TextUtils;

import com.bravotix.zeroscreen.jsonMapping.MappingLog;
import com.bravotix.zeroscreen.jsonMapping.rules.Rules;
import com.bravotix.zeroscreen.util.ZLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponParserV1 implements IResponseParser {
    private static final String TAG = "ResponParserV1 ";
    /**
     * The raw response is kept even when it is not a JSON object, so getJSONArray can parse a
     * top-level array from it.
     */
    private String mJsonString;
    /**
     * Parsed root object, or null when the last setRespon input was not a JSON object.
     */
    private JSONObject mResponJson;
    /**
     * Maps each description key to its path: "data" locates the item array, "out_" keys are read
     * once from the root, and every other key is read from each item.
     */
    private Map<String, String> parameterDescriptions;
    /**
     * Optional rules applied by key to every resolved value; when null, values are used as
     * resolved.
     */
    private Rules mRules;
    private Context mContext;

    public ResponParserV1(Context context) {
        mContext = context;
    }

    /**
     * Splits a description into its "//" alternatives in written order; without "//" the whole
     * description is the only alternative.
     */
    private List<String> checkOtherDes(String methodDes) {
        if (methodDes.contains(ResponseValues.OR)) {
            String methodDesAll[] = methodDes.split(ResponseValues.OR);
            int methodDesLength = methodDesAll.length;
            for (int i = 0; i < methodDesLength; i++) {
                MappingLog.d(TAG + "checkOtherDes desStrings is " + methodDesAll[i]);
            }
            return Arrays.asList(methodDesAll);
        } else {
            return Collections.singletonList(methodDes);
        }
    }

    /**
     * 解析以 out_ 开头的描述项，key 去掉前缀后放入 Map
     */
    private Map<String, Object> initOutValueFirst() {
        Map<String, Object> outValueAll = new HashMap<>();
        // Without a parsed root there is nothing to read, so an empty map is returned.
        if (mResponJson == null) return outValueAll;
        Iterator entries = parameterDescriptions.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            String key = (String) entry.getKey();
            // Only "out_" keys are handled here; getResponseData handles the rest per item.
            if (TextUtils.equals(key, ResponseValues.DATA) || !key.startsWith(ResponseValues.OUT)) {
                continue;
            }
            // Drops the four-character "out_" prefix, so "out_nextPageUrl" is stored as
            // "nextPageUrl".
            String out1Key = key.substring(4);
            String desString = (String) entry.getValue();
            Object targetValue = getJsonDesValue(ResponseValues.OUT, desString, mResponJson);
            if (mRules != null) {
                targetValue = mRules.getTargetValue(out1Key, targetValue);
            }
            // Keys that resolve to null after the rules are left out of the map.
            if (targetValue == null) continue;
            MappingLog.d("initOutValueFirst:" + out1Key + ",value:" + targetValue);
            outValueAll.put(out1Key, targetValue);
        }
        return outValueAll;
    }

    /**
     * Resolves one "name_type" step against one object. "array#>" and "array=" types apply their
     * sub-description to each array element with an empty key, and each element value passes
     * through the rules under the sub-key. Any other type, including a bare "array", is read
     * directly by JsonParseType.
     */
    private Object parseJsonObject(JSONObject responJson, String nameAndType) {
        String[] nameTypes = JsonParseType.getDesTyle(nameAndType);
        if (nameTypes == null) {
            MappingLog.e(TAG + "getJsonDesValue nameAndType is NULL : " + nameAndType);
            return null;
        }

        String type = nameTypes[1];
        MappingLog.d(TAG + "getJsonDesValue nameAndType is type : " + type + " ,pointer: " + nameAndType);
        if (type.startsWith(JsonParseType.ARRAY)) {
            if (type.contains(JsonParseType.ARRAY + ResponseValues.ARRAY_POINTER)) {
                // 形如 publishers_array#>name_string：逐项解析，返回最后一项的值
                int first = type.indexOf(ResponseValues.ARRAY_POINTER);
                JSONArray array = (JSONArray) JsonParseType.optJson(nameTypes[0], "array", responJson);
                if (array == null) {
                    MappingLog.e("parseJsonObject parse item in array error : " + type);
                    return null;
                }
                // Skips the two characters of "#>": for "array#>name_string", first is 5 and the
                // sub-description is "name_string".
                String subDesString = type.substring(first + 2);
                int arrayLength = array.length();
                Object value = null;
                String[] subNameTypes = JsonParseType.getDesTyle(subDesString);
                if (subNameTypes == null) {
                    MappingLog.e("parseJsonObject parse subDesString error." + "subDesString : " + subDesString);
                    return null;
                }
                String subKey = subNameTypes[0];
                // An empty array leaves value null, and elements that are not objects resolve to
                // null before the rules are applied.
                for (int g = 0; g < arrayLength; g++) {
                    JSONObject element = array.optJSONObject(g);
                    value = getJsonDesValue("", subDesString, element);
                    if (mRules != null) {
                        value = mRules.getTargetValue(subKey, value);
                    }
                    MappingLog.e("parseJsonObject parse item in array value : " + value);
                }
                return value;
            } else if (type.startsWith(JsonParseType.ARRAY) && type.contains(JsonParseType.ARRAY + ResponseValues.EQUALS)) {
                // 形如 publishers_array=name_string：逐项解析，返回各项值组成的 JSONArray

                int first = type.indexOf(ResponseValues.EQUALS);
                JSONArray array = (JSONArray) JsonParseType.optJson(nameTypes[0], "array", responJson);
                if (array == null) {
                    MappingLog.e("parseJsonObject parse item in array error : " + type);
                    return null;
                }
                // Skips the single "=": for "array=name_string", first is 5 and the
                // sub-description is "name_string".
                String subDesString = type.substring(first + 1);
                int arrayLength = array.length();
                JSONArray valueArray = new JSONArray();
                String[] subNameTypes = JsonParseType.getDesTyle(subDesString);
                if (subNameTypes == null) {
                    MappingLog.e("parseJsonObject parse subDesString error." + "subDesString : " + subDesString);
                    return null;
                }
                String subKey = subNameTypes[0];
                for (int g = 0; g < arrayLength; g++) {
                    JSONObject element = array.optJSONObject(g);
                    Object value = getJsonDesValue("", subDesString, element);
                    if (mRules != null) {
                        value = mRules.getTargetValue(subKey, value);
                    }
                    MappingLog.e("parseJsonObject parse item in array value : " + value);
                    valueArray.put(value);
                }
                return valueArray;
            }
        }

        return JsonParseType.optJson(nameTypes[0], nameTypes[1], responJson);
    }

    @Override
    public JSONArray getJSONArray() {
        // Descriptions must be set first; without them no array is produced.
        if (parameterDescriptions == null || parameterDescriptions.isEmpty()) {
            MappingLog.e(TAG + "getJSONArray parameterDescriptions not init.");
            return null;
        }
       String dataDes = parameterDescriptions.get(ResponseValues.DATA);
       MappingLog.e(TAG + "dataDes:" + dataDes);
        // Without a "data" description, the whole raw response must itself be a JSON array.
        if (TextUtils.isEmpty(dataDes)) {
            try {
                return new JSONArray(mJsonString);
            } catch (Throwable e) {
                MappingLog.e(TAG + "dataDes is empty : " + mJsonString);
                return null;
            }
        } else {
            if (mResponJson == null) {
                MappingLog.e(TAG + "getJSONArray responJson is NULL.");
                return null;
            }
            MappingLog.d(TAG + "dataDes:" + dataDes);
            Object object = getJsonDesValue(ResponseValues.DATA, dataDes, mResponJson);
            // A path ending at anything other than an array gives null.
            if (object instanceof JSONArray) {
                return (JSONArray) object;
            } else {
                MappingLog.d(TAG + "getJSONArray error:" + object);
                return null;
            }
        }
    }

    @Override
    public List<String> getJsonDesArray(String desString) {
        if (TextUtils.isEmpty(desString)) {
            MappingLog.e(TAG + "getJsonDesArray is empty", ZLog.getStackTrace());
            return null;
        } else {
            // Splits one path into its "->" steps, so "result_obj->items_array" gives "result_obj"
            // and "items_array".
            String[] desStrings = desString.split(ResponseValues.POINTER);
            // Only a string made entirely of "->" separators splits to nothing.
            if (desStrings.length == 0) {
                MappingLog.e(TAG + "getJsonDesArray splite error:" + desString);
                return null;
            } else {
                return Arrays.asList(desStrings);
            }
        }
    }

    /**
     * Tries each "//" alternative in order, walking its "->" steps from responJson, and returns
     * the first result whose string form is not empty. If none qualifies, the last alternative's
     * result, possibly an empty string, is returned. For example,
     * "result_obj->list_array//items_array" reads result and then list from it, and falls back to
     * items only when list is missing.
     */
    @Override
    public Object getJsonDesValue(String key, String methodDes, JSONObject responJson) {
        if (responJson == null) {
            MappingLog.e(TAG + "getJsonDesValue responJson is NULL.");
            return null;
        }
        if (TextUtils.isEmpty(methodDes)) {
            MappingLog.e(TAG + "getJsonDesValue methodDes is empty.");
            return null;
        }
        Object ret = null;
        List<String> nameAndTypes = checkOtherDes(methodDes);
        for (String methodDesItem : nameAndTypes) {
            List<String> desStrings = getJsonDesArray(methodDesItem);
            int allDes = desStrings.size();
            for (int i = 0; i < allDes; i++) {
                String desString = desStrings.get(i);
                if (i == 0) {
                    ret = parseJsonObject(responJson, desString);
                } else if (ret instanceof JSONObject) {
                    ret = parseJsonObject((JSONObject) ret, desString);
                } else if (ret instanceof JSONArray && (ResponseValues.DATA.equals(key)
                        || ResponseValues.OUT.equals(key))) {
                    MappingLog.d(TAG + "ret instanceof JSONObject--" + i + "--key--" + key);
                    // Only index 0 of an intermediate array is used, and only for the DATA or OUT
                    // keys. Otherwise the path fails: ret becomes null and the next alternative is tried.
                    ret = parseJsonObject(((JSONArray) ret).optJSONObject(0), desString);
                } else {
                    MappingLog.e(TAG + "getJsonDesValue error.:" + desString + ",methodDes:" + methodDesItem
                            + ", ret is " + ret);
                    ret = null;
                    break;
                }
            }
            // A numeric 0 or false counts as found because its string form is not empty, while the
            // empty string from a missing string key moves on to the next alternative.
            if (ret != null && !TextUtils.isEmpty(ret.toString())) {
                MappingLog.d(TAG + "getJsonDesValue 11111 methodDes.:" + methodDesItem
                        + ", ret is " + ret);
                break;
            }
        }
        MappingLog.d(TAG + "getJsonDesValue methodDes.:" + methodDes
                + ", ret is " + ret);
        return ret;
    }

    /**
     * 用于获取解析后数据 Map
     */
    @Override
    public List<Map<String, Object>> getResponseData() {
        JSONArray jsonArray = getJSONArray();
        // With no items, the result holds only the out map when that map has entries, and is
        // otherwise empty.
        if (jsonArray == null || jsonArray.length() == 0) {
            MappingLog.e("getResponseData data is null.");
            List<Map<String, Object>> dataList = new ArrayList<>();
            Map<String, Object> outValueAll = initOutValueFirst();
            if (!outValueAll.isEmpty()) {
                dataList.add(outValueAll);
            }
            return dataList;
        }
        int arrNumber = jsonArray.length();
        List<Map<String, Object>> dataList = new ArrayList<>(arrNumber);
        // 先放入 out_ 的值
        Map<String, Object> outValueAll = initOutValueFirst();
        // When present, the out map is element 0, so the item maps start at index 1.
        if (!outValueAll.isEmpty()) {
            dataList.add(outValueAll);
        }
        for (int i = 0; i < arrNumber; i++) {
            Map<String, Object> map = null;
            // A non-object element yields null for every key before the rules are applied.
            JSONObject responJson = jsonArray.optJSONObject(i);
            Iterator entries = parameterDescriptions.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                String key = (String) entry.getKey();
                // The "data" and "out_" keys were handled above.
                if (TextUtils.equals(key, ResponseValues.DATA) || key.startsWith(ResponseValues.OUT)) {
                    continue;
                }
                String desString = (String) entry.getValue();
                Object targetValue = getJsonDesValue("", desString, responJson);
                if (mRules != null) {
                    targetValue = mRules.getTargetValue(key, targetValue);
                }
                if (targetValue == null) {
                    continue;
                }
                // The map is created only on the first non-null value, so items where every key
                // resolves to null are left out and the list can be shorter than the array.
                if (map == null) {
                    map = new HashMap<>();
                }
                map.put(key, targetValue);
            }
            if (map != null) {
                dataList.add(map);
            }
        }
        MappingLog.d(TAG + "getResponseData:" + dataList);
        return dataList;
    }

    @Override
    public void setParameterDescriptions(Map<String, String> map) {
        parameterDescriptions = map;
        MappingLog.d(TAG + "setParameterDescriptions:" + parameterDescriptions);
    }

    @Override
    public void setRespon(String jsonString) {
        try {
            mJsonString = jsonString;
            // Cleared before parsing so that a failed parse leaves null rather than the previous
            // response; the raw string is kept either way.
            mResponJson = null;
            mResponJson = new JSONObject(jsonString);
        } catch (Throwable t) {
            MappingLog.e(TAG + "Exception: " + t + " ,setRespon error : " + jsonString);
        }
    }

    @Override
    public void setRules(JSONObject jsonObject) {
        // Passing null removes any earlier rules.
        if (jsonObject == null) {
            mRules = null;
        } else {
            mRules = new Rules(jsonObject);
        }
    }
}
