/*
 * Lifecycle contract covering setup with a context and app key, a login switch, and teardown.
 */
package com.galviza.transsdk.service;

import android.content.Context;

public interface TransConfig {
    void init(Context context, String appKey);

    void setLoginEnabled(boolean enable);

    void destroy();
}
