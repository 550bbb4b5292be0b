package com.transsion.xuanniao.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.transsion.palmid.server.AccountServer;
import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.auth.AuthRequestManager;
import com.transsion.xaccounter.AccountProvider;

import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import palm.auth.PalmAuthRefresher;
import palm.client.account.AccountStore;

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

    /**
     * A fresh process for the PalmID client: the client, its store, its refresher and the auth
     * requests' manager, set up in this JVM by an earlier test (holding that test's application),
     * go, so that the launcher's account sets them up again, with their receivers, on this test's
     * application.
     */
    public static void resetAccountSdk() {
        Object account = ReflectionHelpers.getStaticField(AccountProvider.class, "account");
        if (account != null) {
            ReflectionHelpers.setField(account, "isPalmIDInit", false);
        }
        ReflectionHelpers.setStaticField(PalmID.class, "instance", null);
        ReflectionHelpers.setStaticField(PalmID.class, "appContext", null);
        ReflectionHelpers.setStaticField(AccountProvider.class, "initialized", false);
        ReflectionHelpers.setStaticField(AccountStore.class, "instance", null);
        PalmAuthRefresher.instance = null;
        ReflectionHelpers.setStaticField(AuthRequestManager.class, "instance", null);
        // The local broadcasts' manager keeps its first application and the receivers on it.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }
}
