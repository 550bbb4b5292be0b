package palm.auth;

import static com.transsion.xuanniao.account.AccountTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.palmid.server.AccountServer;
import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.account.XNManager;
import com.transsion.xaccounter.AccountProvider;
import com.transsion.xuanniao.account.AccountTestServer;
import com.transsion.xuanniao.account.model.data.AccountRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import account.sdk.lib.core.common.key.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class RefreshReceiverTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountTestServer.start();
        AccountTestServer.resetAccountSdk();
    }

    @After
    public void tearDown() {
        AccountManager.Holder.INSTANCE.clearAccount(ApplicationProvider.getApplicationContext());
        AccountTestServer.resetAccountSdk();
        AccountTestServer.stop(server);
    }

    private long refreshes() {
        return server.getRequests().stream().filter(p -> p.endsWith("/sdk/login/refresh-token")).count();
    }

    /** A caller that asks for a refresh while signed out gets a failure back. */
    @Test
    public void refreshWhileSignedOutReportsNotLoggedIn() {
        Application app = ApplicationProvider.getApplicationContext();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        int[] failure = {0};
        PalmAuthRefresher.getInstance(app).refreshIfNeeded(new PalmID.Callback<String>() {
            @Override
            public void onSuccess(String token) {
            }

            @Override
            public void onFailure(int code, String message) {
                failure[0] = code;
            }
        }, true);
        assertEquals(40105, failure[0]);
    }

    /**
     * The PalmID client, set up by the launcher's account, registers the refresh receiver for the
     * clock's minute ticks: with a signed-in account whose token runs out within the half hour,
     * the client's start-up asks the server for a new token, and then every fifth tick does.
     */
    @Test
    public void everyFifthTimeTickRefreshesTheToken() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // Signed in (the account delegate, which the client loads, saves the token) with a token
        // that lasts ten minutes.
        Class.forName("com.transsion.xuanniao.account.api.PalmInitialize");
        AccountRes account = new AccountRes();
        account.xuanniaoId = "42";
        AccountManager.Holder.INSTANCE.saveAccount(app, account);
        String claims = Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"iat\":1000,\"exp\":1600}".getBytes(StandardCharsets.UTF_8));
        XNManager.InstanceHolder.INSTANCE.saveToken(app, "h." + claims + ".s", "refresh");

        AccountProvider.getAccount();
        waitFor(() -> refreshes() == 1);
        for (int i = 0; i < 4; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertEquals(1, refreshes());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> refreshes() == 2);
    }
}
