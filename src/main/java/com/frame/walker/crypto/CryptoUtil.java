package com.frame.walker.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric text encryption: AES/ECB/PKCS5Padding with a 128-bit key made of the MD5 bytes of the
 * key string. Cipher text travels as Base64 (java.util.Base64, so the same code runs on and off
 * the device). decrypt(encrypt(s, k), k) gives s back.
 */
public class CryptoUtil {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/** UTF-8 bytes of data, encrypted, as Base64 text. */
	public static String encrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
		byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encrypted);
	}

	/** Base64 text from encrypt, decrypted back to the UTF-8 string. A wrong key throws. */
	public static String decrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
		byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(data.trim()));
		return new String(decrypted, StandardCharsets.UTF_8);
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(md5, "AES");
	}
}
