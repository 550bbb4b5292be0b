/*
 * Shared networking constants: the JSON media type and the allow-list of request headers used by
 * the analytics header filter.
 */
package io.branch.search;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;

public class NetworkConstants {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Wrapped as unmodifiable, so code that shares this set cannot change it.
     */
    public static final Set<String> ALLOWED_HEADERS = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(
                    "X-Branch-Encryption",
                    "X-Branch-IV",
                    "X-Branch-API-Call-Size",
                    "X-Branch-Retry",
                    "X-Branch-Analytics-Payload")));
}
