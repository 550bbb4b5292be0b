/*
 * Supplies the TYPE_SETTING_PACKAGE field of the split-screen manager class, logging the failure
 * and returning null when it cannot be found.
 */
package com.android.quickstep.src.com.transsion.reflect;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.function.Supplier;

public final class TypeSettingPackageField implements Supplier {
    public static final TypeSettingPackageField instance = new TypeSettingPackageField();

    @Override
    public final Object get() {
        Class cls = FrameworkInvoker.splitScreenManagerClass.get();
        Field field = null;
        try {
            // Class.getField sees only public fields, inherited ones included. A null class also
            // lands in the catch, as a NullPointerException.
            field = cls.getField("TYPE_SETTING_PACKAGE");
        } catch (Throwable th) {
            Log.w("FrameworkInvoke", "get field TYPE_SETTING_PACKAGE of " + cls + " failed! " + th.getMessage());
        }
        return field;
    }

    private TypeSettingPackageField() {
    }
}
