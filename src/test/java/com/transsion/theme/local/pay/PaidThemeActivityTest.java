package com.transsion.theme.local.pay;

import static com.transsion.theme.ThemeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.palmsdk.account.XNManager;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.local.view.ThemeSettingsActivity;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.xaccounter.AccountProvider;

import com.transsion.xuanniao.account.AccountTestServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import themestore.server.ThemeStoreServer;

/**
 * Paid themes: the local themes page asks the store for the signed-in user's purchases and offers
 * the paid themes page, which lists the bought themes, only when one was bought. Nothing is bought
 * unless the test records it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidThemeActivityTest {
    private final ThemeStoreServer server = new ThemeStoreServer();

    @After
    public void tearDown() {
        server.stop();
        AccountTestServer.resetAccountSdk();
    }

    private ThemeSettingsActivity openLocalThemes(Application context) {
        return Robolectric.buildActivity(ThemeSettingsActivity.class,
                new Intent(context, ThemeSettingsActivity.class)).setup().get();
    }

    @Test
    public void paidThemesOpenOnlyAfterAPurchase() throws Exception {
        server.start();
        Application context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AccountTestServer.resetAccountSdk();
        AccountProvider.getAccount();
        // The user signs in once the account SDK has set itself up (on its own thread).
        waitFor("the sign-in", () -> {
            XNManager.InstanceHolder.INSTANCE.saveToken(context, "token", "refresh");
            return XNManager.InstanceHolder.INSTANCE.isLoggedIn(context);
        });

        ThemeSettingsActivity unpaid = openLocalThemes(context);
        waitFor("the purchase records", () -> server.hits("/apk/payment/record") > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(unpaid.findViewById(R.id.paid_theme).getVisibility() == View.VISIBLE);

        server.recordPurchase(AccountProvider.getAccount().getProfile().accountOpenId, 103);
        ThemeSettingsActivity paid = openLocalThemes(context);
        View entry = paid.findViewById(R.id.paid_theme);
        waitFor("the paid themes entry", () -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        Intent intent = shadowOf(paid).getNextStartedActivity();
        assertEquals(PaidThemeActivity.class.getName(), intent.getComponent().getClassName());
        PaidThemeActivity page = Robolectric.buildActivity(PaidThemeActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.theme_list);
        waitFor("the bought theme", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && !((List<?>) ReflectionHelpers.getField(page, "themeBeans")).isEmpty());
        List<ThemeBean> bought = ReflectionHelpers.getField(page, "themeBeans");
        assertEquals("Golden Hour", bought.get(0).getName());
    }

    private static String payList(String... names) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"goodId\":").append(100 + i).append(",\"name\":\"")
                    .append(names[i]).append("\",\"resolution\":\"1280*720\",\"status\":0}");
        }
        return "{\"status\":200,\"data\":{\"list\":[" + list + "]}}";
    }

    @Test
    public void aLaterLoadLeavesTheShownListAloneUntilTheListIsRefreshed() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences("xTheme_pref", 0).edit().putString("user_json_pay"
                + AccountProvider.getAccount().getProfile().accountOpenId, payList("Golden Hour")).commit();
        PaidThemeActivity page = Robolectric.buildActivity(PaidThemeActivity.class,
                new Intent(context, PaidThemeActivity.class).putExtra("paid_list_type", "user_paid_list")).setup().get();
        RecyclerView list = page.findViewById(R.id.theme_list);
        waitFor("the cached theme", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // The parse step of a later load runs off the main thread, while the list shows the cached
        // theme; the adapter's items change only with the refresh on the main thread.
        PaidThemeActivity.loadThemes(page, payList("Golden Hour", "Blue Night"), "", false);
        assertEquals(1, list.getAdapter().getItemCount());
        PaidThemeActivity.refreshThemeList(page);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aThemeChangeElsewhereBeforeAnythingLoadedKeepsThePageOpen() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<PaidThemeActivity> controller = Robolectric.buildActivity(PaidThemeActivity.class,
                new Intent(context, PaidThemeActivity.class).putExtra("paid_list_type", "user_paid_list")).setup();
        RecyclerView list = controller.get().findViewById(R.id.theme_list);
        waitFor("the empty list", () -> list.getAdapter() != null);

        // The user applies another theme elsewhere and comes back to this page.
        controller.pause().stop();
        FileUtil.getThemeUsingPrefs(context).edit().putString("theme_using_filepath", "/sdcard/themes/Blue_Night.xth").commit();
        controller.restart().resume();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
