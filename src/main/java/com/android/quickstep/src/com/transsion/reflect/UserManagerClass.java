/*
 * Supplies the android.os.UserManager class, loaded by name, or null when loading fails, for the
 * lazy userManagerClass handle.
 */
package com.android.quickstep.src.com.transsion.reflect;

import java.util.function.Supplier;

public final class UserManagerClass implements Supplier {
    public static final UserManagerClass instance = new UserManagerClass();

    @Override
    public final Object get() {
        return FrameworkInvoker.loadClass("android.os.UserManager");
    }

    private UserManagerClass() {
    }
}
