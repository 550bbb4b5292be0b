package com.transsion.tudcui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.afmobi.tudcsdk.login.TUDCSdkInnerManager;
import com.afmobi.tudcsdk.login.model.listener.TudcInnerListener;
import com.transsion.core.CoreUtil;
import com.transsion.itel.launcher.R;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.bean.Account;
import com.transsion.tudcui.listeners.LoginListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final List<String> results = new ArrayList<>();
    private final LoginListener listener = new LoginListener() {
        @Override
        public void onSuccess(long openId, String token) {
            results.add("success " + openId);
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            results.add("fail " + errorCode);
        }
    };

    @Before
    public void setUp() {
        CoreUtil.init(ApplicationProvider.getApplicationContext());
        Account.getInstance().clear();
        TUDCInternal.registerListener(listener);
    }

    @After
    public void tearDown() {
        TUDCInternal.unregisterListener(listener);
    }

    private static void register(String phone, String password) {
        TUDCSdkInnerManager.getManager().registerByPhone(phone, "86", password, new TudcInnerListener.TudcLoginListener() {
            @Override
            public void onTudcLoginSuccess(String st, String phoneNumber, String customInfo) {
            }

            @Override
            public void onTudcLoginError(int errorCode, String errMsg) {
            }
        });
    }

    private static LoginActivity signIn(String cc, String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.tudc_cc)).setText(cc);
        ((EditText) activity.findViewById(R.id.tudc_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.tudc_password)).setText(password);
        activity.findViewById(R.id.tudc_login).performClick();
        return activity;
    }

    @Test
    public void loginOpensTheScreenAndSignInSavesTheAccount() {
        Application app = ApplicationProvider.getApplicationContext();
        TUDCInternal.login(false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(started, 0));

        register("7001001", "secret1");
        LoginActivity activity = signIn("86", "7001001", "secret1");

        Account account = Account.getInstance();
        assertTrue(account.isLogin());
        assertEquals(1, results.size());
        assertEquals("success " + account.getOpenId(), results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordOrEmptyFieldFailsAndStaysSignedOut() {
        register("7001002", "secret2");

        LoginActivity wrong = signIn("86", "7001002", "other");
        assertEquals("wrong password", ((TextView) wrong.findViewById(R.id.tudc_message)).getText().toString());
        assertFalse(wrong.isFinishing());

        signIn("", "7001002", "secret2");
        signIn("86", "7009999", "secret2");

        assertEquals("fail 110003", results.get(0));
        assertEquals("fail 110001", results.get(1));
        assertEquals("fail 110002", results.get(2));
        assertFalse(Account.getInstance().isLogin());
    }
}
