/*
 * Turns a JSON object of per-name mapping rules into lookups that swap a value for a mapped one of
 * the same type. The constructor parses each JSON entry into a RuleItem whose text holds key=value
 * pairs joined by //. getTargetValue finds the item for a name, looks up the original value's
 * string form with a "default" fallback, and converts the match back to the original's type. Any
 * miss returns the original unchanged.
 */
package com.bravotix.zeroscreen.jsonMapping.rules;

import android.text.TextUtils;

import com.bravotix.zeroscreen.jsonMapping.MappingLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Rules {
    private static final String TAG = "Rules ";
    /**
     * Keyed by target name; filled once in initRules and only read afterwards.
     */
    private HashMap<String, RuleItem> rules;

    public Rules(JSONObject jsonObject) {
        initRules(jsonObject);
    }

    private void initRules(JSONObject jsonObject) {
        int size = jsonObject.length();
        rules = new HashMap<>(size);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = String.valueOf(keys.next());
            // Every JSON value is turned into text first, so a number or nested object is parsed
            // from its string form.
            String value = String.valueOf(jsonObject.opt(key));
            rules.put(key, new RuleItem(value));
        }
        MappingLog.d(TAG + "initRules:"+rules);
    }

    /**
     * The conversion is chosen by the runtime type of the original value. Boolean.parseBoolean
     * gives false for any text other than "true" (ignoring case), while the numeric parsers throw
     * NumberFormatException on text such as "on", and that exception leaves getTargetValue. An
     * original of any other type, including null, is returned as it was.
     */
    private Object stringToTargetType(Object oriValue,String value){
        if (oriValue instanceof Boolean){
            MappingLog.d("stringToTargetType Boolean->orivalue:" + oriValue);
            return Boolean.parseBoolean(value);
        } else if (oriValue instanceof Double){
            MappingLog.d("stringToTargetType Double->orivalue:" + oriValue);
            return  Double.parseDouble(value);
        } else if (oriValue instanceof Integer){
            MappingLog.d("stringToTargetType Integer->orivalue:" + oriValue);
            return Integer.parseInt(value);
        }else if (oriValue instanceof Long){
            MappingLog.d("stringToTargetType Long->orivalue:" + oriValue);
            return  Long.parseLong(value);
        }else if (oriValue instanceof String){
            MappingLog.d("stringToTargetType String->orivalue:" + oriValue);
            return value;
        }else {
            MappingLog.d("stringToTargetType else->orivalue:" + oriValue);
            return oriValue;
        }
    }

    public Object getTargetValue(String targetName, Object oridinal) {
        if (rules.isEmpty()) {
            MappingLog.d(TAG + "getTargetValue" + "targetName : " + targetName + ", rules is empty.");
            return oridinal;
        }
        RuleItem ruleItem = rules.get(targetName);
        if (ruleItem == null) {
            MappingLog.d(TAG + "getTargetValue,Can not find item : " + targetName);
            return oridinal;
        }
        // Example: item "0=5//default=9" with Integer 0 looks up "0" and returns Integer 5;
        // Integer 3 finds no "3", falls back to "default" and returns Integer 9.
        String ret = ruleItem.getTargetValue(String.valueOf(oridinal));
        if (ret == null) {
            MappingLog.d(TAG + "getTargetValue,ret is null." + "targetName is "+targetName + ",return :" + oridinal);
            return oridinal;
        }
        return stringToTargetType(oridinal,ret);
    }

    private class RuleItem {
        private static final String TAG = "Rules ";
        private static final String DELIMITER = "//";
        private static final String EQUALS = "=";
        private static final String DEFAULT = "default";
        private HashMap<String, String> mMappingValueMap;

        /**
         * @param mappingValue entries separated by // such as test1=value1//test2=value2//default=value3
         */
        RuleItem(String mappingValue) {
            try {
                // A parse failure is only logged and leaves the map null, so every lookup on this
                // item returns null.
                mMappingValueMap = parseMappingValueMap(mappingValue);
            } catch (Exception e) {
                MappingLog.e(TAG + " Exception:"+e);
            }
            MappingLog.d(TAG + "init RuleItem "
                     + " mappingValue:" + mappingValue
                   );
        }

        private HashMap<String, String> parseMappingValueMap(String mappingValue) {
            if (TextUtils.isEmpty(mappingValue)) {
                return null;
            }
            String[] items = mappingValue.split(DELIMITER);
            int length = items.length;
            if (length == 0) {
                return null;
            }
            HashMap<String, String> map = new HashMap<>(length);
            for (String item : items) {
                // Only the first two parts are used: "a=b=c" maps a to b, an item with no "=" or
                // an empty value such as "a=" is dropped, and a repeated key keeps its last value.
                String[] split = item.split(EQUALS);
                if (split.length > 1) {
                    map.put(split[0], split[1]);
                }
            }
            return map;
        }

        String getTargetValue(String key) {
            if (mMappingValueMap == null || mMappingValueMap.isEmpty()) {
                return null;
            }
            // The key is the original's string form, so a null original is looked up as "null".
            String ret = mMappingValueMap.get(key);
            if (ret == null) {
            	ret = mMappingValueMap.get(DEFAULT);
                MappingLog.d(TAG + key + " set as default : " + ret);
            }
            MappingLog.d(TAG + key + "=" + ret);

            return ret;
        }
    }

}
