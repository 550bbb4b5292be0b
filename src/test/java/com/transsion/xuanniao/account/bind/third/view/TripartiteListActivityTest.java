package com.transsion.xuanniao.account.bind.third.view;

import static com.transsion.xuanniao.account.AccountTestServer.waitFor;
import static com.transsion.xuanniao.account.AccountTestServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.palmid.server.AccountServer;
import com.transsion.xuanniao.account.AccountTestServer;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.xuanniao.account.center.view.SafeCenterActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;

import account.sdk.lib.core.common.key.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class TripartiteListActivityTest {

    private AccountServer server;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        server = AccountTestServer.start();
        AccountRes account = new AccountRes();
        account.username = "palm_user";
        account.existPassword = true;
        AccountManager.Holder.INSTANCE.saveAccount(context, account);
    }

    @After
    public void tearDown() {
        AccountManager.Holder.INSTANCE.clearAccount(context);
        AccountTestServer.stop(server);
    }

    @Test
    public void afterThePasswordTheListAsksTheServerAndBindingGoogleAsksForAToken() throws Exception {
        SafeCenterActivity safe = Robolectric.buildActivity(SafeCenterActivity.class).setup().get();
        tap(safe.findViewById(R.id.thirdL));
        ShadowActivity.IntentForResult verify = shadowOf(safe).getNextStartedActivityForResult();
        assertEquals(1007, verify.requestCode);
        shadowOf(safe).receiveResult(verify.intent, Activity.RESULT_OK, null);
        Intent started = shadowOf(safe).getNextStartedActivityForResult().intent;
        assertEquals(TripartiteListActivity.class.getName(), started.getComponent().getClassName());

        TripartiteListActivity list = Robolectric.buildActivity(TripartiteListActivity.class, started).setup().get();
        assertEquals("palm_user", list.bindState.accountId);
        waitFor(() -> server.getRequests().contains("/app/account/third-list"));

        tap(list.findViewById(R.id.googleL));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        ((PromptAlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.getRequests().contains("/app/third-accessor/apply"));
    }
}
