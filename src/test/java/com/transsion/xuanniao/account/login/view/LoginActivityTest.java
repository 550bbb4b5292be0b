package com.transsion.xuanniao.account.login.view;

import static com.transsion.xuanniao.account.AccountTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.palmid.server.AccountServer;
import com.transsion.xuanniao.account.AccountTestServer;
import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.auth.PalmAuthService;
import com.transsion.palmsdk.data.PalmAuthRequest;
import com.transsion.xuanniao.account.comm.widget.ErrorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountTestServer.start();
    }

    @After
    public void tearDown() {
        AccountTestServer.resetAccountSdk();
        AccountTestServer.stop(server);
    }

    /** An app's sign-in request through the auth service opens this screen while nobody is signed in. */
    static LoginActivity openFromAuthService() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PalmAuthService service = Robolectric.buildService(PalmAuthService.class).create().get();
        // The task the service's link call runs on its executor, run here on the test's thread.
        PalmAuthParam param = new PalmAuthParam(new PalmAuthParam.Builder().setClientId("client"));
        service.new AuthorizeTask(new PalmAuthRequest(param, false, null)).run();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isFinish", false));
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    @Test
    public void signInChecksItsFieldsAndTheServerRefusesAWrongCode() throws Exception {
        LoginActivity activity = openFromAuthService();
        View login = activity.findViewById(R.id.loginOrRegister);
        activity.accountInput.setText("8012345678");
        assertFalse(login.isEnabled());
        activity.smsCodeInput.setText("1234");
        // The screen fetched an image captcha; its answer has to be typed as well.
        waitFor(() -> activity.presenter.captchaTicket != null);
        assertEquals(View.VISIBLE, activity.captchaInput.getVisibility());
        assertFalse(login.isEnabled());
        activity.captchaInput.setText(server.getCaptchaAnswer(activity.presenter.captchaTicket));
        assertTrue(login.isEnabled());

        activity.agreementCheck.setChecked(true);
        // Taps count once a second has passed since the last one (the screen's debounce).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        login.performClick();
        ErrorView error = activity.findViewById(R.id.loginByCodeError);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.xn_code_error), error.errorText.getText().toString());
        assertTrue(server.getRequests().contains("/sdk/login/login-by-verificationcode"));
    }

    /**
     * By e-mail: the code is sent only once the agreement is checked (the check the screen makes
     * before any request), after the captcha; the server refuses a wrong mailed code.
     */
    @Test
    public void signInByEmailWaitsForTheAgreementThenTheServerRefusesAWrongCode() throws Exception {
        LoginActivity activity = openFromAuthService();
        waitFor(() -> activity.presenter.captchaTicket != null);
        activity.accountInput.setText("ada@example.com");
        activity.captchaInput.setText(server.getCaptchaAnswer(activity.presenter.captchaTicket));
        View getCode = activity.findViewById(R.id.getCode);
        assertTrue(getCode.isEnabled());

        AccountTestServer.tap(getCode);
        assertEquals(activity.getString(R.string.xn_read_agreement), ShadowToast.getTextOfLatestToast());
        activity.agreementCheck.setChecked(true);
        AccountTestServer.tap(getCode);
        waitFor(() -> server.getRequests().stream().anyMatch(p -> p.endsWith("/sdk/verification/acquire-code")));
        assertEquals(1, server.getRequests().stream().filter(p -> p.endsWith("/sdk/verification/acquire-code")).count());

        activity.smsCodeInput.setText("1234");
        View login = activity.findViewById(R.id.loginOrRegister);
        waitFor(login::isEnabled);
        AccountTestServer.tap(login);
        ErrorView error = activity.findViewById(R.id.loginByCodeError);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.xn_code_error), error.errorText.getText().toString());
    }
}
