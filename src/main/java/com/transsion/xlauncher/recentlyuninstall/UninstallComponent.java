package com.transsion.xlauncher.recentlyuninstall;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.compat.UserHandleCompat;
import com.transsion.launcher.LauncherLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recently uninstalled apps: recorded when the model hears that a package was removed (while
 * the screen's switch is on), kept in preferences with their icons in files, newest first. It
 * makes the screen's presenters and tells them when the list changes.
 */
public class UninstallComponent {
    private static final String PREFS = "recently_uninstall";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_ITEMS = "items";

    private final Context context;
    private final SharedPreferences prefs;
    private final List<RecentlyUninstallPresenter> presenters = new CopyOnWriteArrayList<>();

    public UninstallComponent(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public RecentlyUninstallPresenter createPresenter() {
        return new RecentlyUninstallPresenter(this);
    }

    boolean isEnabled() {
        return prefs.getBoolean(KEY_ENABLED, true);
    }

    void setEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    void register(RecentlyUninstallPresenter presenter) {
        presenters.add(presenter);
    }

    void unregister(RecentlyUninstallPresenter presenter) {
        presenters.remove(presenter);
    }

    /**
     * Records the removed package's apps as the model still lists them (label and icon), unless
     * recording is off.
     */
    public void onPackageRemoved(LauncherModel model, String packageName, UserHandleCompat user) {
        if (!isEnabled() || packageName == null) {
            return;
        }
        ArrayList<UninstallItem> items = loadItems();
        boolean changed = false;
        for (AppInfo app : new ArrayList<>(model.getAllAppInfos())) {
            if (app == null || app.componentName == null
                    || !packageName.equals(app.componentName.getPackageName())
                    || (user != null && app.user != null && !user.equals(app.user))) {
                continue;
            }
            UninstallItem item = new UninstallItem(app.componentName,
                    app.title == null ? packageName : app.title.toString(), System.currentTimeMillis());
            items.remove(item);
            items.add(0, item);
            if (app.iconBitmap != null) {
                saveIcon(item, app.iconBitmap);
            }
            changed = true;
        }
        if (changed) {
            LauncherLog.info("recently uninstalled: " + packageName);
            saveItems(items);
        }
    }

    /** Drops the given items from the list and their icons. */
    public void removeItems(Collection<UninstallItem> removed) {
        ArrayList<UninstallItem> items = loadItems();
        items.removeAll(removed);
        for (UninstallItem item : removed) {
            iconFile(item).delete();
        }
        saveItems(items);
    }

    ArrayList<UninstallItem> loadItems() {
        ArrayList<UninstallItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_ITEMS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ComponentName cn = ComponentName.unflattenFromString(o.getString("component"));
                if (cn != null) {
                    items.add(new UninstallItem(cn, o.optString("title"), o.optLong("time")));
                }
            }
        } catch (JSONException e) {
            LauncherLog.warn("recently uninstalled list unreadable: " + e);
        }
        return items;
    }

    Bitmap loadIcon(UninstallItem item) {
        File file = iconFile(item);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private void saveItems(ArrayList<UninstallItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (UninstallItem item : items) {
                array.put(new JSONObject().put("component", item.componentName.flattenToString())
                        .put("title", item.title).put("time", item.time));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(KEY_ITEMS, array.toString()).apply();
        for (RecentlyUninstallPresenter presenter : presenters) {
            presenter.onDataChanged(items);
        }
    }

    private File iconFile(UninstallItem item) {
        return new File(new File(context.getFilesDir(), PREFS), item.getPackageName() + ".png");
    }

    private void saveIcon(UninstallItem item, Bitmap icon) {
        File file = iconFile(item);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LauncherLog.warn("recently uninstalled icon not saved: " + e);
        }
    }
}
