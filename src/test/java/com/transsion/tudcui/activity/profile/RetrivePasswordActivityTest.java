package com.transsion.tudcui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.afmobi.tudcsdk.login.TUDCSdkInnerManager;
import com.afmobi.tudcsdk.login.model.listener.TudcInnerListener;
import com.transsion.core.CoreUtil;
import com.transsion.itel.launcher.R;
import com.transsion.tudcui.activity.SuccessActivity;
import com.transsion.tudcui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrivePasswordActivityTest {

    @Test
    public void aResetFromTheSignInShowsTheSuccessPageWhichClosesOnReturn() {
        CoreUtil.init(ApplicationProvider.getApplicationContext());
        TUDCSdkInnerManager.getManager().registerByPhone("7003001", "86", "secret", new TudcInnerListener.TudcLoginListener() {
            @Override
            public void onTudcLoginSuccess(String st, String phoneNumber, String customInfo) {
            }

            @Override
            public void onTudcLoginError(int errorCode, String errMsg) {
            }
        });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tudc_forgot_password).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        RetrivePasswordActivity reset = Robolectric.buildActivity(RetrivePasswordActivity.class, started).setup().get();

        ((EditText) reset.findViewById(R.id.tudc_cc)).setText("86");
        ((EditText) reset.findViewById(R.id.tudc_phone)).setText("7003002");
        ((EditText) reset.findViewById(R.id.tudc_new_password)).setText("secret2");
        reset.findViewById(R.id.tudc_save).performClick();
        assertEquals("phone not registered", ((TextView) reset.findViewById(R.id.tudc_message)).getText().toString());

        ((EditText) reset.findViewById(R.id.tudc_phone)).setText("7003001");
        reset.findViewById(R.id.tudc_save).performClick();
        Intent success = shadowOf(reset).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(reset.isFinishing());

        SuccessActivity page = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        assertEquals(page.getString(R.string.tudc_password_reset),
                ((TextView) page.findViewById(R.id.textView_result)).getText().toString());
        page.findViewById(R.id.return_button).performClick();
        assertTrue(page.isFinishing());
    }
}
