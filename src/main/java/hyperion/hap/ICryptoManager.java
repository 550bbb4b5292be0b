package hyperion.hap;

import androidx.annotation.RequiresPermission;

import java.util.List;

/**
 * Keys held under an alias in the platform keystore, and the operations done with them. Each
 * method needs the secure-crypto permission.
 */
public interface ICryptoManager {

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    List<String> aliases();

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    void generateKey(String alias, int keyType);

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    void removeKey(String alias);

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    void importKey(String alias, int keyType, String decryptKeyAlias, byte[] encryptedTempKey,
                   byte[] encryptedKey, byte[] iv, byte[] aad, byte[] tag);

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    byte[] exportKey(String alias);

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    void updateKey(String alias, int countOfUpdatesAllowed);

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    byte[] encrypt(String alias, byte[] plain);

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    byte[] decrypt(String alias, byte[] encrypted);

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    byte[] getImportKeyAAD(int keyType);

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    byte[] sign(String alias, byte[] input);

    @RequiresPermission("hyperion.permission.USE_SECURE_CRYPTO")
    boolean verify(String alias, byte[] input, byte[] signature);
}
