/*
 * Encrypts UTF-8 text with an RSA public key that is supplied as a Base64-encoded X.509 key; no
 * private key is held, so nothing can be decrypted here.
 */
package app.crypto;

import android.util.Base64;

import app.cipher.BaseCipher;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaPublicKeyCipher extends BaseCipher {
    private final byte[] publicKeyBytes;
    private Cipher cipher;

    public RsaPublicKeyCipher(String base64PublicKey) {
        // Only decoding happens here, so bytes that are not a valid X.509 RSA key fail later, on
        // the first encrypt call.
        this.publicKeyBytes = Base64.decode(base64PublicKey, 2);
    }

    public byte[] encrypt(String str) throws Exception {
        byte[] bytes = str.getBytes(Charset.forName("UTF-8"));
        // The key and the Cipher are built once and reused, because doFinal leaves the cipher
        // ready for the next call.
        if (cipher == null) {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            PublicKey publicKey = kf.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            this.cipher = cipher;
        }
        return cipher.doFinal(bytes);
    }
}
