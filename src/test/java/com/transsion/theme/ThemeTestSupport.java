package com.transsion.theme;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** What the theme store's tests share: waiting for the store server's answers to show. */
public final class ThemeTestSupport {
    private ThemeTestSupport() {
    }

    /** Lets the main looper run (its clock moving on) until the condition holds, for up to ~20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
