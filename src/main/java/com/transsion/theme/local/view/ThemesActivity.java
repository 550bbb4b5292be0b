/*
 * Shows a vertical menu of theme entries through MineAdapter, which also receives the current
 * wallpaper bitmap. onCreate queues BitmapLoadTask on the shared executor, and the task loads the
 * bitmap off the main thread and posts it to ActivityHandler. The handler stores the bitmap, or a
 * launcher-icon fallback, and calls populateItems. The first populateItems call builds the entry
 * list and adapter, while later calls, made when onResume sees a changed current theme, only swap
 * the bitmap. onItemClick maps each entry's action number to a settings screen, the font check,
 * magazine or wallpaper settings, or the theme app itself.
 */
package com.transsion.theme.local.view;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.Settings;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeApp;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.BaseThemeFragmentActivity;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.common.ThemeDialog;
import com.transsion.theme.common.XThemeMain;
import com.transsion.theme.common.executor.ThreadPoolHelper;
import com.transsion.theme.common.utils.DebugFlags;
import com.transsion.theme.common.utils.FeatureFlags;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.NetworkUtils;
import com.transsion.theme.common.utils.ViewUtils;
import com.transsion.theme.entry.model.MineItem;
import com.transsion.theme.font.helper.FontHelper;
import com.transsion.theme.mine.MineAdapter;
import com.transsion.theme.videoshow.VideoShowHelper;
import com.transsion.xlauncher.library.springview.SpringRecyclerView;
import support.device.ui.status.bar.DeviceUtils;
import support.log.text.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemesActivity extends BaseThemeFragmentActivity implements MineAdapter.OnItemClickListener {
    private static final String TAG = ThemesActivity.class.getSimpleName();

    /**
     * Default for the lock-screen setting read in populateItems, kept when reading that setting
     * throws.
     */
    public static final int MODE_NONE = 0;

    private SpringRecyclerView recyclerView;
    private MineAdapter adapter;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that constructs the
     * activity, which for framework-launched activities is the main thread; bitmaps from the
     * worker thread reach the UI through it.
     */
    private ActivityHandler handler;
    /**
     * Filled once by the first populateItems call, then cleared and set to null in onDestroy.
     */
    private ArrayList<MineItem> items;
    private Bitmap wallpaperBitmap;
    private ThemeDialog loader;
    private MessageQueue.IdleHandler idleHandler;
    private String currentTheme;
    /**
     * Set by populateItems and read by case 5 of onItemClick; mgzSettingsAction, when true, wins
     * over magazineInstalled.
     */
    private boolean magazineInstalled;
    private boolean mgzSettingsAction;

    public ThemesActivity() {
        this.handler = new ActivityHandler(this);
        this.items = new ArrayList<MineItem>();
    }

    /**
     * Marks the target with the "isSettings" extra and starts it in a new task, resetting that
     * task if needed.
     */
    private void startSettingsActivity(final Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("isSettings", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    @Override
    public void onItemClick(final MineItem item) {
        // Entries of type 1 ignore clicks.
        if (item.getType() == 1) {
            return;
        }

        switch (item.getAction()) {
            case 0:
                startSettingsActivity(ThemeSettingsActivity.class);
                break;
            case 1:
                startSettingsActivity(WallpaperSettingActivity.class);
                break;
            case 2:
                startSettingsActivity(LocalDiyActivity.class);
                break;
            case 3:
                // Only a check result of 2 opens the dialog, which is kept in loader so onDestroy
                // can release it.
                int result = FontHelper.checkState(this, false);
                if (result == 2) {
                    loader = FontHelper.showDialog(this);
                }
                break;
            case 4:
                startSettingsActivity(LocalVsActivity.class);
                break;
            case 5:
                try {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Follows the same priority as populateItems: the implicit action when some
                    // activity handles it, else the explicit component in the magazineservice
                    // package, else the one in mgzkeyguard. Launch failures are caught and logged
                    // only in debug builds.
                    if (mgzSettingsAction) {
                        intent.setAction("com.transsion.magazineservice.settings.MgzSettingsActivity");
                    } else if (magazineInstalled){
                        intent.setComponent(new ComponentName("com.transsion.magazineservice", "com.transsion.magazineservice.settings.MgzSettingsActivity"));
                    } else {
                        intent.setComponent(new ComponentName("com.transsion.mgzkeyguard", "com.transsion.mgzkeyguard.MgzSettingsActivity"));
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    if (DebugFlags.DEBUG) {
                        LogUtils.logThrowable("click e=", e, "mgzLv");
                    }
                }
                break;
            case 6:
                try {
                    Intent intent = new Intent();
                    // The launching package name travels as an extra with the wallpaper settings
                    // action.
                    intent.setAction("android.settings.ZK_WALLPAPER_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", this.getPackageName());
                    startActivity(intent);
                } catch (Exception e) {
                    if (DebugFlags.DEBUG) {
                        LogUtils.logThrowable("onClickMkWallpaper e=", e, TAG);
                    }
                }
                break;
            case 7:
                try {
                    // Opens XThemeMain as a launcher entry in a new task; any failure is ignored
                    // without logging.
                    Intent intent = new Intent(this, XThemeMain.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_activity_layout);
        // Remembered so onResume reloads the bitmap only after the current theme changes.
        currentTheme = FileUtils.getCurrentTheme(this);
        DeviceUtils.initWindow(this);
        NetworkUtils.init();
        initTitleBarDrawable(getResources().getDrawable(R.drawable.ic_theme_actionbar_back), R.string.themes_mgz_title);
        recyclerView = (SpringRecyclerView) findViewById(R.id.themes_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        leftView.setOnClickListener(backListener);
        if (FeatureFlags.titleAdjustEnabled) {
            DeviceUtils.adjustTitleView(findViewById(R.id.theme_title));
        }
        // The entry list is built only when the bitmap message arrives, so the recycler view has
        // no adapter until then.
        BitmapLoadTask task = new BitmapLoadTask(this);
        ThreadPoolHelper.getExecutor().execute(task);
        // Runs when this thread's message queue goes idle; onDestroy removes it.
        this.idleHandler = new ThemesIdleHandler(this);
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown also removes the idle handler, recycles the wallpaper bitmap and drops pending
        // handler messages, so no queued bitmap is delivered after destruction.
        if (items != null) {
            items.clear();
            items = null;
        }
        if (loader != null) {
            loader.release();
        }

        if (FeatureFlags.videoShowEnabled) {
            VideoShowHelper.release();
        }

        if (idleHandler != null) {
            Looper.myQueue().removeIdleHandler(idleHandler);
        }
        ThemeUtils.recycleBitmap(wallpaperBitmap);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        ThemeUtils.pageSource = "7";
        super.onResume();
        String theme = FileUtils.getCurrentTheme(this);
        // A null theme keeps the old bitmap; e.g. if the theme changes from A to B while another
        // screen is open, returning here loads a fresh bitmap once, and the next resume with B
        // loads nothing.
        if (theme != null) {
            if (!theme.equals(currentTheme)) {
                currentTheme = theme;
                final BitmapLoadTask task = new BitmapLoadTask(this);
                ThreadPoolHelper.getExecutor().execute(task);
            }
        }
    }

    /**
     * Holds the activity only weakly, so a queued task does not keep a finished activity
     * reachable, and it posts nothing once the activity is gone.
     */
    private static class BitmapLoadTask implements Runnable {
        private WeakReference<ThemesActivity> activityRef;

        public BitmapLoadTask(final ThemesActivity activity) {
            activityRef = new WeakReference<ThemesActivity>(activity);
        }

        @Override
        public void run() {
            // Loaded on the executor thread; a null result is still posted, and the handler then
            // uses the launcher icon.
            final Bitmap b = ViewUtils.getBitmap(ThemeApp.get());
            ThemesActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }

            if (ViewUtils.isActivityAlive(activity) && activity.handler != null) {
                // Clears earlier undelivered messages so only the newest bitmap is delivered; e.g.
                // two quick theme changes lead to a single populateItems call with the latest
                // bitmap.
                activity.handler.removeCallbacksAndMessages(null);
                final Message message = new Message();
                message.obj = b;
                activity.handler.sendMessage(message);
            }
        }
    }

    /**
     * Called from ActivityHandler on the handler's thread; the null adapter marks the first call,
     * which builds the entries, while later calls only pass the new bitmap.
     */
    static void populateItems(final ThemesActivity activity) {
        if (activity.adapter != null) {
            activity.adapter.setBitmap(activity.wallpaperBitmap);
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.adapter = new MineAdapter(activity, activity);
            activity.adapter.setBitmap(activity.wallpaperBitmap);

            // Entries are added in display order: theme app, a type-1 item, local themes,
            // wallpapers and DIY, then the optional font, video and lock-screen entries.
            final MineItem item0 = new MineItem(R.drawable.ic_launcher,
                    R.string.theme_app_name, 7, 2);
            activity.items.add(item0);

            final MineItem item1 = new MineItem(1);
            activity.items.add(item1);

            final MineItem item2 = new MineItem(R.drawable.ic_my_theme,
                    R.string.text_local_theme, 0, 0);
            activity.items.add(item2);

            final MineItem item3 = new MineItem(R.drawable.ic_my_wp,
                    R.string.text_local_wallpaper, 1, 0);
            activity.items.add(item3);

            int diyAction = ThemeConfig.diyAction;
            final MineItem item4 = new MineItem(R.drawable.ic_my_diy,
                    R.string.text_local_diy, 2, 0);
            activity.items.add(item4);

            // The font entry appears when fonts are supported or a font app is installed.
            if (FontHelper.isSupported(activity) || FontHelper.isFontAppInstalled(activity)) {
                final MineItem item5 = new MineItem(R.drawable.ic_my_font,
                        R.string.text_local_font, 3, 0);
                activity.items.add(item5);
            }

            if (FeatureFlags.videoShowEnabled) {
                final MineItem item6 = new MineItem(R.drawable.ic_my_video,
                        R.string.local_video_show_text, 4, 0);
                activity.items.add(item6);
            }
            if (DebugFlags.DEBUG) {
                Log.d(TAG, LogUtils.newBuilder("mine list view size  = ").append(activity.items.size()).toString());
            }
            int lockScreenDataState = MODE_NONE;
            // Reads the global "zk_cloud_enable" setting with default 0; any exception leaves
            // MODE_NONE.
            try {
                lockScreenDataState = Settings.Global.getInt(
                        activity.getContentResolver(),
                        "zk_cloud_enable",
                        0);
            } catch (Exception e) {
                if (DebugFlags.DEBUG) {
                    LogUtils.logThrowable("isMkWallpaperSupport e=", e, TAG);
                }
            }
            // The MK wallpaper entry needs both the feature flag and a setting value of exactly 1.
            boolean showMk = FeatureFlags.mkWallpaperEnabled && lockScreenDataState == 1;
            boolean showMgz = false;
            boolean showMkWallpaper = false;
            String mgzActivity;


            // MK wallpaper takes precedence, and the magazine apps are probed only when it is off,
            // in order: handler for the settings action, magazineservice installed, mgzkeyguard
            // installed. If none match, no lock-screen entry is added.
            if (showMk) {
                showMkWallpaper = true;
            } else {
                mgzActivity = "com.transsion.magazineservice.settings.MgzSettingsActivity";
                if (NetworkUtils.hasActivityAction(activity, mgzActivity)) {
                    activity.mgzSettingsAction = true;
                    showMgz = true;
                } else if (NetworkUtils.isAppInstalled(activity, "com.transsion.magazineservice")) {
                    activity.magazineInstalled = true;
                    showMgz = true;
                } else if (NetworkUtils.isAppInstalled(activity, "com.transsion.mgzkeyguard")) {
                    activity.magazineInstalled = false;
                    showMgz = true;
                }
            }
            // Lock screen entry: magazine settings or MK wallpaper settings.
            if (showMgz || showMkWallpaper) {
                final MineItem mkItem = new MineItem(1);
                activity.items.add(mkItem);
                // Exactly one case applies: with magazine, action 5, summary 0 and the magazine
                // title; with MK, action 6 and the MK title and summary strings, handled by the
                // matching onItemClick cases.
                int action = showMgz ? 5 : 6;
                int res = showMgz ? 0 : R.string.theme_mk_wallpaper_summary;
                int titleRes = showMgz ? R.string.theme_slider_guide_mgz : R.string.theme_mk_wallpaper_title;
                final MineItem item6 = new MineItem(R.drawable.ic_lock, titleRes, res,
                        action, 0);
                activity.items.add(item6);
            }

            // The adapter is attached only after every entry is in place.
            activity.adapter.setItems(activity.items);
            activity.recyclerView.setAdapter(activity.adapter);
        }
    }

    /**
     * Stores each delivered bitmap in the activity and rebuilds or refreshes the list, but only
     * while the weakly held activity is still alive.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<ThemesActivity> activityRef;

        public ActivityHandler(final ThemesActivity activity) {
            activityRef = new WeakReference<ThemesActivity>(activity);
        }

        @Override
        public void handleMessage(final Message message) {
            ThemesActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }

            if (ViewUtils.isActivityAlive(activity)) {
                // A null or non-Bitmap payload falls back to the decoded launcher icon, so
                // populateItems never receives a missing bitmap from this path.
                if (message.obj != null && (message.obj instanceof Bitmap)) {
                    activity.wallpaperBitmap = (Bitmap) message.obj;
                } else {
                    activity.wallpaperBitmap = BitmapFactory.decodeResource(
                            activity.getResources(), R.drawable.ic_launcher);
                }
                ThemesActivity.populateItems(activity);
            }

        }
    }
}
