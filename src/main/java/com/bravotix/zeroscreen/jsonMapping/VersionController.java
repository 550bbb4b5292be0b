package com.bravotix.zeroscreen.jsonMapping;

import android.content.Context;

import com.bravotix.zeroscreen.jsonMapping.request.IRequestMatcher;
import com.bravotix.zeroscreen.jsonMapping.request.IRequestProvider;
import com.bravotix.zeroscreen.jsonMapping.request.RequestMatcherV1;
import com.bravotix.zeroscreen.jsonMapping.request.RequestProviderV1;
import com.bravotix.zeroscreen.jsonMapping.response.IResponseParser;
import com.bravotix.zeroscreen.jsonMapping.response.ResponParserV1;

/**
 * Both known versions build the same V1 implementations. Any other currentVersion value makes
 * every getter return null.
 */
public class VersionController {
    /**
     * This works before VERSION_TEST's declaration only because it is a compile-time constant and
     * gets inlined. If it were computed at runtime, this would read 0 and all getters would return
     * null.
     */
    private static int currentVersion = VersionController.VERSION_TEST;

    private static final int VERSION_TEST = 1;
    private static final int VERSION_OTHER = 2;

    public static IRequestMatcher getMatch(Context context) {
        IRequestMatcher match = null;
        switch (currentVersion) {
            case VERSION_TEST:
                match = new RequestMatcherV1();
                match.setContext(context);
                break;
            case VERSION_OTHER:
                match = new RequestMatcherV1();
                match.setContext(context);
                break;
            default:
                break;
        }
        return match;
    }

    public static IRequestProvider getProvider(Context context) {
        IRequestProvider provider = null;
        switch (currentVersion) {
            case VERSION_TEST:
                provider = new RequestProviderV1();
                provider.setContext(context);
                break;
            case VERSION_OTHER:
                provider = new RequestProviderV1();
                provider.setContext(context);
                break;
            default:
                break;
        }
        return provider;
    }

    public static IResponseParser getResponseParser(Context context) {
        IResponseParser parser = null;
        switch (currentVersion) {
            case VERSION_TEST:
                parser = new ResponParserV1(context);
                break;
            case VERSION_OTHER:
                parser = new ResponParserV1(context);
                break;
            default:
                break;
        }
        return parser;
    }

}
