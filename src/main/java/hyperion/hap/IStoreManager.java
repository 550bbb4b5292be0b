/*
 * Declares a key-based storage API with two stores, secure (type 1) and persistent (type 2), each
 * guarded by its own permission annotation. The secure store takes byte arrays, strings and files,
 * while the persistent store takes only strings. The default helpers fix the storage type, so
 * callers need not pass the raw 1 or 2.
 */
package hyperion.hap;

import androidx.annotation.RequiresPermission;

import java.util.List;

public interface IStoreManager {
    // load from secure storage
    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    byte[] loadByteArray(String key);

    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    String loadString(String key);

    /**
     * Takes the file path first and an id second, the reverse of saveFile's key-then-path order.
     */
    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    void loadFile(String filepath, String Id);

    // save to secure storage
    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    void saveByteArray(String key, byte[] data);

    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    void saveString(String key, String data);

    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    void saveFile(String key, String filepath);

    // load from and save to persistent storage
    @RequiresPermission("hyperion.permission.USE_PERSIST_STORAGE")
    String loadStringPersist(String key);

    @RequiresPermission("hyperion.permission.USE_PERSIST_STORAGE")
    void saveStringPersist(String key, String data);

    // Get all the keys of a storage type (1 = secure, 2 = persistent)
    @RequiresPermission(anyOf = {"hyperion.permission.USE_SECURE_STORAGE", "hyperion.permission.USE_PERSIST_STORAGE"})
    List<String> getKeys(int storageType);

    /**
     * Declared with anyOf, so either permission satisfies the annotation whichever store the type
     * argument picks; the typed default wrappers below each require only the matching permission.
     */
    @RequiresPermission(anyOf = {"hyperion.permission.USE_SECURE_STORAGE", "hyperion.permission.USE_PERSIST_STORAGE"})
    void remove(String key, int storageType);

    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    default List<String> getSecureKeys() { return getKeys(1); }

    @RequiresPermission("hyperion.permission.USE_SECURE_STORAGE")
    default void removeSecureKey(String key) { remove(key, 1); }

    @RequiresPermission("hyperion.permission.USE_PERSIST_STORAGE")
    default List<String> getPersistKeys() { return getKeys(2); }

    @RequiresPermission("hyperion.permission.USE_PERSIST_STORAGE")
    default void removePersistKey(String key) { remove(key, 2); }

}
