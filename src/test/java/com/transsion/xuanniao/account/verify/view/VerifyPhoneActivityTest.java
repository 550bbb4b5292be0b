package com.transsion.xuanniao.account.verify.view;

import static com.transsion.xuanniao.account.AccountTestServer.waitFor;
import static com.transsion.xuanniao.account.AccountTestServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.palmid.server.AccountServer;
import com.transsion.xuanniao.account.AccountTestServer;
import com.transsion.xuanniao.account.pwd.view.SelectResetMethodActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneActivityTest {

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
    public void resetByPhoneChecksTheCaptchaThenTheCode() throws Exception {
        SelectResetMethodActivity select = Robolectric.buildActivity(SelectResetMethodActivity.class).setup().get();
        tap(select.findViewById(R.id.phoneButton));
        Intent started = shadowOf(select).getNextStartedActivity();
        assertEquals(VerifyPhoneActivity.class.getName(), started.getComponent().getClassName());
        VerifyPhoneActivity activity = Robolectric.buildActivity(VerifyPhoneActivity.class, started).setup().get();

        waitFor(() -> activity.presenter.captchaTicket != null);
        String firstTicket = activity.presenter.captchaTicket;
        String answer = server.getCaptchaAnswer(firstTicket);
        activity.phoneInput.setText("8012345678");
        activity.captchaInput.setText(answer.equals("0000") ? "1111" : "0000");
        tap(activity.smsCodeInput.findViewById(R.id.getCode));
        waitFor(() -> activity.errorView.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.xn_captcha_error), activity.errorView.errorText.getText().toString());

        // A refused answer brings a new captcha; its answer sends the code.
        waitFor(() -> activity.presenter.captchaTicket != null && !firstTicket.equals(activity.presenter.captchaTicket));
        activity.captchaInput.setText(server.getCaptchaAnswer(activity.presenter.captchaTicket));
        tap(activity.smsCodeInput.findViewById(R.id.getCode));
        waitFor(() -> activity.smsCodeInput.counting);

        // The server sends no message, so the code typed is refused.
        activity.smsCodeInput.setText("1234");
        tap(activity.findViewById(R.id.next));
        waitFor(() -> activity.getString(R.string.xn_code_error).equals(activity.errorView.errorText.getText().toString()));
        assertNotEquals(-1, shadowOf(activity).getResultCode());
    }
}
