/*
 * Remaps parsed values by name through lookup tables built from a JSON object. Each rule key names
 * a target, and its value is a string of "from=to" pairs joined by "//" with an optional "default"
 * entry; applyRule matches the value's text against the table and converts the mapped text back to
 * the original value's type.
 */
package app.response.rules;

import android.text.TextUtils;

import app.utils.MappingLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ValueRules {

    public ValueRules(JSONObject orgRules) {
        initRules(orgRules);
    }

    private HashMap<String, RuleItem> ruleMap;

    /**
     * Each rule value is read through String.valueOf, so non-string rule values are used as their
     * text.
     */
    private void initRules(JSONObject orgRules) {
        int size = orgRules.length();
        ruleMap = new HashMap<>(size);
        Iterator<String> iterator = orgRules.keys();
        while (iterator.hasNext()) {
            String name = String.valueOf(iterator.next());
            String value = String.valueOf(orgRules.opt(name));
            ruleMap.put(name, new RuleItem(value));
        }
        MappingLog.logInfo("Rules initRules:" + ruleMap);
    }

    private class RuleItem {

        private HashMap<String, String> mappings;

        /**
         * A parse failure is only logged, leaving mappings null, so lookup returns null and values
         * pass through.
         */
        RuleItem(String mappingValue) {
            try {
                mappings = parseMappings(mappingValue);
            } catch (Exception e) {
                MappingLog.logError("Rules  Exception:" + e);
            }
            MappingLog.logInfo("Rules init RuleItem  mappingValue:" + mappingValue);
        }

        // Parses "from=to//from=to//default=to" pairs.
        private HashMap<String, String> parseMappings(String mappingValue) {
            if (TextUtils.isEmpty(mappingValue)) {
                return null;
            }
            String[] itemValues = mappingValue.split("//");
            int size = itemValues.length;
            if (size == 0) {
                return null;
            }

            HashMap<String, String> mappings = new HashMap<>(size);
            String[] tt;
            for (String temp : itemValues) {
                // Only the text between the first and second "=" is kept, so "a=b=c" maps "a" to
                // "b"; pieces without "=" are skipped and a later duplicate key overwrites an
                // earlier one.
                tt = temp.split("=");
                if (tt.length > 1) {
                    mappings.put(tt[0], tt[1]);
                }
            }
            return mappings;
        }

        /**
         * Falls back to the "default" entry, e.g. with "0=off//default=on" key "0" gives "off" and
         * "7" gives "on"; null means no mapping applies.
         */
        String lookup(String key) {
            if (mappings == null || mappings.isEmpty()) {
                return null;
            }
            String result = mappings.get(key);
            if (result == null) {
                result = mappings.get("default");
                MappingLog.logInfo("Rules " + key  + " set as default : " + result);
            }
            MappingLog.logInfo("Rules " + key  + "=" + result);
            return result;
        }
    }

    /**
     * Integer 1 with mapping "1=100" becomes Integer 100; the numeric valueOf calls throw
     * NumberFormatException on non-numeric text, Boolean.valueOf is true only for "true" ignoring
     * case, and JSON objects, arrays and other classes come back unchanged.
     */
    private Object convertToType(Object orivalue, String value) {
        if (orivalue instanceof Boolean) {
            MappingLog.logInfo("stringToTargetType Boolean->orivalue:" + orivalue);
            return Boolean.valueOf(value);
        } else if (orivalue instanceof Double) {
            MappingLog.logInfo("stringToTargetType Double->orivalue:" + orivalue);
            return Double.valueOf(value);
        } else if (orivalue instanceof Integer) {
            MappingLog.logInfo("stringToTargetType Integer->orivalue:" + orivalue);
            return Integer.valueOf(value);
        } else if (orivalue instanceof Long) {
            MappingLog.logInfo("stringToTargetType Long->orivalue:" + orivalue);
            return Long.valueOf(value);
        } else if (orivalue instanceof String) {
            MappingLog.logInfo("stringToTargetType String->orivalue:" + orivalue);
            return String.valueOf(value);
        }
        MappingLog.logInfo("stringToTargetType else->orivalue:" + orivalue);
        return orivalue;
    }

    public Object applyRule(String targetName, Object orivalue) {
        if (ruleMap.isEmpty()) {
            MappingLog.logInfo("Rules getTargetValuetargetName : " + targetName + ", rules is empty.");
            return orivalue;
        }
        RuleItem ruleItem = ruleMap.get(targetName);
        if (ruleItem == null) {
            MappingLog.logInfo("Rules getTargetValue,Can not find item : " + targetName);
            return orivalue;
        }
        // Values are matched by their text, so a null value is looked up as "null".
        String value = ruleItem.lookup(String.valueOf(orivalue));

        if (value == null) {
            MappingLog.logInfo("Rules getTargetValue,ret is null.targetName is " + targetName + ",return :" + orivalue);
            return orivalue;
        }
        return convertToType(orivalue, value);
    }
}
