/*
 * Encrypts strings and decrypts bytes with the "crypto" key pair held in the Android Keystore. The
 * keys are fetched once on first use, and each direction keeps its own Cipher, which is created
 * lazily and reused.
 */
package app.crypto;

import android.os.Build;

import app.cipher.BaseCipher;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;

public class RsaKeyStoreCipher extends BaseCipher {
    private Key privateKey;
    private Key publicKey;
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public RsaKeyStoreCipher() {
    }

    /**
     * Returns early once both keys are cached; if the alias is absent, the lookup yields null and
     * the dereference throws, which is printed and rethrown.
     */
    private void loadKeys() throws Exception {
        if (privateKey != null && publicKey != null) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // From API 28 the key and certificate are read separately instead of through getEntry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                privateKey = keyStore.getKey("crypto", null);
                publicKey = keyStore.getCertificate("crypto").getPublicKey();
            } else {
                KeyStore.PrivateKeyEntry
                        pke = (KeyStore.PrivateKeyEntry) keyStore.getEntry("crypto", null);
                privateKey = pke.getPrivateKey();
                publicKey = pke.getCertificate().getPublicKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public byte[] encrypt(String str) throws Exception {
        // The text is encoded as UTF-8, and decrypt returns raw bytes, so callers must decode with
        // the same charset.
        byte[] bytes = str.getBytes(Charset.forName("UTF-8"));
        loadKeys();

        if (encryptCipher == null) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptCipher = cipher;
        }

        // doFinal resets the cipher, so one instance serves repeated calls; input longer than one
        // RSA block with PKCS#1 padding fails here.
        return encryptCipher.doFinal(bytes);
    }

    public byte[] decrypt(byte[] bytes) throws Exception {
        loadKeys();

        if (decryptCipher == null) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            decryptCipher = cipher;
        }

        return decryptCipher.doFinal(bytes);
    }
}
