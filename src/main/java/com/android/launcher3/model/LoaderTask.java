package com.android.launcher3.model;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.launcher3.AppInfo;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.IconCache;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ModelCallbacks;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.WidgetDescriptor;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.widget.sharpnews.SharpNewsWidget;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.clean.CleanWidget;
import com.transsion.xlauncher.switchwallpaper.SwitchWidget;
import com.transsion.xlauncher.folder.FolderAssorter;
import com.transsion.xlauncher.popup.DeepShortcutManager;

import app.config.AllAppsConfig;
import app.config.AppEnvironment;

import org.xmlpull.v1.XmlPullParser;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the workspace from the database and the apps from the package manager into the model,
 * then queues the binds. On the first run, when the database was created empty, the default layout
 * fills the dock and the other apps are laid out on the pages in title order, and both are stored.
 */
public class LoaderTask implements Runnable {
    /** No row, cell or screen. */
    public static final int NO_VALUE = -1;

    protected final Context context;
    protected final LauncherAppState appState;
    protected final ModelCallbacks callbacks;
    protected final BgDataModel dataModel;
    protected final ModelLoadController loadController;
    protected final FolderAssorter folderAssorter;
    protected final int flags;
    private volatile boolean mStopped;

    public LoaderTask(LauncherAppState app, ModelCallbacks callbacks, BgDataModel dataModel,
            ModelLoadController loadController, FolderAssorter folderAssorter, int flags) {
        this.context = LauncherAppState.getContext();
        this.appState = app;
        this.callbacks = callbacks;
        this.dataModel = dataModel;
        this.loadController = loadController;
        this.folderAssorter = folderAssorter;
        this.flags = flags;
    }

    /** True once after the database was created empty, until the first layout was stored. */
    public static boolean wasEmptyDbCreated(Context context) {
        Bundle result = LauncherSettings.Global.call(LauncherSettings.METHOD_WAS_EMPTY_DB_CREATED, null);
        return result != null && result.getBoolean(LauncherSettings.EXTRA_VALUE, false);
    }

    /** Asks the task to stop; it stops between its steps. */
    public synchronized void stopLocked() {
        mStopped = true;
        if (loadController != null) {
            loadController.stopLoader();
        }
    }

    public boolean isStopped() {
        return mStopped;
    }

    public void dumpState() {
        LauncherLog.d("LoaderTask stopped=" + mStopped + " flags=" + flags
                + " items=" + dataModel.itemsIdMap.size() + " screens=" + dataModel.workspaceScreens);
    }

    @Override
    public void run() {
        LauncherModel model = appState.getModel();
        // The transaction marks the model loaded once the binds are queued; package events are
        // applied only from then on. A task replaced by a newer load ends here.
        try (LauncherModel.LoaderTransaction transaction = model.startLoaderTransaction(this)) {
            LauncherModel.sModelLoading = true;
            ArrayList<AppInfo> apps = loadApps();
            if (mStopped) {
                return;
            }
            if (wasEmptyDbCreated(context)) {
                createDefaultLayout(apps);
            }
            loadCustomWidgets();
            loadWorkspace();
            if (mStopped) {
                return;
            }
            // The bind starts by emptying the pages and sizing the dock to the grid's hotseat.
            loadController.bindAllItems();
            loadController.runLoader();
            bindApps(context, apps);
            loadController.finishLoading();
            loadController.bindAllApps(apps);
            // Deep shortcuts: the ids each activity publishes, for the icons' long-press popup.
            DeepShortcutManager shortcuts = DeepShortcutManager.getInstance(context);
            model.setHasShortcutHostPermission(shortcuts.hasHostPermission());
            dataModel.updateDeepShortcutMap(UserManagerCompat.getInstance(context), shortcuts, shortcuts.hasHostPermission());
            model.setShortcutsLoaded(true);
            model.bindDeepShortcutMap();
            loadController.bindFolders(false);
            loadController.finishBinding();
            // The widget list: the apps' widgets and the launcher's own.
            model.loadAndBindWidgets(true);
            model.updateLoadedState();
            model.setBindingDone(true);
            transaction.markLoaderRunning();
        } catch (java.util.concurrent.CancellationException e) {
            LauncherLog.d("LoaderTask replaced by a newer load");
        }
    }

    /**
     * The launcher's own widgets (clean, switch wallpaper, sharp news), keyed by the hash of their
     * descriptor's class name, the key the model's widget lookups take.
     */
    protected void loadCustomWidgets() {
        synchronized (dataModel) {
            for (WidgetDescriptor descriptor : new WidgetDescriptor[]{new CleanWidget(), new SwitchWidget(), new SharpNewsWidget()}) {
                dataModel.customWidgets.put(descriptor.getClass().getName().hashCode(),
                        new LauncherAppWidgetProviderInfo(context, descriptor));
            }
        }
    }

