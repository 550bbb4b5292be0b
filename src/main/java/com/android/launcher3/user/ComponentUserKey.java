/*
 * An immutable holder for a component's package name, type, flags and owning user. It is built
 * only through create(), which passes its arguments to the private constructor.
 */
package com.android.launcher3.user;

import android.content.ComponentName;
import android.os.UserHandle;

/**
 * ComponentUserKey：保存组件包名、类型、标志位和所属用户
 */
public final class ComponentUserKey {

    /**
     * 组件包名
     */
    public final String packageName;

    /**
     * 组件类型
     */
    public final int type;

    /**
     * 组件标志位
     */
    public final int flags;

    /**
     * 所属用户
     */
    public final UserHandle user;

    private ComponentUserKey(String packageName, int type, int flags,
                             UserHandle user, String className, String componentFlags) {
        this.packageName = packageName;
        this.type = type;
        this.flags = flags;
        this.user = user;
        new ComponentName(packageName, "");
    }

    /**
     * The class defines no equals or hashCode, so two keys with equal fields count as different
     * keys in hash maps and sets.
     */
    public static ComponentUserKey create(String packageName, int type, int flags,
                                          UserHandle user, String className, String componentFlags) {
        return new ComponentUserKey(packageName, type, flags, user, className, componentFlags);
    }
}
