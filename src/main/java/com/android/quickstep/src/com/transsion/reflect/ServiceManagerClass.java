package com.android.quickstep.src.com.transsion.reflect;

import java.util.function.Supplier;

public final class ServiceManagerClass implements Supplier {
    public static final ServiceManagerClass instance = new ServiceManagerClass();

    /**
     * Yields null instead of an exception when the class cannot be loaded.
     */
    @Override
    public final Object get() {
        return FrameworkInvoker.loadClass("android.os.ServiceManager");
    }

    private ServiceManagerClass() {
    }
}
