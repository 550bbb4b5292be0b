package com.transsion.xaccounter;

import static com.transsion.xuanniao.account.AccountTestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bravotix.zeroscreen.activity.SettingActivity;
import com.bravotix.zeroscreen.util.ServerAddress;
import com.transsion.itel.launcher.R;
import com.transsion.palmid.server.AccountServer;
import com.transsion.palmsdk.account.XNManager;
import com.transsion.theme.MainActivity;
import com.transsion.xuanniao.account.AccountTestServer;
import com.transsion.xuanniao.account.center.view.UserCenterActivity;
import com.transsion.xuanniao.account.login.view.LoginActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import account.sdk.lib.core.common.key.AccountManager;
import themestore.server.ThemeStoreServer;

/** The account entries that other parts of the app show, reaching the PalmID account. */
@RunWith(RobolectricTestRunner.class)
public class PalmIDAccountTest {

    private AccountServer server;
    private Application app;
    private final List<String> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        server = AccountTestServer.start();
        AccountTestServer.resetAccountSdk();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    @After
    public void tearDown() {
        AccountManager.Holder.INSTANCE.clearAccount(app);
        AccountTestServer.resetAccountSdk();
        AccountTestServer.stop(server);
    }

    /** Whether the app has started this screen (the activities started are collected as they come). */
    private boolean hasStarted(Class<?> screen) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                started.add(next.getComponent().getClassName());
            }
        }
        return started.contains(screen.getName());
    }

    /** Signed out, the account header of the theme store's side menu opens the PalmID sign-in. */
    @Test
    public void theThemeStoresAccountHeaderOpensTheSignIn() throws Exception {
        ThemeStoreServer store = new ThemeStoreServer();
        store.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(app, MainActivity.class).putExtra("current_tab_name", "theme")).setup().get();
            main.findViewById(R.id.user_info).performClick();
            waitFor(() -> hasStarted(LoginActivity.class));
        } finally {
            store.stop();
            System.clearProperty("theme.server");
        }
    }

    /** Signed in, the account row of the minus-one screen's settings opens the user centre. */
    @Test
    public void theMinusOneSettingsAccountRowOpensTheUserCentre() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(ServerAddress.SETTING, "http://127.0.0.1:" + socket.getLocalPort());
        }
        try {
            AccountProvider.getAccount();
            AccountRes account = new AccountRes();
            account.xuanniaoId = "42";
            account.nickname = "Ada";
            AccountManager.Holder.INSTANCE.saveAccount(app, account);
            XNManager.InstanceHolder.INSTANCE.saveToken(app, "token", "refresh");

            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                    new Intent(app, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
            RecyclerView list = settings.findViewById(R.id.subscribed_list);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.findViewById(R.id.account).performClick();
            waitFor(() -> hasStarted(UserCenterActivity.class));
        } finally {
            System.clearProperty(ServerAddress.SETTING);
        }
    }
}
