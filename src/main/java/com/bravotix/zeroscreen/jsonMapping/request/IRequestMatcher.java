package com.bravotix.zeroscreen.jsonMapping.request;

import android.content.Context;

import org.json.JSONObject;

/**
 * Builds the final request of a news source from its template: each placeholder
 * "parameter_NAME_end" becomes the provider's value, mapped through the source's rules.
 */
public interface IRequestMatcher {

    void setContext(Context context);

    void setRequestProvider(IRequestProvider provider);

    void setRules(JSONObject rules);

    String getFinalRequest(String requestStr);
}
