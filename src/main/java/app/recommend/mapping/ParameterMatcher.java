/*
 * Fills a request template by replacing placeholder tokens with values, in two passes. resolve
 * first finds each parameter_name_end token, gets that name's value from the provider, passes it
 * through the rules, and replaces the token text. Then, if rules were set, a GroupMatcher chain
 * does the same for groupStart_..._groupEnd tokens in the already substituted text. setProvider
 * must be called before resolve, and setRules creates the chain.
 */
package app.recommend.mapping;

import android.content.Context;

import app.response.rules.ValueRules;
import app.utils.MappingLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ParameterMatcher implements RequestMatcher {

    private ValueRules rules;

    private ParameterProvider provider;

    private RequestMatcher chain;

    /**
     * Collects each distinct whole match, with prefix and suffix included, so a token repeated in
     * the template is mapped only once.
     */
    private HashSet<String> createParamSet(String requestJson, RequestMatcher matcher) {
        HashSet<String> paramSet = new HashSet<>();
        Pattern pattern = Pattern.compile(matcher.getPattern());
        Matcher m = pattern.matcher(requestJson);
        while (m.find()) {
            String match = m.group();
            MappingLog.logInfo("RequestMatcherV1 match find:" + match);
            paramSet.add(match);
        }
        return paramSet;
    }

    private HashMap<String, String> createParamMap(HashSet<String> paramSet, RequestMatcher matcher) {
        HashMap<String, String> paramMap = new HashMap<>();
        Iterator<String> iterator = paramSet.iterator();
        while (iterator.hasNext()) {
            String param = iterator.next();
            paramMap.put(param, matcher.mapValue(param));
        }
        return paramMap;
    }

    /**
     * String.replace swaps every occurrence of a token, so one map entry per distinct token is
     * enough.
     */
    private String replaceRequestJson(HashMap<String, String> paramMap, String requestJson) {
        if (paramMap.isEmpty()) {
            return requestJson;
        }

        Iterator iterator = paramMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String param = (String) entry.getKey();
            String value = (String) entry.getValue();
            // A null mapping becomes empty text, so the token is removed; replace would throw
            // on null.
            if (value == null) {
                value = "";
            }
            requestJson = requestJson.replace(param, value);
        }
        MappingLog.logInfo("RequestMatcherV1 replaceRequestJson:" + requestJson);
        return requestJson;
    }

    @Override
    public String getPattern() {
        return "parameter_(.+?)_end";
    }

    @Override
    public void setProvider(ParameterProvider provider) {
        this.provider = provider;
    }

    @Override
    public String mapValue(String item) {
        // item format is parameter_xxx_end
        String ruleName = extractParamName(item);
        Objects.requireNonNull(provider,"match provider is null.");
        String originValue = provider.getParameterValue(ruleName);

        String mappedValue = originValue;
        if (rules != null) {
            // The rule result is cast to String, and a non-String result throws
            // ClassCastException. Without rules the provider's value is used unchanged.
            mappedValue = (String) rules.applyRule(ruleName, originValue);
        }
        return mappedValue;
    }

    @Override
    public String resolve(String requestJson) {
        // Step 1: Get parameter name and value
        HashSet<String> parameterMatches = createParamSet(requestJson, this);
        HashMap<String, String> parameterMap = createParamMap(parameterMatches, this);

        // Parameters are replaced before groups are searched, so a group token may carry a
        // parameter token. groupStart_lang_parameter_language_end_groupEnd becomes
        // groupStart_lang_en_groupEnd after the first pass and is then mapped by rule group_lang
        // with value en.
        requestJson = replaceRequestJson(parameterMap, requestJson);

        // Step 2: Get group parameter name and value
        if (chain != null) {
            HashSet<String> groupMatches = createParamSet(requestJson, chain);
            HashMap<String, String> groupParamMap = createParamMap(groupMatches, chain);
            requestJson = replaceRequestJson(groupParamMap, requestJson);
        }
        return requestJson;
    }

    @Override
    public void setRules(Object rules) {
        // The rules are rebuilt from each JSONObject and shared with the chain, which is created
        // once and reused. A null argument leaves the current rules and chain in place, and any
        // other type throws IllegalArgumentException.
        if (rules instanceof JSONObject) {
            this.rules = new ValueRules((JSONObject) rules);
            if (chain == null) {
                chain = new GroupMatcher();
            }
            chain.setRules(this.rules);
        } else if (rules != null) {
            throw new IllegalArgumentException("The incoming parameter should be JSONObject!");
        }
    }

    @Override
    public void setContext(Context context) {
    }

    /**
     * 10 is the length of "parameter_". parameter_page_end gives page. The name is cut at the
     * first _end after the prefix, matching the lazy pattern.
     */
    public String extractParamName(String item) {
        return item.substring(10, item.indexOf("_end", 10));
    }
}
