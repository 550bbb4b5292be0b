/*
 * Row model for one app shortcut in the local_entities table, identified by package, user and raw
 * shortcut id. fillValues writes each field into ContentValues and serializes a one-element
 * linking array describing the shortcut. createTableSql gives the matching column definitions and
 * composite primary key. getKey builds a string key from the hashed id, while equals compares the
 * raw shortcut id.
 */
package io.branch.search;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalShortcut implements TableRow {
    @NonNull
    public final String packageName;

    @NonNull
    public final Long userId;

    @NonNull
    public final String shortcutId;

    @NonNull
    public final String hashedShortcutId;

    public final boolean isDynamic;

    @NonNull
    public final String name;

    public final int rank;

    public LocalShortcut(@NonNull String packageName, @NonNull Long userId, @NonNull String shortcutId, @NonNull String hashedShortcutId,
                  @NonNull String name, int rank, boolean isDynamic) {
        this.packageName = packageName;
        this.userId = userId;
        this.shortcutId = shortcutId;
        this.hashedShortcutId = hashedShortcutId;
        this.name = name;
        this.rank = rank;
        this.isDynamic = isDynamic;
    }

    /**
     * These column names are shared by createTableSql and fillValues, so renaming one changes both
     * the schema and the written rows.
     */
    static class Entry {
        private Entry() {}
        static final String COLUMN_PACKAGE_NAME = "package_name";
        static final String COLUMN_USER_ID = "user_id";
        static final String COLUMN_SHORTCUT_ID = "shortcut_id";
        static final String COLUMN_HASHED_SHORTCUT_ID = "hashed_shortcut_id";
        static final String COLUMN_IS_DYNAMIC = "is_dynamic";
        static final String COLUMN_NAME = "name";
        static final String COLUMN_RANK = "rank";
        static final String COLUMN_LINKING = "linking";
    }

    /**
     * This holds only the column and key definitions, without a CREATE TABLE prefix. The primary
     * key uses the same three fields that equals compares.
     */
    public static String createTableSql = "`" + Entry.COLUMN_PACKAGE_NAME + "` TEXT NOT NULL, " +
            "`" + Entry.COLUMN_USER_ID + "` INTEGER NOT NULL, " +
            "`" + Entry.COLUMN_SHORTCUT_ID + "` TEXT NOT NULL, " +
            "`" + Entry.COLUMN_HASHED_SHORTCUT_ID + "` TEXT NOT NULL, " +
            "`" + Entry.COLUMN_IS_DYNAMIC + "` BOOLEAN NOT NULL, " +
            "`" + Entry.COLUMN_NAME + "` TEXT NOT NULL, " +
            "`" + Entry.COLUMN_RANK + "` INTEGER NOT NULL, " +
            "`" + Entry.COLUMN_LINKING + "` TEXT NOT NULL, " +
            "PRIMARY KEY(`" +
            Entry.COLUMN_PACKAGE_NAME + "`, `" +
            Entry.COLUMN_USER_ID + "`, `" +
            Entry.COLUMN_SHORTCUT_ID + "`)";

    public JSONArray toLinkingJson() {
        try {
            JSONObject shortcutHandler = new JSONObject();
            shortcutHandler.put("@type", "shortcut");
            shortcutHandler.put("id", shortcutId);
            shortcutHandler.put("isDynamic", isDynamic);
            shortcutHandler.put("user", userId);
            JSONArray linkArray = new JSONArray();
            linkArray.put(shortcutHandler);
            return linkArray;
        } catch (JSONException e) {
            BranchLog.logException("LocalShortcut.createShortcutHandler", e);
            return new JSONArray();
        }
    }

    @NonNull
    @Override
    public DatabaseTable getTable() { return DatabaseTable.local_entities; }

    @Override
    public void fillValues(@NonNull ContentValues values) {
        values.put(Entry.COLUMN_PACKAGE_NAME, packageName);
        values.put(Entry.COLUMN_USER_ID, userId);
        values.put(Entry.COLUMN_SHORTCUT_ID, shortcutId);
        values.put(Entry.COLUMN_HASHED_SHORTCUT_ID, hashedShortcutId);
        values.put(Entry.COLUMN_IS_DYNAMIC, isDynamic);
        values.put(Entry.COLUMN_NAME, name);
        values.put(Entry.COLUMN_RANK, rank);
        // The linking column is rebuilt from the current fields on every call rather than stored
        // separately.
        values.put(Entry.COLUMN_LINKING, toLinkingJson().toString());
    }

    public String getKey() {
        // The key uses the hashed id, so two shortcuts with the same raw id give the same key. For
        // example, package "com.example.app", hash "ab12" and user 0 give
        // "com.example.app:ab12:0".
        return packageName + ':' + hashedShortcutId + ":" + userId;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof LocalShortcut) {
            LocalShortcut otherShortcut = (LocalShortcut)other;
            // Name, rank, dynamic flag and hashed id are ignored, so a renamed or re-ranked
            // shortcut still equals its earlier row.
            return otherShortcut.packageName.equals(this.packageName) &&
                    otherShortcut.userId.equals(this.userId) &&
                    otherShortcut.shortcutId.equals(this.shortcutId);
        } else {
            return false;
        }
    }
}
