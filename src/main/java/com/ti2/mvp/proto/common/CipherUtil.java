/*
 * Wraps AES encryption and decryption. getSecretKey hashes key bytes of any length with MD5 into a
 * 16-byte AES key, and encrypt and decrypt each run one doFinal pass with that key under the same
 * transformation name. Both return null rather than throwing when the key or the input is null.
 */
package com.ti2.mvp.proto.common;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
	public static byte[] decrypt(SecretKey key, byte[] input) throws InvalidKeyException, NoSuchAlgorithmException, 
																	BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] output = null;
		if (key != null && input != null) {
			// The bare "AES" name leaves mode and padding to the provider's defaults, so text from
			// encrypt decrypts only when decrypt runs with the same key and provider.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			output = cipher.doFinal(input);
		}
		return output;
	}

	public static byte[] encrypt(SecretKey key, byte[] input) throws InvalidKeyException, NoSuchAlgorithmException, 
																	 BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] output = null;
		if (key != null && input != null) {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			output = cipher.doFinal(input);
		}
		return output;
	}

	public static SecretKey getSecretKey(byte[] key) throws NoSuchAlgorithmException {
		// MD5 always yields 16 bytes, so any key length, including an empty array, becomes a
		// 128-bit AES key.
		byte[] keyArr = MessageDigest.getInstance("MD5").digest(key);
		return new SecretKeySpec(keyArr, "AES");
	}
	
	/**
	 * Zero-extends the key to the next multiple of 16 bytes. A length already on a multiple of 16,
	 * including 0, returns the same array. Example: 20 bytes give quotient 1 and remainder 4, so
	 * the result is a 32-byte array ending in 12 zeros.
	 */
	private static byte[] padding(byte[] key) {
		byte[] padded = null;
		byte[] keyArr = key;
		if (key == null) {
			return null;
		}
		
		int length = keyArr.length;
		int dividend = 16;
		int quotient = length / dividend;
		int remainder = length % dividend;
		
		if (remainder > 0) {
			padded = new byte[dividend * (quotient + 1)];
			System.arraycopy(keyArr, 0, padded, 0, length);
		}
		else {
			padded = keyArr;
		}	
		
		return padded;
	}
}
