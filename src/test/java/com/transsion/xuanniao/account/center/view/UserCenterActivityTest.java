package com.transsion.xuanniao.account.center.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.palmid.server.AccountServer;
import com.transsion.xuanniao.account.login.view.LoginActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;

import account.sdk.lib.core.common.key.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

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

    private static Intent tapAndNext(Activity activity, int id, Class<?> expected) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void signedOutTheUserCentreAsksForSignIn() {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Intent started = shadowOf(center).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theUserCentreLeadsToProfileAndAddressesWhereAnEmptyAddressIsRefused() {
        Context context = ApplicationProvider.getApplicationContext();
        AccountRes account = new AccountRes();
        account.username = "palm_user";
        account.existPassword = true;
        AccountManager.Holder.INSTANCE.saveAccount(context, account);
        context.getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).edit().putBoolean("is_logged_in", true).commit();

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Intent info = tapAndNext(center, R.id.infoL, PersonInfoActivity.class);
        PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class, info).setup().get();
        Intent addresses = tapAndNext(person, R.id.addressL, MyAddressActivity.class);
        MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class, addresses).setup().get();
        Intent add = tapAndNext(list, R.id.addAddress, EditAddressActivity.class);
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, add).setup().get();

        edit.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertEquals(View.VISIBLE, edit.contactError.getVisibility());
        assertEquals(View.VISIBLE, edit.phoneError.getVisibility());
        assertEquals(View.VISIBLE, edit.regionError.getVisibility());
        assertFalse(edit.isFinishing());
    }
}
