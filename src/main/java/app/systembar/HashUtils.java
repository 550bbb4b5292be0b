/*
 * Hashes a string's default-charset bytes by an xor-then-multiply step per byte, reducing each
 * step modulo 2^32. Empty input returns the starting value.
 */
package app.systembar;

public class HashUtils {
    public static long fnv1aHash(String text) {
        long hash = 2166136261L;
        for (byte b : text.getBytes()) {
            hash = ((((long) b) ^ hash) * 16777619) % 4294967296L;
        }
        return hash;
    }
}
