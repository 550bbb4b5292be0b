package com.bravotix.zeroscreen.jsonMapping.request;

import android.content.Context;

import com.bravotix.zeroscreen.jsonMapping.MappingLog;
import com.bravotix.zeroscreen.jsonMapping.rules.Rules;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills a request template. "parameter_NAME_end" becomes the provider's value for NAME, mapped
 * by the rule named NAME. "groupStart_GROUP_..._groupEnd" is filled inside, then the whole
 * text is mapped by the rule "group_GROUP" (a rule can map "302,en" to "en-ca"). A template that
 * is a JSON object keeps its shape, and a value that is only one placeholder keeps the rule's type.
 */
public class RequestMatcherV1 implements IRequestMatcher {
    private static final Pattern PARAMETER = Pattern.compile("parameter_([A-Za-z]+)_end");
    private static final Pattern GROUP = Pattern.compile("groupStart_([A-Za-z]+)_(.*?)_groupEnd");
    private IRequestProvider provider;
    private Rules rules = new Rules(new JSONObject());

    @Override
    public void setContext(Context context) {
        if (provider != null) {
            provider.setContext(context);
        }
    }

    @Override
    public void setRequestProvider(IRequestProvider provider) {
        this.provider = provider;
    }

    @Override
    public void setRules(JSONObject rules) {
        this.rules = new Rules(rules == null ? new JSONObject() : rules);
    }

    @Override
    public String getFinalRequest(String requestStr) {
        if (requestStr == null) {
            return "";
        }
        String trimmed = requestStr.trim();
        if (trimmed.startsWith("{")) {
            try {
                JSONObject object = new JSONObject(trimmed);
                fillObject(object);
                return object.toString();
            } catch (JSONException e) {
                MappingLog.e("RequestMatcherV1 bad json request: " + e);
            }
        }
        return fillText(requestStr);
    }

    private void fillObject(JSONObject object) throws JSONException {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            object.put(key, fillValue(object.get(key)));
        }
    }

    private Object fillValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            fillObject((JSONObject) value);
            return value;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                array.put(i, fillValue(array.get(i)));
            }
            return array;
        }
        if (value instanceof String) {
            Matcher matcher = PARAMETER.matcher((String) value);
            if (matcher.matches()) {
                return mapped(matcher.group(1));
            }
            return fillText((String) value);
        }
        return value;
    }

    private Object mapped(String name) {
        String value = provider == null ? null : provider.getParameterValue(name);
        return rules.getTargetValue(name, value == null ? "" : value);
    }

    private String fillText(String text) {
        Matcher group = GROUP.matcher(text);
        StringBuffer grouped = new StringBuffer();
        while (group.find()) {
            String inner = fillParameters(group.group(2));
            Object value = rules.getTargetValue("group_" + group.group(1), inner);
            group.appendReplacement(grouped, Matcher.quoteReplacement(String.valueOf(value)));
        }
        group.appendTail(grouped);
        return fillParameters(grouped.toString());
    }

    private String fillParameters(String text) {
        Matcher matcher = PARAMETER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(mapped(matcher.group(1)))));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
