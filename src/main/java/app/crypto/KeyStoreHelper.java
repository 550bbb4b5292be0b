/*
 * Makes sure an RSA key pair exists in the Android Keystore under the alias "crypto", creating one
 * when it is absent, so that RsaKeyStoreCipher, which reads the same alias, has keys to use. One
 * shared instance comes from getInstance, and ensureKeyPair should succeed before that cipher is
 * used.
 */
package app.crypto;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import app.log.LogUtils;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

public class KeyStoreHelper {

    private static KeyStoreHelper instance;

    private KeyStoreHelper() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized KeyStoreHelper getInstance() {
        if (instance == null) {
            instance = new KeyStoreHelper();
        }
        return instance;
    }

    /**
     * Returns true when a private key entry already exists or a new pair was generated; failures
     * are logged, not thrown, so false is the only error signal.
     */
    public boolean ensureKeyPair(Context context) {
        KeyStore keyStore;

        boolean isKeyPairInitOk = false;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore provider must be loaded, with no input stream, before its
            // entries can be read.
            keyStore.load(null);
            KeyStore.Entry entry = keyStore.getEntry("crypto", null);
            // A missing alias yields null, and any other entry type also fails this check, so both
            // cases fall through to generation below.
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                isKeyPairInitOk = true;
            }
        } catch (Exception e) {
            LogUtils.LOG.e(Log.getStackTraceString(e));
        }

        if (!isKeyPairInitOk) {
            Calendar start = new GregorianCalendar();
            Calendar end = new GregorianCalendar();
            // The certificate validity runs from now until 100 years later.
            end.add(Calendar.YEAR, 100);
            try {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                // Below API 23 only KeyPairGeneratorSpec is available; from API 23
                // KeyGenParameterSpec must declare the purposes and the PKCS#1 padding that the
                // "RSA/ECB/PKCS1Padding" transformation in RsaKeyStoreCipher relies on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    kpg.initialize(
                            new KeyPairGeneratorSpec.Builder(context).setAlias("crypto")
                                    .setSubject(new X500Principal("CN=" + "crypto"))
                                    .setSerialNumber(BigInteger.valueOf(1337))
                                    .setStartDate(start.getTime())
                                    .setEndDate(end.getTime())
                                    .build());
                } else {
                    KeyGenParameterSpec.Builder builder
                            = new KeyGenParameterSpec.Builder("crypto", KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT);
                    builder.setCertificateSubject(new X500Principal("CN=" + "crypto")).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                            .setCertificateSerialNumber(BigInteger.valueOf(1337))
                            .setCertificateNotBefore(start.getTime())
                            .setCertificateNotAfter(end.getTime());
                    kpg.initialize(builder.build());
                }
                kpg.generateKeyPair();
                isKeyPairInitOk = true;
            } catch (Exception e) {
                LogUtils.LOG.e(Log.getStackTraceString(e));
            }
        }
        return isKeyPairInitOk;
    }
}
