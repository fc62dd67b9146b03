/*
 * Encrypts and decrypts request and response text with Triple DES in CBC mode. encode turns the
 * text's UTF-8 bytes into one line of Base64, and decode reverses this. Each call builds a fresh
 * Cipher through getCipher, so no cipher state is shared between calls or threads.
 */
package com.dranetra.sercurity;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加解密（DESede/CBC/PKCS5Padding，UTF-8），密文为一行标准Base64。
 * 客户端和服务端共用同一个密钥和向量。
 */
public class Des3 {
	// 密钥，24字节
	private final static String secretKey = "dranetraYgtStudentApp24k";
	// 向量，8字节
	private final static String iv = "ygt01234";
	private final static String transformation = "DESede/CBC/PKCS5Padding";

	/**
	 * 加密
	 */
	public static String encode(String plainText) throws Exception {
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
		byte[] encryptData = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		return Base64.encode(encryptData);
	}

	/**
	 * 解密；空串或解不开的内容抛出异常
	 */
	public static String decode(String encryptText) throws Exception {
		if (encryptText == null || encryptText.length() == 0) {
			throw new Exception("nothing to decode");
		}
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
		byte[] decryptData = cipher.doFinal(Base64.decode(encryptText));
		return new String(decryptData, StandardCharsets.UTF_8);
	}

	/**
	 * Both modes use the same key and IV bytes, so decode only succeeds on text that encode
	 * produced with these settings. A key of a length DESede rejects makes init throw; wrong input
	 * makes doFinal throw.
	 */
	private static Cipher getCipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(mode, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "DESede"),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
		return cipher;
	}
}
