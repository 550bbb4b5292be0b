package io.branch.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.core.os.CancellationSignal;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.xlauncher.branch.BranchHelper;

import io.branch.search.internal.BranchAppStoreRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import server.branch.BranchServer;

@RunWith(RobolectricTestRunner.class)
public class BranchSdkTest {

    private BranchServer server;

    /** The SDK starts once per process; each test starts it in its own. */
    @Before
    public void newProcess() {
        ReflectionHelpers.setField(BranchSearchProxy.INSTANCE, "initConfig", null);
        ReflectionHelpers.setField(BranchNavigatorClient.INSTANCE, "isInitialized", false);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        System.clearProperty(BranchConfiguration.SERVER_PROPERTY);
    }

    @Test
    public void branchHelperStartsTheSdkInTheMainProcess() {
        Application app = ApplicationProvider.getApplicationContext();

        BranchHelper.initBranchMain(app);
        ShadowLooper.idleMainLooper();

        assertNotNull(BranchNavigatorClient.getSdkInstance());
    }

    @Test
    public void aSearchRequestReachesTheServerAndItsRemoteConfigurationIsApplied() throws Exception {
        server = BranchServer.start();
        server.addApp(new BranchServer.App("Notes", "org.example.notes", "", "notes://open"));
        server.setRemoteConfiguration(new JSONObject().put("link_tracking_limit", 3));
        System.setProperty(BranchConfiguration.SERVER_PROPERTY, server.getUrl());
        Application app = ApplicationProvider.getApplicationContext();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        ShadowApplication.setProcessName(app.getPackageName() + ":BranchSearch");
        BranchHelper.initBranchProcess(app);
        SdkInstance sdk = SdkInstance.getInstance();

        sdk.fetchAppStoreInfo(sdk.getSession(), BranchAppStoreRequest.create("notes"),
                (query, result, error) -> { }, new CancellationSignal());
        for (int i = 0; i < 100 && sdk.getRemoteConfiguration().getLinkTrackingLimit() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("notes", server.queries.get(0));
        assertEquals(Integer.valueOf(3), sdk.getRemoteConfiguration().getLinkTrackingLimit());
    }
}
