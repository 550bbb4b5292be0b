/*
 * Supplies one shared, stateless Function that maps an object to its runtime Class.
 */
package com.transsion.hubsdk.aosp.net.wifi;

import java.util.function.Function;

public final class ObjectClassGetter implements Function {

    // 单例实例
    public static final ObjectClassGetter INSTANCE = new ObjectClassGetter();

    // 禁止外部实例化
    private ObjectClassGetter() {}

    @Override
    public final Object apply(Object object) {
        // A null input yields null instead of throwing, so null elements pass through unchanged.
        if(object != null) {
            return object.getClass();
        }
        return null;
    }
}
