/*
 * Reads two system properties once, at class load, into static fields.
 */
package com.android.quickstep.src.com.transsion;

import android.text.TextUtils;

import app.launcher.util.SystemPropertyUtils;

public class SystemProps {
    public static final boolean FANS_SUPPORT;
    public static final String PRODUCT_VERSION;

    static {
        "1".equals(SystemPropertyUtils.get("qemu.hw.mainkeys"));
        FANS_SUPPORT = "1".equals(SystemPropertyUtils.get("persist.vendor.fans.support"));

        String _prop_ro_os_product_version = SystemPropertyUtils.get("ro.os_product.version");
        // TextUtils.isEmpty treats null and "" alike, so the second version property is used when
        // the first is either. PRODUCT_VERSION can still be empty if both are.
        if (TextUtils.isEmpty(_prop_ro_os_product_version)) {
            _prop_ro_os_product_version = SystemPropertyUtils.get("ro.tranos.version");
        }
        PRODUCT_VERSION = _prop_ro_os_product_version;
    }

}
