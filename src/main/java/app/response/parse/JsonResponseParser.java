/*
 * Turns a JSON response into a list of value maps, using a table of path descriptors keyed by
 * output name. With the response, descriptors and optional rules set, getResponseData finds the
 * item array through the "data" descriptor, or parses the whole text as an array when there is
 * none. It puts the "out_" values read from the root into one leading map, then builds one map per
 * item from the remaining keys. Each descriptor is resolved by getValue, which tries "//"
 * alternatives in order and walks "->" steps through getJsonValue and JsonValueHelper; ValueRules
 * then remaps each value by name.
 */
package app.response.parse;

import android.content.Context;
import android.text.TextUtils;

import app.response.rules.ValueRules;
import app.utils.MappingLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResponseParser implements ResponseParser {

    /**
     * Raw text, kept so getJsonArray can reparse it as an array when no "data" descriptor exists.
     */
    private String response;
    /**
     * Root object from setResponse, or null when the text was not a JSON object; buildOutValues
     * then returns an empty map, and getJsonArray needs it whenever a "data" descriptor is set.
     */
    private JSONObject responseJson;
    /**
     * Output name to descriptor: "data" locates the item array, "out_"-prefixed keys are read from
     * the root, and every other key is read from each item.
     */
    private Map<String,String> parameterDescriptions;
    private ValueRules rules;

    public JsonResponseParser(Context context){
    }

    /**
     * Splits on "//", e.g. "a_int//b_int" gives ["a_int","b_int"]; String.split drops trailing
     * empty pieces, and a descriptor without "//" becomes a one-element list.
     */
    private List<String> splitAlternatives(String path){
        if (path.contains("//")) {
            String[] desStrings = path.split("//");
            int size = desStrings.length;

            for (int i = 0; i < size; i++) {
                MappingLog.logInfo("ResponParserV1 checkOtherDes desStrings is " + desStrings[i]);
            }
            return Arrays.asList(desStrings);
        }
        return Collections.singletonList(path);
    }

    /**
     * Keys the map by the name with the four-character prefix removed, so "out_total" becomes
     * "total", which is also the rule name used. Null values are stored here, unlike per-item
     * values. Passing "out_" lets getValue step into the first element of an intermediate array.
     */
    private Map<String, Object> buildOutValues(){
        Map<String, Object> valueMap = new HashMap<>();
        if (responseJson == null) {
            return valueMap;
        }

        String paramName;
        Set<Map.Entry<String, String>> entries = parameterDescriptions.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            if (TextUtils.equals(key, "data") || !key.startsWith("out_")) {
                continue;
            }
            paramName = key.substring(4);
            Object value = getValue("out_", entry.getValue(), responseJson);
            if (rules != null) {
                value = rules.applyRule(paramName,value);
            }
            MappingLog.logInfo("initOutValueFirst:" + paramName + ",value:" + value);
            valueMap.put(paramName, value);
        }
        return valueMap;
    }

    /**
     * Resolves one "name_type" step. Type "array#>sub" resolves sub on each element of the named
     * array but returns only the last element's value (null for an empty array); type "array=sub"
     * collects every element's value into a new JSONArray in order; any other type is a plain
     * typed lookup.
     */
    private Object getJsonValue(JSONObject json, String nameAndType) {
        String[] split = JsonValueHelper.splitNameAndType(nameAndType);
        if (split == null) {
            MappingLog.logError("ResponParserV1 getJsonDesValue nameAndType is NULL : " + nameAndType);
            return null;
        }

        String type = split[1];
        MappingLog.logInfo("ResponParserV1 getJsonDesValue nameAndType is type : " + type + " ,pointer: " + nameAndType);

        // For "list_array#>name_string", split gives name "list" and type "array#>name_string",
        // and the text after "#>" is the sub-descriptor "name_string".
        if (type.startsWith("array") && type.contains("array#>")) {
            int index = type.indexOf("#>");
            JSONArray arrayRet = (JSONArray) JsonValueHelper.getValueByType(split[0], "array", json);
            if (arrayRet == null) {
                MappingLog.logError("parseJsonObject parse item in array error : " + type);
                return null;
            }
            String subDesString = type.substring(index + 2);

            int length = arrayRet.length();
            Object value = null;

            String[] subSplit = JsonValueHelper.splitNameAndType(subDesString);
            if (subSplit == null) {
                MappingLog.logError("parseJsonObject parse subDesString error.subDesString : " + subDesString);
                return null;
            }

            // Element values are remapped under the sub-descriptor's name, not the outer parameter
            // name.
            String subKey = subSplit[0];

            for (int i = 0; i < length; i++) {
                JSONObject item = arrayRet.optJSONObject(i);
                value = getValue("", subDesString, item);
                if (rules != null) {
                    value = rules.applyRule(subKey, value);
                }
                MappingLog.logError("parseJsonObject parse item in array value : " + value);
            }
            return value;
        } else if (type.startsWith("array") && type.contains("array=")) {
            int index = type.indexOf("=");
            JSONArray arrayRet = (JSONArray) JsonValueHelper.getValueByType(split[0], "array", json);
            if (arrayRet == null) {
                MappingLog.logError("parseJsonObject parse item in array error : " + type);
                return null;
            }
            String subDesString = type.substring(index + 1);

            int length = arrayRet.length();
            JSONArray retArry = new JSONArray();
            JSONObject item;

            String[] subSplit = JsonValueHelper.splitNameAndType(subDesString);
            if (subSplit == null) {
                MappingLog.logError("parseJsonObject parse subDesString error.subDesString : " + subDesString);
                return null;
            }
            String subKey = subSplit[0];

            for (int i = 0; i < length; i++) {
                item = arrayRet.optJSONObject(i);
                Object value = getValue("", subDesString, item);
                if (rules != null) {
                    value = rules.applyRule(subKey, value);
                }
                MappingLog.logError("parseJsonObject parse item in array value : " + value);

                retArry.put(value);
            }
            return retArry;
        }
        return JsonValueHelper.getValueByType(split[0], split[1], json);
    }

    /**
     * The "out_" map comes first, only if non-empty, followed by one map per item; with a missing
     * or empty item array only that map or an empty list is returned. Items whose values are all
     * null add no map, so list positions need not match array positions.
     */
    @Override
    public List<Map<String, Object>> getResponseData() {
        JSONArray responseObj = getJsonArray();
        if (responseObj == null || responseObj.length() == 0) {
            MappingLog.logError("getResponseData data is null.");
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> outValue = buildOutValues();
            if (!outValue.isEmpty()) {
                list.add(outValue);
            }
            return list;
        }

        int length = responseObj.length();

        List<Map<String, Object>> responseList = new ArrayList<>(length);

        Map<String, Object> outValue = buildOutValues();
        if (!outValue.isEmpty()) {
            responseList.add(outValue);
        }

        JSONObject item;
        Map<String, Object> son;
        for (int i = 0; i < length; i++) {
            son = null;
            item = responseObj.optJSONObject(i);

            Set<Map.Entry<String, String>> entries = parameterDescriptions.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                if (TextUtils.equals(key, "data") || key.startsWith("out_")) {
                    continue;
                }
                Object value = getValue("", entry.getValue(), item);
                if (rules != null) {
                    value = rules.applyRule(key, value);
                }
                // Null values are dropped, so each item map holds only keys that resolved, and the
                // rule is looked up by the full key.
                if (value == null) {
                    continue;
                }
                if (son == null) {
                    son = new HashMap<>();
                }
                son.put(key, value);
            }
            if (son != null) {
                responseList.add(son);
            }
        }
        MappingLog.logInfo("ResponParserV1 getResponseData:" + responseList);
        return responseList;
    }

    /**
     * A null rule object clears any earlier rules.
     */
    @Override
    public void setRules(JSONObject rule) {
        rules = rule != null ? new ValueRules(rule) : null;
    }

    @Override
    public void setResponse(String response) {

        try {
            this.response = response;
            // Cleared before parsing so a failed parse leaves null rather than the previous
            // response's object; the raw text is stored either way.
            this.responseJson = null;
            this.responseJson = new JSONObject(response);
        } catch (Throwable tr) {
            MappingLog.logError("ResponParserV1 Exception: " + tr + " ,setRespon error : " + response);
        }
    }

    @Override
    public void setParameterDescriptions(Map<String, String> parameterDescriptions) {
        this.parameterDescriptions = parameterDescriptions;
        MappingLog.logInfo("ResponParserV1 setParameterDescriptions:" + this.parameterDescriptions);
    }

    /**
     * Without a "data" descriptor the whole raw text must be a JSON array; otherwise the
     * descriptor is resolved from the root with paramName "data", and a non-array result yields
     * null.
     */
    public JSONArray getJsonArray() {
        if (parameterDescriptions == null || parameterDescriptions.isEmpty()) {
            MappingLog.logError("ResponParserV1 getJSONArray parameterDescriptions not init.");
            return null;
        }
        String des = this.parameterDescriptions.get("data");
        MappingLog.logError("ResponParserV1 dataDes:" + des);

        if (TextUtils.isEmpty(des)) {
            try {
                return new JSONArray(response);
            } catch (Throwable e) {
                MappingLog.logError("ResponParserV1 dataDes is empty : " + response);
                return null;
            }
        }

        if (responseJson == null) {
            MappingLog.logError("ResponParserV1 getJSONArray responJson is NULL.");
            return null;
        }

        MappingLog.logInfo("ResponParserV1 dataDes:" + des);
        Object ret = getValue("data", des, responseJson);
        if (ret instanceof JSONArray) {
            return ((JSONArray) ret);
        }else {
            MappingLog.logInfo("ResponParserV1 getJSONArray error:" + ret);
            return null;
        }
    }

    /**
     * E.g. "user_obj->name_string" gives ["user_obj","name_string"]; empty input gives null.
     */
    public List<String> splitPath(String methodDes) {
        if (TextUtils.isEmpty(methodDes)) {
            MappingLog.logError("ResponParserV1 getJsonDesArray is empty");
            return null;
        }
        String[] desList = methodDes.split("->");
        if (desList.length == 0) {
            MappingLog.logError("ResponParserV1 getJsonDesArray splite error:" + methodDes);
            return null;
        }
        return Arrays.asList(desList);
    }

    /**
     *
     * @param methodDes
     * data: key_string->array_arrayJson->array_data_int
     */
    public Object getValue(String paramName,String methodDes, JSONObject responJson) {
        // The first step reads responJson and later steps read the previous JSONObject result;
        // when paramName is "data" or "out_", an intermediate JSONArray is entered through its
        // first element. Any other intermediate value ends that alternative with null.
        if (responJson == null) {
            MappingLog.logError("ResponParserV1 getJsonDesValue responJson is NULL.");
            return null;
        }
        if (TextUtils.isEmpty(methodDes)) {
            MappingLog.logError("ResponParserV1 getJsonDesValue methodDes is empty.");
            return null;
        }
        Object ret = null;
        List<String> strings = splitAlternatives(methodDes);
        for (String temp : strings) {
            List<String> splitPath = splitPath(temp);
            int pathLen = splitPath.size();

            for (int i = 0; i < pathLen; i++) {
                String methodName = splitPath.get(i);
                if (i == 0) {
                    ret = getJsonValue(responJson, methodName);
                } else if (ret instanceof JSONObject) {
                    ret = getJsonValue(((JSONObject) ret), methodName);
                } else if(ret instanceof JSONArray && ("data".equals(paramName) || "out_".equals(paramName))) {
                    MappingLog.logInfo("ResponParserV1 ret instanceof JSONObject--" + i + "--key--" + paramName);
                    ret = getJsonValue(((JSONArray) ret).optJSONObject(0), methodName);
                } else {
                    MappingLog.logError("ResponParserV1 getJsonDesValue error.:" + methodName + ",methodDes:" + temp+ ", ret is " + ret);
                    ret = null;
                    break;
                }
            }
            // An alternative is accepted only with a non-null result whose text is non-empty, so
            // an empty optString result falls through to the next one while an optInt default of 0
            // is accepted; if none qualifies, the last alternative's result is returned.
            if (ret != null &&!TextUtils.isEmpty(ret.toString())) {
                MappingLog.logInfo("ResponParserV1 getJsonDesValue 11111 methodDes.:" + temp + ", ret is " + ret);
                break;
            }
        }
        MappingLog.logInfo("ResponParserV1 getJsonDesValue methodDes.:" + methodDes + ", ret is " + ret);
        return ret;
    }

}
