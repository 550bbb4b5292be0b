/*
 * Proxy invocation handler that fails on every call: any method invoked through a proxy backed by
 * the shared instance throws a RuntimeException naming that method.
 */
package com.transsion.telrinex.koluncard;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class NullInterfaceHandler implements InvocationHandler {

    public static final NullInterfaceHandler NULL_INTERFACE_HANDLER = new NullInterfaceHandler();

    private NullInterfaceHandler() {
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        throw new RuntimeException(new StringBuilder("is NUllInterFace ").append(method.getName()).toString());
    }
}
