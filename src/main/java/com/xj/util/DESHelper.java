package com.xj.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES(ECB/PKCS5Padding) 加解密，密文为大写十六进制
 */
public class DESHelper {
	public static String encryptECB(String text, String key) throws Exception {
		return toHex(cipher(Cipher.ENCRYPT_MODE, "DESede", key).doFinal(text.getBytes("UTF-8")));
	}

	public static String decryptECB(String hex, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, "DESede", key).doFinal(fromHex(hex)), "UTF-8");
	}

	static Cipher cipher(int mode, String algorithm, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
		// The key's UTF-8 bytes are used unchanged, so their count must be a key length the
		// algorithm accepts.
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
		return cipher;
	}

	static String toHex(byte[] bytes) {
		// Upper-cases the lowercase hex that MD5Util produces.
		return MD5Util.toHex(bytes).toUpperCase();
	}

	/**
	 * Expects pairs of hex digits. An odd trailing digit is dropped ("0AF" gives one byte, 0x0A),
	 * and a non-hex pair throws NumberFormatException.
	 */
	static byte[] fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
