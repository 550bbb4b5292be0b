package com.transsion.xuanniao.account.bind.phone.view;

import static com.transsion.xuanniao.account.AccountTestServer.waitFor;
import static com.transsion.xuanniao.account.AccountTestServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.palmid.server.AccountServer;
import com.transsion.xuanniao.account.AccountTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {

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
    public void bindingAPhoneSendsTheCodeAndTheServerRefusesIt() throws Exception {
        ManagePhoneActivity manage = Robolectric.buildActivity(ManagePhoneActivity.class,
                new Intent().putExtra("accountId", "palm_user")).setup().get();
        tap(manage.findViewById(R.id.bindBtn));
        Intent started = shadowOf(manage).getNextStartedActivity();
        assertEquals(BindingPhoneActivity.class.getName(), started.getComponent().getClassName());
        BindingPhoneActivity activity = Robolectric.buildActivity(BindingPhoneActivity.class, started).setup().get();
        assertEquals("palm_user", activity.presenter.accountId);

        waitFor(() -> activity.presenter.captchaTicket != null);
        activity.phoneInput.setText("8012345678");
        activity.captchaCodeInput.setText(server.getCaptchaAnswer(activity.presenter.captchaTicket));
        tap(activity.smsCodeInput.findViewById(R.id.getCode));
        waitFor(() -> activity.smsCodeInput.counting);

        activity.smsCodeInput.setText("1234");
        tap(activity.findViewById(R.id.bindBtn));
        waitFor(() -> activity.errorView.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.xn_code_error), activity.errorView.errorText.getText().toString());
        assertTrue(server.getRequests().contains("/sdk/account/bind-phone-email-crypt"));
    }
}
