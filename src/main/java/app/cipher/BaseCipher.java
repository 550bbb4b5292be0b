package app.cipher;

/**
 * Common base of the RSA ciphers in app.crypto.
 */
public abstract class BaseCipher {
}
