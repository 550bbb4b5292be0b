package com.transsion.xuanniao.account.bind.email.view;

import static com.transsion.xuanniao.account.AccountTestServer.waitFor;
import static com.transsion.xuanniao.account.AccountTestServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.palmid.server.AccountServer;
import com.transsion.xuanniao.account.AccountTestServer;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class BindingEmailActivityTest {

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
    public void bindingAnEmailRefusesAnInvalidAddressThenTheWrongCode() throws Exception {
        ManageEmailActivity manage = Robolectric.buildActivity(ManageEmailActivity.class,
                new Intent().putExtra("accountId", "palm_user")).setup().get();
        tap(manage.findViewById(R.id.bindBtn));
        Intent started = shadowOf(manage).getNextStartedActivity();
        assertEquals(BindingEmailActivity.class.getName(), started.getComponent().getClassName());
        BindingEmailActivity activity = Robolectric.buildActivity(BindingEmailActivity.class, started).setup().get();

        waitFor(() -> activity.presenter.captchaTicket != null);
        activity.captchaInput.setText(server.getCaptchaAnswer(activity.presenter.captchaTicket));
        activity.emailInput.setText("user@mail");
        assertFalse("no domain ending, no code", activity.smsCodeInput.getCodeView.isEnabled());
        activity.emailInput.setText("user@mail.com");
        assertTrue(activity.smsCodeInput.getCodeView.isEnabled());
        tap(activity.smsCodeInput.getCodeView);
        waitFor(() -> activity.smsCodeInput.counting);

        activity.smsCodeInput.setText("1234");
        tap(activity.findViewById(R.id.bindBtn));
        waitFor(() -> activity.errorView.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.xn_code_error), activity.errorView.errorText.getText().toString());
        assertTrue(server.getRequests().contains("/sdk/account/bind-phone-email-crypt"));
    }

    @Test
    public void theCodeWaitOfTheCloudConfigSetsTheCountdown() {
        // The stored config is the server's response as Gson wrote it back, numbers as doubles.
        ApplicationProvider.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).edit()
                .putString("key_cloud_config", "{\"cloudClientConfigs\":[{\"type\":8,\"configMap\":{\"remainTime\":60.0}}]}")
                .commit();
        BindingEmailActivity activity = Robolectric.buildActivity(BindingEmailActivity.class,
                new Intent().putExtra("accountId", "palm_user")).setup().get();
        assertEquals(60000, activity.smsCodeInput.millisInFuture);
    }

    @Test
    public void aBindWithNoStoredAccountHandsTheEmailBackToTheEmailScreen() {
        ManageEmailActivity manage = Robolectric.buildActivity(ManageEmailActivity.class,
                new Intent().putExtra("accountId", "palm_user")).setup().get();
        tap(manage.findViewById(R.id.bindBtn));
        Intent started = shadowOf(manage).getNextStartedActivity();
        BindingEmailActivity activity = Robolectric.buildActivity(BindingEmailActivity.class, started).setup().get();
        activity.emailInput.setText("user@mail.com");

        activity.onSuccess();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(manage).receiveResult(started, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        manage.onBackPressed();
        assertEquals("user@mail.com", shadowOf(manage).getResultIntent().getStringExtra("email"));
    }
}
