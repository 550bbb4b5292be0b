/*
 * Turns a string into a lowercase hex MD5 digest, either in full or cut down to its middle half.
 */
package sdk.core.device.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 utils.
 */
public class Md5Util {

    public static String md5Half(String sourceStr) {
        String full_output = md5Hex(sourceStr);
        // Keeps the 16 characters at indexes 8 through 23 of the 32-character digest.
        return full_output.substring(8, 24);
    }

    public static String md5Hex(String sourceString) {
        String resultString = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sourceString.getBytes());
            byte b[] = md.digest();

            int i;
            StringBuilder buff = new StringBuilder("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so a byte of -1 becomes 255 here before it is turned into
                // hex.
                if (i < 0) {
                    i += 256;
                }
                // Pads values below 16 so that each byte gives two digits, for example 10 becomes
                // 0a.
                if (i < 16) {
                    buff.append("0");
                }
                buff.append(Integer.toHexString(i));
            }
            resultString = buff.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return resultString;
    }
}
