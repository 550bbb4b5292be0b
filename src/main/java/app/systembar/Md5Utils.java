/*
 * Produces the MD5 digest of a string as 32 lowercase hex characters. md5 hashes the string's
 * default-charset bytes, and bytesToHex emits two HEX_DIGITS entries per digest byte, high nibble
 * first.
 */
package app.systembar;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	// md5加密
	public static String md5(String pwd) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5"); // 得到一个md5的加密算法对象
			md.update(pwd.getBytes()); // 输入要加密的内容
			return bytesToHex(md.digest()); // 得到 加密内容
		} catch (NoSuchAlgorithmException e) {
			System.out.println("没有这个加密算法请检查JDK版本");
		} catch (Exception e) {
		}
		// Any failure, including a null argument whose NullPointerException is swallowed above,
		// yields null.
		return null;
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];
			// Maps a signed byte onto 0..255: byte -1 becomes 255, which is written as "ff".
			if (digital < 0) {
				digital += 256;
			}
			md5str.append(HEX_DIGITS[digital >>> 4 & 0x0f]);
			md5str.append(HEX_DIGITS[digital & 0x0f]);
		}
		return md5str.toString();
	}

	static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
}
