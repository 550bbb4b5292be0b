package com.transsion.xuanniao.account.bind.email.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.palmid.server.AccountServer;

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
public class BindingEmailActivityTest {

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
}
