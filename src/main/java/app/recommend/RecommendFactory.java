/*
 * Builds the matcher, provider and response parser used by RecommendConfig and RecommendQuery,
 * chosen by a static mode. Modes 1 and 2 produce the same classes.
 */
package app.recommend;

import android.content.Context;

import app.recommend.mapping.DeviceParameterProvider;
import app.recommend.mapping.ParameterMatcher;
import app.recommend.mapping.ParameterProvider;
import app.recommend.mapping.RequestMatcher;
import app.response.parse.JsonResponseParser;
import app.response.parse.ResponseParser;

public class RecommendFactory {

    /**
     * Starts at 1. Any value other than 1 or 2 makes each create method return null, and
     * RecommendConfig's constructor would then fail at matcher.setProvider.
     */
    private static int mode = 1;

    /**
     * Each call returns a new ParameterMatcher with the given context but no provider or rules, so
     * the caller must call setProvider before resolve.
     */
    public static RequestMatcher createMatcher(Context context) {
        RequestMatcher matcher = null;
        switch (mode) {
            case 1: {
                matcher = new ParameterMatcher();
                matcher.setContext(context);
                break;
            }
            case 2: {
                matcher = new ParameterMatcher();
                matcher.setContext(context);
                break;
            }
        }
        return matcher;
    }

    public static ParameterProvider createProvider(Context context) {
        ParameterProvider provider = null;
        switch (mode) {
            case 1: {
                provider = new DeviceParameterProvider();
                provider.setContext(context);
                break;
            }
            case 2: {
                provider = new DeviceParameterProvider();
                provider.setContext(context);
                break;
            }
        }
        return provider;
    }

    /**
     * Returns a new JsonResponseParser bound to the context.
     */
    public static ResponseParser createStore(Context context) {
        ResponseParser store = null;
        switch (mode) {
            case 1: {
                store = new JsonResponseParser(context);
                break;
            }
            case 2: {
                store = new JsonResponseParser(context);
                break;
            }
        }
        return store;
    }
}
