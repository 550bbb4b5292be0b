package com.transsion.xuanniao.account.verify.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.palmid.server.AccountServer;
import com.transsion.xuanniao.account.pwd.view.SelectResetMethodActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountServer.start();
        System.setProperty("gslb.server", server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("gslb.server");
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void tap(View view) {
        // Taps count once a second has passed since the last one (the screens' debounce).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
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
