package com.android.launcher3;

import android.content.ContentValues;
import android.content.Context;

import com.android.launcher3.compat.UserHandleCompat;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A folder on the workspace or in the hotseat and the shortcuts it holds. Listeners (the open
 * folder view) are told of every change of the contents and title.
 */
public class FolderInfo extends ItemInfo {
    /** The folder keeps its contents in the given order instead of sorting them. */
    public static final int FLAG_ITEMS_SORTED = 1;
    /** The folder holds the apps of the work profile. */
    public static final int FLAG_WORK_FOLDER = 2;
    /** The folder was made from several apps by the multi-select. */
    public static final int FLAG_MULTI_PAGE_ANIMATION = 4;
    /** The folder may not be renamed, moved or opened for editing. */
    public static final int FLAG_LOCKED = 8;

    /** The shortcuts in the folder, in rank order. */
    public ArrayList<ShortcutInfo> contents = new ArrayList<>();
    /** Download items a cloud folder shows below its own contents. */
    public ArrayList<ShortcutInfo> cloudItems = new ArrayList<>();
    public int options;
    public String categoryLabel;

    public boolean opened;
    /** The folder row is not written yet; its contents follow once it has an id. */
    public boolean pendingCreate;
    /** The folder was removed from the model. */
    public boolean removed;
    /** The folder holds the frozen apps. */
    public boolean isFreezer;
    /** A folder the user just made: its title editor opens when it is first opened. */
    public boolean needRename;
    /** The folder shows recently used apps. */
    public boolean isRecent;
    /** The folder was made by the assorter and has not been opened yet. */
    public boolean isNew;
    /** The assorter has given the folder a category. */
    public boolean categorized;
    /** The folder was built from the default layout. */
    public boolean isDefaultFolder;
    /** The folder was built by the assorter at load time. */
    public boolean isBuilt;
    /** A big folder that shows its first items on a 2x2 icon. */
    public boolean isLargeFolder;
    /** Big folders keep their size; others are shrunk to 1x1 when placed. */
    public boolean fixedSize;
    /** Resizing is not allowed while the folder is being edited. */
    public boolean resizeBlocked;
    /** The folder's icon shows a delete badge in edit mode. */
    public boolean deleteIcon;
    /** Icons of removed items are recycled after the removal animation. */
    public boolean recycleRemovedIcons;
    public boolean isWorkFolder;
    /** The folder of the apps of one vendor, kept apart from the user's folders. */
    public boolean isSpecialFolder;

    private final ArrayList<FolderListener> mListeners = new ArrayList<>();

    public FolderInfo() {
        itemType = ITEM_TYPE_FOLDER;
        user = UserHandleCompat.myUserHandle();
    }

    /** A big (2x2) folder when large is true. */
    public FolderInfo(boolean large) {
        this();
        setLargeFolder(large);
    }

    private void setLargeFolder(boolean large) {
        isLargeFolder = large;
        fixedSize = large;
        spanX = spanY = minSpanX = minSpanY = large ? 2 : 1;
    }

    // ---- contents ----

