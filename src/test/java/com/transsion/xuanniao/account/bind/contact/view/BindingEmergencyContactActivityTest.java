package com.transsion.xuanniao.account.bind.contact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BindingEmergencyContactActivityTest {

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
    public void aContactNeedsANameAndAShortPhoneIsRefusedBeforeSaving() {
        ManageEmergencyContactActivity manage = Robolectric.buildActivity(ManageEmergencyContactActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        manage.findViewById(R.id.bindBtn).performClick();
        Intent started = shadowOf(manage).getNextStartedActivity();
        assertEquals(BindingEmergencyContactActivity.class.getName(), started.getComponent().getClassName());
        BindingEmergencyContactActivity activity = Robolectric.buildActivity(BindingEmergencyContactActivity.class, started).setup().get();
        View bind = activity.findViewById(R.id.bindBtn);

        activity.emailInput.setText("mum@mail.com");
        activity.phoneInput.setText("12345");
        assertFalse("no name, no saving", bind.isEnabled());
        activity.contactInput.setText("Mum");
        assertTrue(bind.isEnabled());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        bind.performClick();
        assertEquals(activity.getString(R.string.xn_phone_not_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
