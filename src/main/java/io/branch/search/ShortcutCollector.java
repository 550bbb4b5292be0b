package io.branch.search;

import android.content.pm.ShortcutInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects {@link ShortcutInfo} objects of one package and user into a list of
 * {@link LocalShortcut} objects.
 */
public class ShortcutCollector {
    public final List<LocalShortcut> labels = new ArrayList<>();
    public final String packageName;
    public final Long userId;

    public ShortcutCollector(String packageName, Long userId) {
        this.packageName = packageName;
        this.userId = userId;
    }

    /**
     * Returns all labels that have been collected so far.
     * @return  labels the list of all local shortcuts
     */
    public List<LocalShortcut> getLabels() {
        // Read-only view of the list, so later additions still show through it.
        return Collections.unmodifiableList(labels);
    }

    /**
     * Adds a shortcut to the collection.
     * @param shortcut the shortcut to add.
     */
    public void addShortcut(ShortcutInfo shortcut) {
        CharSequence label = shortcut.getShortLabel();
        // Falls back to the long label when the short one is null or empty.
        if (TextUtils.isEmpty(label)) {
            label = shortcut.getLongLabel();
        }
        // Shortcuts without any label are skipped. An empty long label is still kept.
        if (label == null) {
            return;
        }
        // Stores both the raw shortcut id and a value derived from it.
        labels.add(new LocalShortcut(packageName, userId, shortcut.getId(),
                Util.sha256Hex(shortcut.getId()),
                label.toString(), shortcut.getRank(), shortcut.isDynamic()));
    }

}
