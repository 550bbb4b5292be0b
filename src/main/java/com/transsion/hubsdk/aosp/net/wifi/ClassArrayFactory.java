/*
 * Supplies one shared, stateless IntFunction that allocates a Class array of the requested length,
 * every slot initially null.
 */
package com.transsion.hubsdk.aosp.net.wifi;

import java.util.function.IntFunction;

public final class ClassArrayFactory  implements IntFunction {

    // 单例实例
    public static final ClassArrayFactory INSTANCE = new ClassArrayFactory();

    // 禁止外部实例化
    private ClassArrayFactory() {}

    @Override
    public final Object apply(int length) {
        // A negative length throws NegativeArraySizeException.
        return (new Class[length]);
    }
}
