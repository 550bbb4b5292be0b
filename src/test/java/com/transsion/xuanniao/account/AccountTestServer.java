package com.transsion.xuanniao.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.transsion.palmid.server.AccountServer;

import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The account server stand-in as the account screens' tests run it, and the waits and taps they share. */
public final class AccountTestServer {

    private AccountTestServer() {
    }

    /** Starts the stand-in and points the app at it through "gslb.server". */
    public static AccountServer start() throws IOException {
        AccountServer server = AccountServer.start();
        System.setProperty("gslb.server", server.getUrl());
        return server;
    }

    public static void stop(AccountServer server) {
        System.clearProperty("gslb.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds, for six seconds at the most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps count once a second has passed since the last one (the screens' debounce). */
    public static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
    }
}
