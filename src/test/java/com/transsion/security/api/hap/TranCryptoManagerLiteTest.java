package com.transsion.security.api.hap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;

import androidx.test.core.app.ApplicationProvider;

import hyperion.hap.ICryptoManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
public class TranCryptoManagerLiteTest {

    /** The host has no device keystore: an in-memory "AndroidKeyStore" provider holds the keys. */
    public static class MemoryKeyStoreProvider extends Provider {
        static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

        public MemoryKeyStoreProvider() {
            super("AndroidKeyStore", 1.0, "in-memory keystore of the tests");
            put("KeyStore.AndroidKeyStore", MemoryKeyStore.class.getName());
            put("KeyGenerator.AES", MemoryAesGenerator.class.getName());
        }
    }

    public static class MemoryKeyStore extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return MemoryKeyStoreProvider.KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { MemoryKeyStoreProvider.KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { MemoryKeyStoreProvider.KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(MemoryKeyStoreProvider.KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return MemoryKeyStoreProvider.KEYS.containsKey(alias); }
        @Override public int engineSize() { return MemoryKeyStoreProvider.KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return MemoryKeyStoreProvider.KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Key key = MemoryKeyStoreProvider.KEYS.get(alias);
            return key == null ? null : new KeyStore.SecretKeyEntry((SecretKey) key);
        }
    }

    public static class MemoryAesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int size = 256;

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            size = spec.getKeySize();
        }
        @Override protected void engineInit(int keysize, SecureRandom random) { size = keysize; }
        @Override protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "BC");
                generator.init(size);
                SecretKey key = generator.generateKey();
                MemoryKeyStoreProvider.KEYS.put(alias, key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @BeforeClass
    public static void installProviders() {
        Security.addProvider(new BouncyCastleProvider());
        Security.insertProviderAt(new MemoryKeyStoreProvider(), 1);
    }

    @AfterClass
    public static void removeProviders() {
        Security.removeProvider("AndroidKeyStore");
        Security.removeProvider("BC");
    }

    /** A generated AES key encrypts and decrypts; a wrong IV does not give the text back. */
    @Test
    public void encryptsAndDecryptsWithAGeneratedKey() {
        Context context = ApplicationProvider.getApplicationContext();
        ICryptoManager crypto = TranCryptoManagerLite.Companion.get(context);
        crypto.generateKey("notes", 1020);
        assertTrue(crypto.aliases().contains("notes"));

        byte[] plain = "launcher secret".getBytes();
        byte[] iv = new byte[16];
        Arrays.fill(iv, (byte) 7);
        byte[] encrypted = crypto.encrypt("notes", concat(plain, iv));
        assertFalse(Arrays.equals(plain, Arrays.copyOf(encrypted, plain.length)));

        assertArrayEquals(plain, crypto.decrypt("notes", concat(encrypted, iv)));
        byte[] otherIv = iv.clone();
        otherIv[0] = 1;
        assertFalse(Arrays.equals(plain, crypto.decrypt("notes", concat(encrypted, otherIv))));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        assertEquals(a.length + b.length, out.length);
        return out;
    }
}
