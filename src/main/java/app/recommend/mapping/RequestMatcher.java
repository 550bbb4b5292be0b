/*
 * Contract for a token replacer: getPattern finds tokens, mapValue gives each token's replacement,
 * and resolve rewrites a whole request.
 */
package app.recommend.mapping;

import android.content.Context;

public interface RequestMatcher {

    String getPattern();

    void setProvider(ParameterProvider provider);

    String mapValue(String item);

    String resolve(String requestJson);

    void setRules(Object rules);

    void setContext(Context context);
}
