/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * ids of ad requests and of this install.
 */
package com.cloud.hisavana.sdk.common.util;

import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class DeviceUtil {
    private static final String INSTALL_ID = UUID.randomUUID().toString();

    private DeviceUtil() {
    }

    /** A value is read again while it is empty, at most max more times. */
    public static boolean shouldFetch(String value, AtomicInteger counter, int max) {
        return TextUtils.isEmpty(value) && counter.getAndIncrement() < max;
    }

    /** An id of this install of the app, kept for the process. */
    public static String getUniqueId() {
        return INSTALL_ID;
    }

    /** The device's advertising identifier; none without an ad service. */
    public static String getDeviceIdentifier() {
        return "";
    }

    /** A new id for each request. */
    public static String createRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
