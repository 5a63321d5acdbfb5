/*
 * Turns a hex string into bytes and decrypts them with DES in ECB mode with PKCS5 padding. The key
 * is built from the UTF-8 bytes of the string given to the constructor. Any failure yields an
 * empty string.
 */
package com.taltatro.client.logon.base;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 单点登录数据的解密：DES算法，密文为十六进制字符串
 */
public class EncryptData {
	private String key = null;

	/**
	 * @param key 密钥（至少8个字符）
	 */
	public EncryptData(String key) {
		this.key = key;
	}

	/**
	 * 解密十六进制的密文，失败时返回空串
	 * @param input 密文
	 * @return 明文
	 */
	public String decrypt(String input) {
		// Each byte needs two hex digits, so odd lengths are rejected; for example, "0aff" becomes
		// bytes 0x0A and 0xFF.
		if (input == null || input.length() == 0 || input.length() % 2 != 0) {
			return "";
		}
		try {
			byte[] data = new byte[input.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(input.substring(i * 2, i * 2 + 2), 16);
			}
			// DESKeySpec uses the first 8 key bytes and throws if there are fewer; that exception
			// is caught below and gives "".
			SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
