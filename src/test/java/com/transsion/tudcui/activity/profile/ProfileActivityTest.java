package com.transsion.tudcui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.afmobi.tudcsdk.login.TUDCSdkInnerManager;
import com.afmobi.tudcsdk.login.model.listener.TudcInnerListener;
import com.transsion.core.CoreUtil;
import com.transsion.itel.launcher.R;
import com.transsion.tudcui.bean.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void changesNicknameThenSignsOut() {
        CoreUtil.init(ApplicationProvider.getApplicationContext());
        Account account = Account.getInstance();
        account.clear();
        TUDCSdkInnerManager manager = TUDCSdkInnerManager.getManager();
        manager.registerByPhone("7002001", "86", "secret", new TudcInnerListener.TudcLoginListener() {
            @Override
            public void onTudcLoginSuccess(String st, String phoneNumber, String customInfo) {
                manager.ticketToToken(st, new TudcInnerListener.TokenListener() {
                    @Override
                    public void onTokenSuccess(long openId, String token) {
                        account.saveLogin(openId, token);
                    }

                    @Override
                    public void onTokenError(int errorCode, String errMsg) {
                    }
                });
            }

            @Override
            public void onTudcLoginError(int errorCode, String errMsg) {
            }
        });

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("7002001", account.getProfile().getPhone());

        ((EditText) activity.findViewById(R.id.tudc_nickname)).setText("Ada");
        activity.findViewById(R.id.tudc_save).performClick();
        assertEquals("Ada", account.getProfile().getNickname());

        activity.findViewById(R.id.tudc_logout).performClick();
        assertFalse(account.isLogin());
        assertTrue(activity.isFinishing());
    }
}