    /** Adds the item at the end and tells the listeners. */
    public void add(ShortcutInfo item) {
        contents.add(item);
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onAdd(item, this);
        }
        itemsChanged();
    }

    public void addItem(ShortcutInfo item) {
        add(item);
    }

    public void addShortcut(ShortcutInfo item) {
        add(item);
    }

    public void addAll(Collection<ShortcutInfo> items) {
        ArrayList<ShortcutInfo> added = new ArrayList<>(items);
        contents.addAll(added);
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onAddItems(added, this);
        }
        itemsChanged();
    }

    public void addItems(ArrayList<ShortcutInfo> items) {
        addAll(items);
    }

    public void addAllItems(ArrayList<ShortcutInfo> items) {
        addAll(items);
    }

    public void addShortcuts(ArrayList<ShortcutInfo> items) {
        addAll(items);
    }

    /** Removes the item and tells the listeners; an item not in the folder is ignored. */
    public void remove(ShortcutInfo item) {
        if (!contents.remove(item)) {
            return;
        }
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onRemove(item, true);
        }
        itemsChanged();
        if (contents.isEmpty()) {
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onAllItemsRemoved(this);
            }
        }
    }

    public void removeItem(ItemInfo item) {
        if (item instanceof ShortcutInfo) {
            remove((ShortcutInfo) item);
        }
    }

    public void removeAll(Collection<ShortcutInfo> items) {
        ArrayList<ShortcutInfo> removedItems = new ArrayList<>();
        for (ShortcutInfo item : items) {
            if (contents.remove(item)) {
                removedItems.add(item);
            }
        }
        if (removedItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onRemoveItems(removedItems, this);
        }
        itemsChanged();
        if (contents.isEmpty()) {
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onAllItemsRemoved(this);
            }
        }
    }

    public void removeItems(ArrayList<ShortcutInfo> items) {
        removeAll(items);
    }

    /** Replaces the contents without telling the listeners, as a reload does. */
    public void setContents(ArrayList<ShortcutInfo> items) {
        contents = items == null ? new ArrayList<>() : items;
    }

    public void clearContents() {
        contents.clear();
        cloudItems.clear();
    }

    public void clear() {
        clearContents();
    }

    /** Drops the contents and the listeners, as when the folder is removed. */
    public void reset() {
        contents.clear();
        cloudItems.clear();
        mListeners.clear();
    }

    public int getItemCount() {
        return contents.size();
    }

    public void itemsChanged() {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onFolderChanged(this);
        }
    }

    /** The frozen apps folder opens only through the freezer, and is never renamed. */
    public void prepareForFreezer() {
        isFreezer = true;
        options |= FLAG_LOCKED;
    }

    /** Recomputes the category from the contents: the category most of them share. */
    public void updateCategory() {
        java.util.HashMap<Integer, Integer> counts = new java.util.HashMap<>();
        int best = cateoryType;
        int bestCount = 0;
        for (ShortcutInfo item : contents) {
            int n = counts.merge(item.cateoryType, 1, Integer::sum);
            if (n > bestCount) {
                bestCount = n;
                best = item.cateoryType;
            }
        }
        cateoryType = best;
    }

    // ---- title ----

    public void setTitle(CharSequence title) {
        this.title = title;
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onTitleChanged(title, this);
        }
    }

    public String getTitle() {
        return title == null ? "" : title.toString();
    }

    public String getString() {
        return getTitle();
    }

    // ---- options ----

    public boolean hasOption(int optionFlag) {
        return (options & optionFlag) != 0;
    }

    /**
     * Sets or clears the option; when it changed and a context is given, the folder row is
     * updated.
     */
    public void setOption(int option, boolean isEnabled, Context context) {
        int oldOptions = options;
        if (isEnabled) {
            options |= option;
        } else {
            options &= ~option;
        }
        if (context != null && oldOptions != options) {
            LauncherModel.updateItemInDatabase(context, this);
        }
    }

    public void applyFolderSettings(int option, boolean isEnabled, Context context) {
        setOption(option, isEnabled, context);
    }

    public boolean isLocked() {
        return hasOption(FLAG_LOCKED);
    }

    public boolean isMainFolder() {
        return isSpecialFolder;
    }

    public boolean isSpecialFolder() {
        return isSpecialFolder;
    }

    /** The folder of preinstalled Google apps, which keeps its title and contents. */
    public boolean isGoogleSpecial() {
        if (!isSpecialFolder) {
            return false;
        }
        for (ShortcutInfo item : contents) {
            String pkg = item.getTargetPackage();
            if (pkg == null || !pkg.startsWith("com.google.android.")) {
                return false;
            }
        }
        return !contents.isEmpty();
    }

    /** True when the folder holds items of the given profile (0 the personal, 1 the work one). */
    public boolean belongsToProfile(int profile) {
        boolean work = hasOption(FLAG_WORK_FOLDER) || isWorkFolder;
        return profile == 1 ? work : !work;
    }

    // ---- listeners ----

    public void addListener(FolderListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(FolderListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        writeTitle(values, title);
        values.put(LauncherSettings.Favorites.OPTIONS, options);
    }

    public interface FolderListener {
        void onAdd(ShortcutInfo item, FolderInfo info);

        void onAddItems(ArrayList<ShortcutInfo> items, FolderInfo info);

        void onRemove(ShortcutInfo item, boolean animate);

        void onRemoveItems(ArrayList<ShortcutInfo> items, FolderInfo info);

        void onTitleChanged(CharSequence title, FolderInfo info);

        void onFolderChanged(FolderInfo info);

        void onAllItemsRemoved(FolderInfo info);
    }
}
