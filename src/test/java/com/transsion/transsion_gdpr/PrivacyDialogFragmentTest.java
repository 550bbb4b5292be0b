package com.transsion.transsion_gdpr;

import static com.transsion.xuanniao.account.AccountTestServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.theme.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.analytics.AnalyticsPrivacy;
import themestore.server.ThemeStoreServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogFragmentTest {
    private final ThemeStoreServer store = new ThemeStoreServer();

    @After
    public void tearDown() {
        store.stop();
        System.clearProperty("theme.server");
    }

    /**
     * When the system's user-experience setting is off and the app has no agreement stored, the
     * theme store asks for it at start with the privacy dialog; agreeing stores it.
     */
    @Test
    public void theThemeStoreAsksForTheAgreementTheSystemDoesNotGive() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Settings.System.putInt(app.getContentResolver(), "user_experience", 0);
        store.start();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("current_tab_name", "theme")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mbtnOk) != null);
        SharedPreferences prefs = AnalyticsPrivacy.getAnalyticsPrefs(main);
        assertFalse(prefs.getBoolean("sp_key_analytics_status_0716", false));

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mbtnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("sp_key_analytics_status_0716", false));
    }
}
