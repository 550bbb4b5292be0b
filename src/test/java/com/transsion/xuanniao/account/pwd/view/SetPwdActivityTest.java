package com.transsion.xuanniao.account.pwd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.xuanniao.account.center.view.SafeCenterActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;

import account.sdk.lib.core.common.key.AccountManager;
import com.transsion.palmid.server.AccountServer;
import com.transsion.xuanniao.account.AccountTestServer;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SetPwdActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountTestServer.start();
    }

    @After
    public void tearDown() {
        AccountTestServer.stop(server);
    }

    @Test
    public void safeCenterWithoutPasswordOpensSetPasswordWhichRefusesShortAndMismatchedOnes() {
        AccountRes account = new AccountRes();
        account.username = "palm_user";
        AccountManager.Holder.INSTANCE.saveAccount(ApplicationProvider.getApplicationContext(), account);
        SafeCenterActivity center = Robolectric.buildActivity(SafeCenterActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        center.findViewById(R.id.pwdL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PromptAlertDialog dialog = (PromptAlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(center).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), started.getComponent().getClassName());

        SetPwdActivity activity = Robolectric.buildActivity(SetPwdActivity.class, started).setup().get();
        View save = activity.findViewById(R.id.savePwdBtn);
        activity.newPwdInput.setText("ab1");
        activity.confirmPwdInput.setText("ab1");
        assertEquals("ab1", activity.newPwdInput.getText());
        assertFalse("three characters are too short", save.isEnabled());

        activity.newPwdInput.setText("abc12345");
        activity.confirmPwdInput.setText("abc12346");
        assertTrue(save.isEnabled());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        save.performClick();
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        assertEquals(activity.getString(R.string.xn_pwd_not_same), activity.errorView.errorText.getText().toString());
        assertFalse(save.isEnabled());
    }
}
