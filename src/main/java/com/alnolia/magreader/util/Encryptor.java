/*
 * Encrypts a string to bytes and decrypts bytes back to a string with AES in CBC mode and PKCS5
 * padding, using one fixed key for the whole app. The key is derived with PBKDF2-HMAC-SHA1 over
 * 100 iterations into 128 bits from the hex text of deviceKey, and the shared iv array serves as
 * both salt and IV, so encrypt and decrypt always agree. Failures are logged; decrypt then returns
 * an empty string and encrypt returns null.
 */
package com.alnolia.magreader.util;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class for encryption/decryption of data
 */
public class Encryptor{

	private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
	// also used as the key derivation salt
	private static final byte[] iv = {0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0};
	/**
	 * The hex string itself, not the raw bytes, is the password fed to deriveKey.
	 */
	private static final String deviceKey = toHex( "KEY_PASSWORD_PLACEHOLDER".getBytes() );

	private static String decryptWithKey(byte[] bytes, String key){ 
		String result = "";
		try {
			Key secretKey = new SecretKeySpec(deriveKey(key), "AES");
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
			byte[] plainTextBytes = cipher.doFinal(bytes);
			result = new String(plainTextBytes, "utf-8");
		} catch( Exception e ){
			Logger.logError("LocalStorage", "Error during decryption", e);
		}

		return result;
	}
	
	/**
	 * Returns null if the algorithm is unavailable; the callers' SecretKeySpec then throws and
	 * they fall back to their failure values.
	 */
	private static byte[] deriveKey(String password){
		byte[] result = null;
		try {
			SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			KeySpec ks = new PBEKeySpec(password.toCharArray(), iv, 100, 128);
			result = f.generateSecret(ks).getEncoded();
		} catch (Exception e) {
		}
		return result;
	}
	
    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking stops sign extension: byte -1 becomes 255 and prints as "FF", high nibble
            // first.
            int b = 0xFF & bytes[i];
            chars[i * 2] = hexDigits[b >>> 4];
            chars[i * 2 + 1] = hexDigits[b & 0xF];
        }
        return new String(chars);
    }
    
	public static String decrypt( byte[] bytes ){
		return decryptWithKey(bytes, deviceKey);
	}
	
	public static byte[] encrypt( String text ){
		return encryptWithKey( text, deviceKey );
	}
	
	private static byte[] encryptWithKey( String text, String key ){
		byte[] result = null;
		try {
			Key secretKey = new SecretKeySpec(deriveKey(key), "AES");
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
			byte[] plainTextBytes = text.getBytes("utf-8");
			result = cipher.doFinal(plainTextBytes);
		} catch( Exception e ){
			Logger.logError("LocalStorage", "Error during decryption", e);
		}

		return result;
	}
}
