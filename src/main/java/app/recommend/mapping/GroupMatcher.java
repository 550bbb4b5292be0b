/*
 * Maps group tokens of the form groupStart_name_value_groupEnd to the result of rule group_name
 * applied to value. It serves only as ParameterMatcher's chain step: ParameterMatcher finds the
 * tokens with getPattern and calls mapValue, and no provider or context is used.
 */
package app.recommend.mapping;

import android.content.Context;

import app.response.rules.ValueRules;
import app.utils.MappingLog;

public class GroupMatcher implements RequestMatcher {
    private ValueRules rules;

    @Override
    public void setProvider(ParameterProvider provider) {
        // Values come from the token text rather than a provider, so this throws. resolve throws
        // the same way.
        throw new IllegalArgumentException("Invalid call!");
    }

    @Override
    public String getPattern() {
        return "groupStart_(.+?)_groupEnd";
    }

    @Override
    public String mapValue(String item) {
        // item format is groupStart_xx_yy_groupEnd
        String content = extractGroupBody(item);
        // The name ends at the first underscore, so the value may contain more underscores: body
        // lang_en_US gives rule group_lang and value en_US. A body with no underscore makes
        // substring throw StringIndexOutOfBoundsException.
        int firstUnderscore = content.indexOf("_");
        String ruleName = "group_" + content.substring(0, firstUnderscore);
        String originValue = (content.substring(firstUnderscore + 1));

        MappingLog.logInfo("GroupMapping, name is " + ruleName + ",value is " + originValue);
        String mappedValue = originValue;
        if (rules != null) {
            mappedValue = (String) rules.applyRule(ruleName, mappedValue);
            MappingLog.logInfo("GroupMapping, name is " + ruleName + ",after mapping value is " + mappedValue);
        }
        return mappedValue;
    }

    @Override
    public String resolve(String requestJson) {
        throw new IllegalArgumentException("Invalid call!");
    }

    @Override
    public void setContext(Context context) {
    }

    @Override
    public void setRules(Object rules) {
        if (rules instanceof ValueRules) {
            this.rules = (ValueRules) rules;
        } else {
            throw new IllegalArgumentException("The incoming parameter should be Rules!");
        }
    }

    public String extractGroupBody(String item) {
        // 11 is the length of "groupStart_".
        return item.substring(11, item.indexOf("_groupEnd"));
    }
}
