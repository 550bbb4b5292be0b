/*
 * Launcher item backed by an intent, with an icon resource, flags and package keys. The copy
 * constructor, which clone also uses, builds a new Intent and a cloned key array but shares
 * iconResource with the source.
 */
package com.android.launcher3.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import androidx.annotation.NonNull;

import com.android.launcher3.PalmStoreItemInfo;
import com.android.launcher3.Utilities;

/**
 * An item backed by an intent.
 */
public class ShortcutItemInfo extends PalmStoreItemInfo {

    /**
     * The intent used to start the item.
     */
    public Intent intent;

    public Intent.ShortcutIconResource iconResource;

    public int flags;

    private int extraFlags;

    @NonNull
    private String[] packageKeys = Utilities.EMPTY_STRING_ARRAY;

    public ShortcutItemInfo() {
        // Type 1 is also the case that getTargetComponent treats as backed by an intent.
        itemType = 1;
    }

    public ShortcutItemInfo(ShortcutItemInfo info) {
        super(info);
        title = info.title;
        intent = new Intent(info.intent);
        iconResource = info.iconResource;
        flags = info.flags;
        extraFlags = info.extraFlags;
        packageKeys = info.packageKeys.clone();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds the copy through the copy constructor and does not call super.clone.
        return new ShortcutItemInfo(this);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public ComponentName getTargetComponent() {
        ComponentName targetComponent = super.getTargetComponent();
        // Falls back to the intent's package for item type 1 or when any of the 0x13 flags is set
        if (targetComponent == null &&
                (itemType == 1
                        || (flags & 0x13) != 0)) {
            String packageName = intent.getPackage();
            // For example, an intent package p gives ComponentName(p, "."); with no package the
            // result stays null.
            targetComponent = packageName == null ? null : new ComponentName(packageName, ".");
        }
        return targetComponent;
    }

    public ShortcutItemInfo(ShortcutInfo shortcutInfo, Context context) {
        throw null;
    }

}
