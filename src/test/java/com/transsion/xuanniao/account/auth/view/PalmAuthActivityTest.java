package com.transsion.xuanniao.account.auth.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.palmid.server.AccountServer;
import com.transsion.xuanniao.account.AccountTestServer;
import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.account.XNManager;
import com.transsion.palmsdk.auth.AuthRequestManager;
import com.transsion.palmsdk.auth.PalmAuthService;
import com.transsion.palmsdk.data.PalmAuthRequest;
import com.transsion.xaccounter.AccountProvider;
import com.transsion.xuanniao.account.model.data.AccountRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import account.sdk.lib.core.common.key.AccountManager;
import palm.auth.PalmAuthResponse;

@RunWith(RobolectricTestRunner.class)
public class PalmAuthActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountTestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // Signs out and drops the request manager, which keeps this test's application, so that
        // later tests start from a fresh one.
        AccountManager.Holder.INSTANCE.clearAccount(ApplicationProvider.getApplicationContext());
        Field instance = AuthRequestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AccountTestServer.stop(server);
    }

    private final AtomicReference<Bundle> result = new AtomicReference<>();

    /**
     * Signs somebody in as the sign-in leaves it, sets up the launcher's account, and hands an app's
     * auth request to the auth service; returns the screen the service starts, opened through the
     * manifest's action.
     */
    private <T extends Activity> T requestAuth(boolean showPrevLogin, String action, Class<T> screen) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AccountRes account = new AccountRes();
        account.xuanniaoId = "42";
        account.nickname = "Ada";
        AccountManager.Holder.INSTANCE.saveAccount(app, account);
        AccountManager.Holder.INSTANCE.saveTokens(app, "token", "refresh");
        // The launcher's account sets up the PalmID client, which installs the account delegate.
        AccountProvider.getAccount();
        for (int i = 0; i < 300 && !XNManager.InstanceHolder.INSTANCE.isLoggedIn(app); i++) {
            Thread.sleep(20);
        }
        PalmAuthResponse response = new PalmAuthResponse.PalmAuthResponseStub() {
            @Override
            public void onResult(Bundle bundle) {
                result.set(bundle);
            }

            @Override
            public void onCancel() {
            }
        };
        PalmAuthService service = Robolectric.buildService(PalmAuthService.class).create().get();
        PalmAuthParam param = new PalmAuthParam(new PalmAuthParam.Builder().setClientId("client")
                .setShowPrevLogin(showPrevLogin));
        service.new AuthorizeTask(new PalmAuthRequest(param, false, response)).run();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(action, started.getAction());
        ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
        assertEquals(screen.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 300 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * By default the app is first shown the signed-in account, and going on asks the server to
     * authorize; a request that skips that step opens the auth screen, which asks at once. The
     * server's refusal reaches the app each time, and the auth screen closes. (One test: the
     * PalmID client and the request manager keep the first application for the process.)
     */
    @Test
    public void authRequestsAskTheServerToAuthorizeAndReportItsRefusal() throws Exception {
        PalmPrevActivity prev = requestAuth(true, "intent.action.PALM_ID_PREV", PalmPrevActivity.class);
        assertEquals("Ada", ((TextView) prev.findViewById(R.id.nickName)).getText().toString());
        prev.findViewById(R.id.btnLoginNow).performClick();
        waitForResult();
        assertEquals(1, server.getRequests().stream().filter(p -> p.endsWith("/oauth/authorize")).count());
        assertEquals(AccountServer.CODE_WRONG, result.get().getInt("error_code"));

        result.set(null);
        PalmAuthActivity auth = requestAuth(false, "intent.action.PALM_ID_AUTH", PalmAuthActivity.class);
        waitForResult();
        assertEquals(2, server.getRequests().stream().filter(p -> p.endsWith("/oauth/authorize")).count());
        assertEquals(AccountServer.CODE_WRONG, result.get().getInt("error_code"));
        assertTrue(auth.isFinishing());
    }
}