    // ---- apps ----

    /** Every launchable activity of every profile, hidden ones left out. */
    protected ArrayList<AppInfo> loadApps() {
        ArrayList<AppInfo> apps = new ArrayList<>();
        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);
        UserManagerCompat userManager = UserManagerCompat.getInstance(context);
        for (UserHandleCompat user : userManager.getUserProfiles()) {
            boolean quiet = userManager.isQuietModeEnabled(user);
            for (LauncherActivityInfoCompat info : launcherApps.getActivityList(null, user, true)) {
                if (context.getPackageName().equals(info.getComponentName().getPackageName())) {
                    continue;
                }
                AppInfo app = new AppInfo(context, info, user);
                if (quiet) {
                    app.isDisabled |= ShortcutInfo.FLAG_DISABLED_QUIET_USER;
                }
                apps.add(app);
            }
        }
        final java.text.Collator collator = java.text.Collator.getInstance();
        Collections.sort(apps, (a, b) -> collator.compare(String.valueOf(a.title), String.valueOf(b.title)));
        return apps;
    }

    /** Puts the apps into the model's app list and app keys. */
    protected void bindApps(Context context, ArrayList<AppInfo> apps) {
        com.android.launcher3.AllAppsList allApps = appState.getModel().getAllAppsList();
        synchronized (dataModel) {
            allApps.clear();
            dataModel.appItems.clear();
            for (AppInfo app : apps) {
                allApps.add(app);
                dataModel.appItems.add(new AppItem(app.componentName, app.user));
            }
            allApps.added.clear();
        }
    }

    // ---- default layout ----

    /**
     * Puts the default layout's apps into the dock and lays the other apps out on the pages row by
     * row, a new page when one is full, and stores the pages and the items. The empty-database flag is cleared afterwards.
     */
    protected void createDefaultLayout(ArrayList<AppInfo> apps) {
        InvariantDeviceProfile profile = appState.getInvariantDeviceProfile();
        int columns = Math.max(1, profile.numColumns);
        int rows = Math.max(1, profile.numRows);
        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentValues> items = new ArrayList<>();
        ArrayList<AppInfo> rest = new ArrayList<>(apps);
        for (ShortcutInfo si : loadDefaultHotseat(profile.defaultLayoutId, rest)) {
            ContentValues values = new ContentValues();
            values.put(LauncherSettings.Favorites._ID, si.id);
            si.onAddToDatabase(context, values);
            items.add(values);
        }
        ArrayList<Long> screens = new ArrayList<>();
        long screenId = -1;
        int index = 0;
        for (AppInfo app : rest) {
            int cell = index % (columns * rows);
            if (cell == 0) {
                screenId = LauncherSettings.generateScreenId();
                screens.add(screenId);
            }
            ShortcutInfo si = app.makeShortcut(false);
            si.id = LauncherSettings.generateItemId();
            si.container = ItemInfo.CONTAINER_DESKTOP;
            si.screenId = screenId;
            si.cellX = cell % columns;
            si.cellY = cell / columns;
            ContentValues values = new ContentValues();
            values.put(LauncherSettings.Favorites._ID, si.id);
            si.onAddToDatabase(context, values);
            items.add(values);
            index++;
        }
        if (screens.isEmpty()) {
            screens.add(LauncherSettings.generateScreenId());
        }
        ContentValues[] screenRows = new ContentValues[screens.size()];
        for (int i = 0; i < screens.size(); i++) {
            screenRows[i] = new ContentValues();
            screenRows[i].put(LauncherSettings.WorkspaceScreens._ID, screens.get(i));
            screenRows[i].put(LauncherSettings.WorkspaceScreens.SCREEN_RANK, i);
        }
        resolver.bulkInsert(LauncherSettings.WorkspaceScreens.CONTENT_URI, screenRows);
        resolver.bulkInsert(LauncherSettings.Favorites.CONTENT_URI, items.toArray(new ContentValues[0]));
        LauncherSettings.Global.call(LauncherSettings.METHOD_CLEAR_EMPTY_DB_FLAG, null);
    }

    /**
     * The dock of the profile's default layout: each {@code favorite} of the hotseat container
     * names its rank in the dock ({@code screen}) and its app, by {@code packageName} and
     * {@code className} or by an intent {@code uri} that the package manager resolves. The apps
     * found are taken out of {@code apps}; entries whose app is missing are skipped.
     */
    protected ArrayList<ShortcutInfo> loadDefaultHotseat(int layoutId, ArrayList<AppInfo> apps) {
        ArrayList<ShortcutInfo> dock = new ArrayList<>();
        if (layoutId == 0) {
            return dock;
        }
        // A layout found in the OS config package is one of that package's resources.
        android.content.res.Resources res = AppEnvironment.forceFlag
                && layoutId == AllAppsConfig.getDefaultWorkspaceResId(context)
                ? AppEnvironment.getPackageResources(context) : context.getResources();
        try (XmlResourceParser parser = res.getXml(layoutId)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG || !"favorite".equals(parser.getName())
                        || !String.valueOf(ItemInfo.CONTAINER_HOTSEAT).equals(
                                parser.getAttributeValue(null, "container"))) {
                    continue;
                }
                AppInfo app = findDefaultApp(parser.getAttributeValue(null, "packageName"),
                        parser.getAttributeValue(null, "className"),
                        parser.getAttributeValue(null, "uri"), apps);
                if (app == null) {
                    continue;
                }
                apps.remove(app);
                ShortcutInfo si = app.makeShortcut(false);
                si.id = LauncherSettings.generateItemId();
                si.container = ItemInfo.CONTAINER_HOTSEAT;
                si.screenId = Long.parseLong(parser.getAttributeValue(null, "screen"));
                si.rank = (int) si.screenId;
                si.cellX = (int) si.screenId;
                si.cellY = 0;
                dock.add(si);
            }
        } catch (Exception e) {
            LauncherLog.error("LoaderTask default layout " + layoutId + ": " + e);
        }
        return dock;
    }

    private AppInfo findDefaultApp(String packageName, String className, String uri,
            ArrayList<AppInfo> apps) {
        ComponentName cn = null;
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            cn = new ComponentName(packageName, className);
        } else if (!TextUtils.isEmpty(uri)) {
            try {
                ResolveInfo info = context.getPackageManager().resolveActivity(
                        Intent.parseUri(uri, Intent.URI_INTENT_SCHEME), 0);
                if (info != null && info.activityInfo != null) {
                    cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                }
            } catch (URISyntaxException e) {
                LauncherLog.error("LoaderTask bad default intent " + uri);
            }
        }
        if (cn == null) {
            return null;
        }
        // The resolved activity itself, else the launcher activity of its package.
        AppInfo samePackage = null;
        for (AppInfo app : apps) {
            if (cn.equals(app.componentName)) {
                return app;
            }
            if (samePackage == null && cn.getPackageName().equals(app.componentName.getPackageName())) {
                samePackage = app;
            }
        }
        return samePackage;
    }

    // ---- workspace ----

    /** Reads the pages and the items of the database into the model. */
    protected void loadWorkspace() {
        ArrayList<Long> screens = LauncherModel.loadWorkspaceScreenIds(context);
        IconCache iconCache = appState.getIconCache();
        UserManagerCompat userManager = UserManagerCompat.getInstance(context);
        HashMap<Long, ArrayList<ShortcutInfo>> folderContents = new HashMap<>();
        ArrayList<ItemInfo> loaded = new ArrayList<>();
        Cursor c = context.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI,
                null, null, null, LauncherSettings.Favorites.RANK);
        if (c != null) {
            try {
                while (!mStopped && c.moveToNext()) {
                    ItemInfo item = loadItem(c, iconCache, userManager);
                    if (item == null) {
                        continue;
                    }
                    loaded.add(item);
                    if (item instanceof ShortcutInfo && item.container >= 0) {
                        folderContents.computeIfAbsent(item.container, k -> new ArrayList<>())
                                .add((ShortcutInfo) item);
                    }
                }
            } finally {
                c.close();
            }
        }
        synchronized (dataModel) {
            dataModel.clear();
            dataModel.workspaceScreens.addAll(screens);
            for (ItemInfo item : loaded) {
                if (item instanceof FolderInfo) {
                    ArrayList<ShortcutInfo> contents = folderContents.remove(item.id);
                    if (contents != null) {
                        Collections.sort(contents, (a, b) -> Integer.compare(a.rank, b.rank));
                        ((FolderInfo) item).setContents(contents);
                    }
                }
            }
            for (ItemInfo item : loaded) {
                if (item.container >= 0 && !folderContents.containsKey(item.container)) {
                    // The contents of loaded folders; their folder holds them.
                    dataModel.itemsIdMap.put(item.id, item);
                } else if (item.container < 0) {
                    dataModel.addItem(item, false);
                }
            }
        }
    }

    private ItemInfo loadItem(Cursor c, IconCache iconCache, UserManagerCompat userManager) {
        int itemType = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.ITEM_TYPE));
        long serial = c.getLong(c.getColumnIndexOrThrow(LauncherSettings.Favorites.PROFILE_ID));
        UserHandleCompat user = userManager.getUserForSerialNumber(serial);
        if (user == null) {
            // The profile was removed: its items are not shown.
            return null;
        }
        ItemInfo item;
        switch (itemType) {
            case ItemInfo.ITEM_TYPE_APPLICATION:
            case ItemInfo.ITEM_TYPE_SHORTCUT:
            case ItemInfo.ITEM_TYPE_DEEP_SHORTCUT: {
                String intentUri = c.getString(c.getColumnIndexOrThrow(LauncherSettings.Favorites.INTENT));
                Intent intent;
                try {
                    intent = TextUtils.isEmpty(intentUri) ? null : Intent.parseUri(intentUri, 0);
                } catch (URISyntaxException e) {
                    LauncherLog.error("LoaderTask bad intent " + intentUri);
                    return null;
                }
                if (intent == null) {
                    return null;
                }
                ShortcutInfo si = new ShortcutInfo();
                si.itemType = itemType;
                si.intent = intent;
                si.user = user;
                si.status = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.RESTORED));
                byte[] blob = c.getBlob(c.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON));
                if (blob != null && itemType != ItemInfo.ITEM_TYPE_APPLICATION) {
                    si.customIcon = true;
                    si.setIcon(Utilities.createIconFromBlob(context, blob));
                }
                String iconPackage = c.getString(c.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_PACKAGE));
                String iconResource = c.getString(c.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_RESOURCE));
                if (!TextUtils.isEmpty(iconPackage) && !TextUtils.isEmpty(iconResource)) {
                    si.iconResource = new Intent.ShortcutIconResource();
                    si.iconResource.packageName = iconPackage;
                    si.iconResource.resourceName = iconResource;
                }
                if (itemType == ItemInfo.ITEM_TYPE_APPLICATION || si.iconBitmap == null) {
                    String title = c.getString(c.getColumnIndexOrThrow(LauncherSettings.Favorites.TITLE));
                    iconCache.getTitleAndIcon(si, intent, user, false);
                    if (itemType != ItemInfo.ITEM_TYPE_APPLICATION && !TextUtils.isEmpty(title)) {
                        si.title = title;
                    }
                } else {
                    si.title = c.getString(c.getColumnIndexOrThrow(LauncherSettings.Favorites.TITLE));
                }
                ComponentName cn = intent.getComponent();
                if (itemType == ItemInfo.ITEM_TYPE_APPLICATION && cn != null
                        && !LauncherAppsCompat.getInstance(context).isActivityEnabledForProfile(cn, user)) {
                    si.isDisabled |= ShortcutInfo.FLAG_DISABLED_NOT_AVAILABLE;
                }
                item = si;
                break;
            }
            case ItemInfo.ITEM_TYPE_FOLDER: {
                FolderInfo folder = new FolderInfo();
                folder.title = c.getString(c.getColumnIndexOrThrow(LauncherSettings.Favorites.TITLE));
                folder.options = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.OPTIONS));
                item = folder;
                break;
            }
            case ItemInfo.ITEM_TYPE_APPWIDGET:
            case ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET: {
                String provider = c.getString(c.getColumnIndexOrThrow(LauncherSettings.Favorites.APPWIDGET_PROVIDER));
                ComponentName cn = provider == null ? null : ComponentName.unflattenFromString(provider);
                if (cn == null) {
                    return null;
                }
                IntentItemInfo widget = new IntentItemInfo(
                        c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.APPWIDGET_ID)), cn);
                widget.itemType = itemType;
                widget.restoreStatus = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.RESTORED));
                if (!widget.isCustomWidget() && !hasProvider(widget)) {
                    widget.restoreStatus |= IntentItemInfo.FLAG_PROVIDER_NOT_READY;
                }
                item = widget;
                break;
            }
            default:
                return null;
        }
        item.id = c.getLong(c.getColumnIndexOrThrow(LauncherSettings.Favorites._ID));
        item.user = user;
        item.container = c.getLong(c.getColumnIndexOrThrow(LauncherSettings.Favorites.CONTAINER));
        item.screenId = c.getLong(c.getColumnIndexOrThrow(LauncherSettings.Favorites.SCREEN));
        item.cellX = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLX));
        item.cellY = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLY));
        item.spanX = Math.max(1, c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.SPANX)));
        item.spanY = Math.max(1, c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.SPANY)));
        item.rank = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.RANK));
        item.cateoryType = c.getInt(c.getColumnIndexOrThrow(LauncherSettings.Favorites.CATEGORY));
        return item;
    }

    private boolean hasProvider(IntentItemInfo widget) {
        for (AppWidgetProviderInfo info : android.appwidget.AppWidgetManager.getInstance(context).getInstalledProviders()) {
            if (widget.providerName.equals(info.provider)) {
                return true;
            }
        }
        return false;
    }

    /** The item's widget provider is among the providers the model knows. */
    protected boolean hasProvider(ItemInfo item, List<LauncherAppWidgetProviderInfo> providers) {
        if (!(item instanceof IntentItemInfo)) {
            return false;
        }
        ComponentName cn = ((IntentItemInfo) item).providerName;
        for (LauncherAppWidgetProviderInfo info : providers) {
            if (info.provider != null && info.provider.equals(cn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fits a widget to its provider's current spans; returns true when the size changed. With
     * clamp, a span larger than the grid is cut to it.
     */
    protected boolean updateWidgetSize(ItemInfo item, boolean clamp) {
        if (!(item instanceof IntentItemInfo)) {
            return false;
        }
        LauncherAppWidgetProviderInfo provider = dataModel.widgetProviders.get(
                new ComponentKey(((IntentItemInfo) item).providerName, item.user));
        int spanX = provider == null ? item.spanX : provider.spanX;
        int spanY = provider == null ? item.spanY : provider.spanY;
        if (clamp) {
            InvariantDeviceProfile profile = appState.getInvariantDeviceProfile();
            spanX = Math.min(spanX, profile.numColumns);
            spanY = Math.min(spanY, profile.numRows);
        }
        if (spanX == item.spanX && spanY == item.spanY) {
            return false;
        }
        item.spanX = spanX;
        item.spanY = spanY;
        return true;
    }

    /**
     * Checks the loaded items against the grid: items outside it are moved to a free cell of their
     * page (or deleted when none is left), and with resize the widgets take their provider's size.
     */
    protected void checkLoadedWorkspaceItems(boolean resize, boolean storeChanges) {
        InvariantDeviceProfile profile = appState.getInvariantDeviceProfile();
        int columns = profile.numColumns;
        int rows = profile.numRows;
        ArrayList<ItemInfo> changed = new ArrayList<>();
        ArrayList<ItemInfo> removed = new ArrayList<>();
        synchronized (dataModel) {
            HashMap<Long, boolean[][]> occupied = new HashMap<>();
            ArrayList<ItemInfo> outside = new ArrayList<>();
            for (ItemInfo item : dataModel.workspaceItems) {
                if (item.container != ItemInfo.CONTAINER_DESKTOP) {
                    continue;
                }
                if (resize && updateWidgetSize(item, true)) {
                    changed.add(item);
                }
                if (item.cellX < 0 || item.cellY < 0 || item.cellX + item.spanX > columns
                        || item.cellY + item.spanY > rows) {
                    outside.add(item);
                    continue;
                }
                boolean[][] cells = occupied.computeIfAbsent(item.screenId, k -> new boolean[columns][rows]);
                for (int x = item.cellX; x < item.cellX + item.spanX; x++) {
                    for (int y = item.cellY; y < item.cellY + item.spanY; y++) {
                        cells[x][y] = true;
                    }
                }
            }
            for (ItemInfo item : outside) {
                boolean[][] cells = occupied.computeIfAbsent(item.screenId, k -> new boolean[columns][rows]);
                int[] cell = new int[2];
                if (item.spanX <= columns && item.spanY <= rows
                        && Utilities.findVacantCell(cell, item.spanX, item.spanY, columns, rows, cells)) {
                    item.cellX = cell[0];
                    item.cellY = cell[1];
                    for (int x = item.cellX; x < item.cellX + item.spanX; x++) {
                        for (int y = item.cellY; y < item.cellY + item.spanY; y++) {
                            cells[x][y] = true;
                        }
                    }
                    changed.add(item);
                } else {
                    removed.add(item);
                }
            }
            for (ItemInfo item : removed) {
                dataModel.removeItem(item);
            }
        }
        if (storeChanges) {
            for (ItemInfo item : changed) {
                LauncherModel.updateItemInDb(context, item, true);
            }
            for (ItemInfo item : removed) {
                LauncherModel.deleteItemFromDb(context, item);
            }
        }
    }
}
