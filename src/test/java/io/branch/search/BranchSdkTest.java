package io.branch.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.database.MatrixCursor;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.Process;
import android.os.UserHandle;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.core.os.CancellationSignal;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.xlauncher.branch.BranchHelper;

import io.branch.search.internal.BranchAppStoreRequest;
import io.branch.search.internal.SearchItem;
import io.branch.search.internal.rawsqlite.BundleUpdateService;
import io.branch.search.internal.sqlite.SQLiteDBInner;
import io.branch.search.ui.BranchContainer;
import io.branch.search.ui.BranchEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    public void theServersConfigurationArrivesAndTheLaunchersSearchFindsItsApp() throws Exception {
        server = BranchServer.start();
        server.addApp(new BranchServer.App("Notes", "org.example.notes", "", "notes://open")
                .details("Quick notes", 4.5, 1200, "1M+", "8 MB"));
        server.addApp(new BranchServer.App("Notes Pro", "org.example.notespro", "", "https://notespro.example/")
                .details("Notes with sync", 4.0, 300, "10K+", "12 MB"));
        server.setRemoteConfiguration(new JSONObject().put("link_tracking_limit", 3)
                .put("data_key", "0123456789abcdef"));
        System.setProperty(BranchConfiguration.SERVER_PROPERTY, server.getUrl());
        Application app = ApplicationProvider.getApplicationContext();
        installApp(app, "org.example.notes", "Memo");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // The search process starts the SDK; then the launcher's process starts its client, which
        // activates the SDK there (the SDK refreshes and schedules its bundle update).
        ShadowApplication.setProcessName(app.getPackageName() + ":BranchSearch");
        BranchHelper.initBranchProcess(app);
        ReflectionHelpers.setField(BranchSearchProxy.INSTANCE, "initConfig", null);
        ShadowApplication.setProcessName(app.getPackageName());
        BranchHelper.initBranchMain(app);
        SdkInstance sdk = SdkInstance.getInstance();

        // The first app store search (a GET) brings the configuration with the data key; with no
        // bundle yet, its post-processing has no query to run.
        SdkError[] firstError = new SdkError[1];
        sdk.fetchAppStoreInfo(sdk.getSession(), BranchAppStoreRequest.create("notes"),
                (query, result, error) -> firstError[0] = error, new CancellationSignal());
        for (int i = 0; i < 100 && firstError[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("notes", server.queries.get(0));
        assertEquals(Integer.valueOf(3), sdk.getRemoteConfiguration().getLinkTrackingLimit());
        assertEquals(SdkError.PostProcessingFailed.INSTANCE, firstError[0]);

        // The launcher's client searches through the search process's provider; nothing local
        // matches (the app's label differs), so the search goes out with its body encrypted under
        // the configuration's data key.
        assertEquals("org.example.notes", searchFirstApp("notes"));
        assertEquals("notes", server.queries.get(1));

        // The SDK scheduled its bundle update; the system runs the job, and the bundle arrives.
        runBundleUpdateJob(app);
        assertEquals(1, server.bundleRequests.size());

        // Now the answer is post-processed on the bundle: the server's apps joined to its catalog.
        BranchSearchResult[] store = new BranchSearchResult[1];
        sdk.fetchAppStoreInfo(sdk.getSession(), BranchAppStoreRequest.create("notes"),
                (query, result, error) -> store[0] = result, new CancellationSignal());
        for (int i = 0; i < 100 && store[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        BranchEntity.AppEntity storeApp = (BranchEntity.AppEntity) store[0].getContainers().get(0).getEntities().get(0);
        AppStoreEntity details = (AppStoreEntity) storeApp.getApp().getLinks().get(0);
        assertEquals("org.example.notes", details.packageName);
        assertEquals(4.5f, details.getRating(), 0f);
        assertEquals("Quick notes", details.description);

        // Without the server, the local search answers: the package index finds the installed
        // app by its label, the bundle's local_search query another by its catalog description.
        installApp(app, "org.example.notespro", "Notes Pro");
        server.stop();
        assertEquals("org.example.notes", searchFirstApp("memo"));
        assertEquals("org.example.notespro", searchFirstApp("sync"));
    }

    @Test
    public void aCompositeSearchTheServerDisabledAnswersWithAnError() throws Exception {
        server = BranchServer.start();
        System.setProperty(BranchConfiguration.SERVER_PROPERTY, server.getUrl());
        Application app = ApplicationProvider.getApplicationContext();
        ShadowApplication.setProcessName(app.getPackageName() + ":BranchSearch");
        BranchHelper.initBranchProcess(app);
        SdkInstance sdk = SdkInstance.getInstance();
        sdk.updateRemoteConfiguration(new JSONObject().put("composite_search_disabled", true).toString());

        SdkError[] error = new SdkError[1];
        sdk.fetchEntities(sdk.getSession(), CompositeSearchRequest.fromQuery("notes"),
                (query, result, sdkError) -> error[0] = sdkError, new CancellationSignal());
        for (int i = 0; i < 40 && error[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertNotNull("the caller is answered", error[0]);
    }

    @Test
    public void aFullTrackingHistoryDropsItsOldestStatus() {
        SQLiteDBInner db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), SQLiteDBInner.class)
                .allowMainThreadQueries().build();
        TrackingStatusHistory history = db.trackingStatusHistory();
        for (long time = 1; time <= 101; time++) {
            history.add(new HistoricalTrackingStatus(HistoricalTrackingStatus.STATUS_OPTED_IN, time));
        }
        long oldest = Long.MAX_VALUE;
        long newest = 0;
        for (HistoricalTrackingStatus status : history.loadHistory()) {
            oldest = Math.min(oldest, status.timestamp);
            newest = Math.max(newest, status.timestamp);
        }
        assertEquals(100, history.size());
        assertEquals(2, oldest);
        assertEquals(101, newest);
        db.close();
    }

    /** The bundle update starts from this state; a query mapped to a deleted bundle must not stop it. */
    @Test
    public void aQueryOfABundleWhoseDatabaseIsGoneIsForgotten() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("raw_db_gone", Context.MODE_PRIVATE);
        prefs.edit().putString(RawSQLiteManager.QueryType.local_search.toString(), "deleted_bundle").commit();
        RawSqliteState state = new RawSqliteState(bundle -> Collections.emptySet(), app, 0, prefs,
                Collections.emptySet(), null);
        assertEquals(0, state.toJson().getJSONArray("dbs").length());
    }

    @Test
    public void theSessionIdIsTheAnalyticsWindowId() {
        BranchAnalytics.analyticsWindowId = "window-1";
        try {
            assertEquals("window-1", new AppEnvironment(ApplicationProvider.getApplicationContext()).getSessionId());
        } finally {
            BranchAnalytics.analyticsWindowId = "BRANCH_ANALYTICS_NO_VAL";
        }
    }

    /** The request-extras row comes first; the result rows after it are not empty. */
    @Test
    public void onlyTheRowWithNothingButRequestExtrasIsEmpty() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"ANR_query", "entity_id"});
        cursor.addRow(new Object[] {"notes", null});
        cursor.addRow(new Object[] {null, "e1"});
        cursor.addRow(new Object[] {null, "e2"});
        CursorColumnMapper mapper = new CursorColumnMapper("ANR_");
        boolean[] empty = new boolean[3];
        for (int i = 0; cursor.moveToNext(); i++) empty[i] = mapper.isEmptyRow(cursor);
        assertArrayEquals(new boolean[] {true, false, false}, empty);
    }

    @Test
    public void aNullListFromTheSecondSourceIsPassedOn() {
        MutableLiveData<List<String>> first = new MutableLiveData<>();
        MutableLiveData<List<String>> second = new MutableLiveData<>();
        LiveData<List<String>> merged = LiveDataMerger.combineSources(first, second);
        List<List<String>> seen = new ArrayList<>();
        merged.observeForever(seen::add);
        second.setValue(new ArrayList<>(Arrays.asList("a")));
        second.setValue(new ArrayList<>(Arrays.asList("a", "b")));
        ShadowLooper.idleMainLooper();
        second.setValue(null);
        ShadowLooper.idleMainLooper();
        second.setValue(new ArrayList<>(Arrays.asList("a", "b", "c")));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(Arrays.asList("a", "b"), null, Arrays.asList("a", "b", "c")), seen);
    }

    @Test
    public void theSecondSourcesListIsLeftWholeForItsOtherHolders() {
        MutableLiveData<List<String>> first = new MutableLiveData<>();
        MutableLiveData<List<String>> second = new MutableLiveData<>();
        LiveData<List<String>> merged = LiveDataMerger.combineSources(first, second);
        List<List<String>> seen = new ArrayList<>();
        merged.observeForever(seen::add);
        second.setValue(new ArrayList<>(Arrays.asList("a")));
        second.setValue(new ArrayList<>(Arrays.asList("a", "b")));
        ShadowLooper.idleMainLooper();
        List<String> held = new ArrayList<>(Arrays.asList("a", "b", "c"));
        second.setValue(held);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("a", "b", "c"), held);
        assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c")), seen);
    }

    /** The package of the first app the launcher's client finds for the query. */
    private static String searchFirstApp(String query) throws InterruptedException {
        List<?>[] found = new List<?>[1];
        BranchNavigatorClient.getSdkInstance().compositeSearch(query).execute(result -> found[0] = result.getValue());
        for (int i = 0; i < 100 && found[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ((BranchEntity.AppEntity) ((BranchContainer) found[0].get(0)).getEntities().get(0)).getApp().getPackageName();
    }

    /** Runs the pending bundle update job as the job scheduler would, and waits for its end. */
    private static void runBundleUpdateJob(Application app) throws Exception {
        JobInfo job = null;
        for (int i = 0; i < 100 && job == null; i++) {
            for (JobInfo pending : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
                if (pending.getService().getClassName().equals(BundleUpdateService.class.getName())) job = pending;
            }
            if (job == null) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        }
        assertNotNull("the bundle update is scheduled", job);
        BundleUpdateService service = Robolectric.setupService(BundleUpdateService.class);
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, job.getId()), ClassParameter.from(PersistableBundle.class, job.getExtras()),
                ClassParameter.from(Bundle.class, job.getTransientExtras()), ClassParameter.from(ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
        service.onStartJob(params);
        for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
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
