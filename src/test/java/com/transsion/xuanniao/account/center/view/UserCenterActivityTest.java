package com.transsion.xuanniao.account.center.view;

import static com.transsion.xuanniao.account.AccountTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.palmid.server.AccountServer;
import com.transsion.xuanniao.account.AccountTestServer;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    private AccountServer server;

    /** FileProvider keeps each authority's roots in a static map: each test has its own files. */
    private static void forgetFileRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        forgetFileRoots();
        server = AccountTestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        forgetFileRoots();
        AccountTestServer.stop(server);
    }

    private static Intent tapAndNext(Activity activity, int id, Class<?> expected) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void signIn(Context context) {
        AccountRes account = new AccountRes();
        account.username = "palm_user";
        account.existPassword = true;
        AccountManager.Holder.INSTANCE.saveAccount(context, account);
        context.getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).edit().putBoolean("is_logged_in", true).commit();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aNewPortraitIsPickedFromTheGalleryAndItsUploadAddressAskedFor() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        signIn(context);
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        center.findViewById(R.id.portrait).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView items = findList(choice.getWindow().getDecorView());
        assertEquals(2, items.getAdapter().getCount());
        shadowOf(items).performItemClick(1);
        Intent gallery = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());

        // The picture comes back cropped into the helper's photo file.
        File photo = center.photoHelper.photoFile;
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        center.onActivityResult(6006, Activity.RESULT_OK, null);
        waitFor(() -> server.getRequests().contains("/sdk/account/generate-avatar-url"));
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

    @Test
    public void aNewAccountIdAsksForThePasswordFirst() {
        Context context = ApplicationProvider.getApplicationContext();
        AccountRes account = new AccountRes();
        account.username = "palm_user";
        account.existPassword = true;
        account.usernameModifyRemainTimes = 1;
        AccountManager.Holder.INSTANCE.saveAccount(context, account);
        context.getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE).edit().putBoolean("is_logged_in", true).commit();

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Intent info = tapAndNext(center, R.id.infoL, PersonInfoActivity.class);
        PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class, info).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        person.findViewById(R.id.usernameL).performClick();
        person.usernameDialog.idInput.setText("palm_user2");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        person.usernameDialog.confirmButton.performClick();

        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify.isShowing());
        assertNotNull(verify.findViewById(R.id.passwordInput));
    }
}
