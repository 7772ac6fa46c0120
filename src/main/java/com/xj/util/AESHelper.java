package com.xj.util;

import javax.crypto.Cipher;

/**
 * AES(ECB/PKCS5Padding) 解密，密钥为 Const.DESKEY，密文为十六进制
 */
public class AESHelper {
	/**
	 * The key is the UTF-8 bytes of Const.DESKEY, so their count must be a valid AES key length.
	 */
	public static String decrypt(String hex) throws Exception {
		Cipher cipher = DESHelper.cipher(Cipher.DECRYPT_MODE, "AES", Const.DESKEY);
		return new String(cipher.doFinal(DESHelper.fromHex(hex)), "UTF-8");
	}
}
