package io.branch.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.UserHandle;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.core.os.CancellationSignal;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.xlauncher.branch.BranchHelper;

import io.branch.search.internal.BranchAppStoreRequest;
import io.branch.search.ui.BranchContainer;
import io.branch.search.ui.BranchEntity;

import java.util.List;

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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
        ShadowApplication.setProcessName(ApplicationProvider.getApplicationContext().getPackageName());
    }

    @Test
    public void branchHelperStartsTheSdkInTheMainProcess() {
        Application app = ApplicationProvider.getApplicationContext();

        BranchHelper.initBranchMain(app);
        ShadowLooper.idleMainLooper();

        assertNotNull(BranchNavigatorClient.getSdkInstance());
    }

    @Test
    public void theServersConfigurationArrivesAndTheLaunchersSearchFindsItsApp() throws Exception {
        server = BranchServer.start();
        server.addApp(new BranchServer.App("Notes", "org.example.notes", "", "notes://open"));
        server.setRemoteConfiguration(new JSONObject().put("link_tracking_limit", 3)
                .put("data_key", "0123456789abcdef"));
        System.setProperty(BranchConfiguration.SERVER_PROPERTY, server.getUrl());
        Application app = ApplicationProvider.getApplicationContext();
        installApp(app, "org.example.notes", "Notes");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        BranchHelper.initBranchMain(app);
        // The search process starts the SDK once more, in its own process.
        ReflectionHelpers.setField(BranchSearchProxy.INSTANCE, "initConfig", null);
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

        // The launcher's client now searches through the search process's provider; the search
        // goes out with its body encrypted under the configuration's data key.
        List<?>[] found = new List<?>[1];
        BranchNavigatorClient.getSdkInstance().remoteConfig("notes").execute(result -> found[0] = result.getValue());
        for (int i = 0; i < 100 && found[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("notes", server.queries.get(1));
        BranchEntity.AppEntity notes = (BranchEntity.AppEntity) ((BranchContainer) found[0].get(0)).getEntities().get(0);
        assertEquals("org.example.notes", notes.getApp().getPackageName());
    }

    /** An app with a launcher activity, as LauncherApps lists it. */
    private static void installApp(Application app, String pkg, String label) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.exported = true;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = pkg;
        activity.applicationInfo.nonLocalizedLabel = label;
        activity.applicationInfo.enabled = true;
        activity.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = activity.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        ClassLoader loader = BranchSdkTest.class.getClassLoader();
        Object internal = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(loader, "android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, activity),
                ClassParameter.from(ReflectionHelpers.loadClass(loader, "android.content.pm.IncrementalStatesInfo"), null),
                ClassParameter.from(UserHandle.class, Process.myUserHandle()));
        LauncherActivityInfo launcherActivity = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(internal.getClass(), internal));
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherActivity);
    }
}
