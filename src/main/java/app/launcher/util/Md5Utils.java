/*
 * Turns a string into its MD5 digest as a 32-character lowercase hex string, and returns null if
 * hashing fails.
 */
package app.launcher.util;

import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String toHex(byte[] data) {
        StringBuffer r = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Shifting the sign-extended byte and then masking with 0x0f gives the high nibble.
            // For byte 0xAB (-85) this appends 'a', and the next line appends 'b'.
            r.append(HEX_DIGITS[(data[i] >>> 4) & 0x0f]);
            r.append(HEX_DIGITS[data[i] & 0x0f]);
        }
        return r.toString();
    }

    /**
     * 对 str 进行 MD5 编码
     */
    public static @Nullable  String md5(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. A null str throws here and, through the
            // catch below, ends as a null result.
            md5.update(str.getBytes());
            byte[] result = md5.digest();
            return toHex(result);
        } catch (NoSuchAlgorithmException e) {
            System.out.println("没有这个加密算法请检查JDK版本");
        } catch (Exception ignored) {
        }
        return null;
    }
}
