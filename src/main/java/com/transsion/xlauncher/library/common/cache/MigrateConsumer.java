/*
 * Copies one setting per call from an IMMKV store into a SharedPreferences editor, choosing the
 * getter and setter from the KeyType class. It only stages writes, and applying the editor is left
 * to the caller.
 */
package com.transsion.xlauncher.library.common.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.function.Consumer;

public final class MigrateConsumer implements Consumer<CacheUtils.KeyType> {
    public final SharedPreferences.Editor  editor;
    public final IMMKV mmkv;

    public MigrateConsumer(SharedPreferences.Editor editor, IMMKV mmkv) {
        this.editor = editor;
        this.mmkv = mmkv;
    }

    @Override
    public void accept(CacheUtils.KeyType keyType) {
        CacheUtils.log("migrateDataInner: keyType.key = " + keyType.key);
        // Keys absent from the source are skipped, so the target keeps whatever value it already
        // had.
        if (mmkv.contains(keyType.key)) {
            CacheUtils.log("migrateDataInner: keyType.type = " + keyType.type);
            if (keyType.type == String.class) {
                String result = mmkv.getString(keyType.key);
                // A null or empty string is not copied, leaving the target's existing value in
                // place.
                if (!TextUtils.isEmpty(result)) {
                    editor.putString(keyType.key, result);
                }
            } else if (keyType.type == Integer.class) {
                int result = mmkv.getInt(keyType.key);
                editor.putInt(keyType.key, result);
            } else if (keyType.type == Boolean.class) {
                boolean result = mmkv.remove(keyType.key);
                editor.putBoolean(keyType.key, result);
            }
        }
    }
}
