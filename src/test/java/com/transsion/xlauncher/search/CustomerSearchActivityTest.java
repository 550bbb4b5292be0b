package com.transsion.xlauncher.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.util.ThreadPools;
import com.google.firebase.remoteconfig.ConfigServer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.admedia.XLauncherOnlineConfig;
import com.transsion.xlauncher.push.PushHelper;
import com.transsion.xlauncher.search.config.NewsServerAddress;
import com.transsion.xlauncher.search.news.NewsCardView;
import com.transsion.xlauncher.search.news.SearchNewsListActivity;
import com.transsion.xlauncher.search.view.card.SearchAppResultView;
import com.youth.banner.Banner;
import com.transsion.xlauncher.setting.ChildSettingsActivity;
import com.transsion.xlauncher.search.view.card.SearchContactsCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CustomerSearchActivityTest {

    @Test
    public void typingFindsTheInstalledAppAndATapOpensIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName notes = installApp(app, "org.example.notes", "org.example.notes.Main", "Notes");
        CustomerSearchActivity activity = openSearch(app);

        ((EditText) activity.findViewById(R.id.et_search)).setText("notes");
        idle();

        SearchAppResultView card = find(activity.getWindow().getDecorView(), SearchAppResultView.class);
        assertNotNull(card);
        assertEquals(View.VISIBLE, card.getVisibility());
        RecyclerView list = card.findViewById(R.id.x_gv_gs_recycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.x_tv_search_name)).getText().toString();
        assertTrue(name, name.toLowerCase().contains("notes"));

        row.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(notes, opened.getComponent());
    }

    @Test
    public void typingFindsAContactAndItsCallButtonDials() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        CustomerSearchActivity activity = openSearch(app);

        ((EditText) activity.findViewById(R.id.et_search)).setText("ann");
        idle();

        SearchContactsCardView card = find(activity.getWindow().getDecorView(), SearchContactsCardView.class);
        assertEquals(View.VISIBLE, card.getVisibility());
        RecyclerView list = card.findViewById(R.id.x_gv_gs_recycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals(1, list.getChildCount());
        assertTrue(((TextView) row.findViewById(R.id.x_tv_search_name)).getText().toString().contains("Anna"));

        row.findViewById(R.id.x_iv_search_call).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123456789", dial.getDataString());
    }

    @Test
    public void theSettingsButtonOpensTheSearchSettings() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        CustomerSearchActivity activity = openSearch(app);

        activity.findViewById(R.id.x_iv_gs_setting).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(settings, 0);
        assertEquals(ChildSettingsActivity.class.getName(), target.activityInfo.name);
        ChildSettingsActivity page = Robolectric.buildActivity(ChildSettingsActivity.class, settings).setup().get();
        idle();

        assertNotNull(page.getFragmentManager().findFragmentByTag("SearchSettingsFragment"));
    }

    @Test
    public void turningAppSearchOffInTheSearchSettingsStopsFindingApps() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        installApp(app, "org.example.notes", "org.example.notes.Main", "Notes");
        CustomerSearchActivity activity = openSearch(app);
        activity.findViewById(R.id.x_iv_gs_setting).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        ChildSettingsActivity page = Robolectric.buildActivity(ChildSettingsActivity.class, settings).setup().get();
        idle();

        RecyclerView rows = find(page.getWindow().getDecorView(), RecyclerView.class);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        View appRow = null;
        for (int i = 0; i < rows.getChildCount() && appRow == null; i++) {
            TextView title = findText(rows.getChildAt(i), app.getString(R.string.launcher_search_title_app));
            appRow = title != null ? rows.getChildAt(i) : null;
        }
        appRow.performClick();
        idle();

        ((EditText) activity.findViewById(R.id.et_search)).setText("notes");
        idle();
        SearchAppResultView card = find(activity.getWindow().getDecorView(), SearchAppResultView.class);
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void newsAndHotNewsFromTheNewsServerShowAndATapOpensThem() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        NewsCardView card = openSearchWithNews(app);
        assertEquals(View.VISIBLE, card.getVisibility());
        RecyclerView list = card.findViewById(R.id.x_search_news);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 5000);
        idle();
        assertEquals(1 + 8, list.getAdapter().getItemCount());
        Banner<?, ?> banner = list.getChildAt(0).findViewById(R.id.x_search_hot_news_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(4, banner.getAdapter().getRealCount());

        View row = list.getChildAt(1);
        String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
        row.performClick();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(title, Uri.parse(article.getDataString()).getQueryParameter("title"));
        assertTrue(Uri.parse(article.getDataString()).getQueryParameter("url").contains("/article/"));

        banner.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1000, 400);
        idle();
        RecyclerView pages = find(banner, RecyclerView.class);
        pages.getChildAt(0).performClick();
        Intent hotNews = shadowOf(app).getNextStartedActivity();
        String headline = hotNews.getStringExtra("title");
        assertTrue(headline, headline != null && !headline.isEmpty());
        assertTrue(hotNews.getStringExtra("url").contains("/article/h"));
    }

    @Test
    public void moreOpensTheNewsListAndScrollingToItsEndLoadsTheNextPage() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        NewsCardView card = openSearchWithNews(app);
        // the card drops a tap within its double-tap time of the last one (other tests tap too)
        ReflectionHelpers.setStaticField(com.bravotix.zeroscreen.util.Utils.class, "sLastClickTime", 0L);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        card.findViewById(R.id.x_search_more_ll).performClick();
        // the screen's own requests (such as the contacts permission) may come first
        Intent more = null;
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        while (more == null && (started = shadowOf((CustomerSearchActivity) card.getContext())
                .getNextStartedActivityForResult()) != null) {
            more = started.intent.getComponent() != null ? started.intent : null;
        }
        assertEquals(SearchNewsListActivity.class.getName(), more.getComponent().getClassName());

        SearchNewsListActivity page = Robolectric.buildActivity(SearchNewsListActivity.class, more).setup().get();
        idle();
        RecyclerView list = page.findViewById(R.id.recycle);
        int shown = list.getAdapter().getItemCount();
        assertTrue(shown >= 1 + 8);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        // a drag that stops at the end of the list
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < shown + 8; i++) {
            idle();
        }
        assertEquals(shown + 8, list.getAdapter().getItemCount());
    }

    /** Opens the search screen with the news server on this machine and waits for its news card. */
    private static NewsCardView openSearchWithNews(Application app) throws Exception {
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty(NewsServerAddress.SETTING, "http://127.0.0.1:" + port);
        // The search news switch comes from the config server, which the launcher asks once it
        // starts (a new process, a minute after boot: no fetch is made in the first minute).
        ConfigServer config = ConfigServer.start();
        config.put("search_news_console", "{\"search_news_switch\":\"1\"}");
        System.setProperty(FirebaseRemoteConfig.SERVER_PROPERTY, config.getUrl());
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
        ReflectionHelpers.setStaticField(XLauncherOnlineConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(PushHelper.class, "instance", null);
        ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(1));
        CustomerSearchActivity activity = openSearch(app);
        NewsCardView card = find(activity.getWindow().getDecorView(), NewsCardView.class);
        for (int i = 0; i < 50 && card.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        config.stop();
        return card;
    }

    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The contacts data table with two people, a name and a phone row each. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            String name = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
            String phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            c.addRow(new Object[]{"1", "Anna Berg", null, "a1", "Anna Berg", null, name, null, "Anna", "Anna Berg"});
            c.addRow(new Object[]{"1", "Anna Berg", null, "a1", "(012) 345-67 89", "2", phone, null, "Anna", "Anna Berg"});
            c.addRow(new Object[]{"2", "Carl Dahl", null, "c2", "Carl Dahl", null, name, null, "Carl", "Carl Dahl"});
            c.addRow(new Object[]{"2", "Carl Dahl", null, "c2", "555 1000", "2", phone, null, "Carl", "Carl Dahl"});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static CustomerSearchActivity openSearch(Application app) throws InterruptedException {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClassName(app, Launcher.class.getName());
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        idle();
        SearchHelper.startSearchWithAnimation(launcher, 0);
        Intent search = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(search, 0);
        assertEquals(CustomerSearchActivity.class.getName(), target.activityInfo.name);
        CustomerSearchActivity activity = Robolectric.buildActivity(CustomerSearchActivity.class, search)
                .setup().get();
        idle();
        return activity;
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the model's worker, the search's background tasks and the main thread until quiet. */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(ThreadPools.WORKER.getLooper()).idle();
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static ComponentName installApp(Application app, String pkg, String cls, String label) {
        ComponentName cn = new ComponentName(pkg, cls);
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = cls;
        ai.exported = true;
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = pkg;
        ai.applicationInfo.nonLocalizedLabel = label;
        ai.applicationInfo.enabled = true;
        ai.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        ClassLoader loader = CustomerSearchActivityTest.class.getClassLoader();
        Object internal = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(loader, "android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, ai),
                ClassParameter.from(ReflectionHelpers.loadClass(loader, "android.content.pm.IncrementalStatesInfo"), null),
                ClassParameter.from(android.os.UserHandle.class, Process.myUserHandle()));
        LauncherActivityInfo lai = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(android.content.Context.class, app),
                ClassParameter.from(internal.getClass(), internal));
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), lai);
        return cn;
    }
}
