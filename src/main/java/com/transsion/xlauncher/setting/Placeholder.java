package com.transsion.xlauncher.setting;

public class Placeholder {
    /**
     * Always fails with a NullPointerException.
     */
    public void unimplemented() {
        // The JVM throws NullPointerException in place of the null reference.
        throw null;
    }
}
