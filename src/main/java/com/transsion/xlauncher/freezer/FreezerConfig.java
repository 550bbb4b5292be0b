/*
 * Global switch for the freezer feature; it is mutable and true by default.
 */
package com.transsion.xlauncher.freezer;

public class FreezerConfig {
    public static boolean enabled = true;
}
