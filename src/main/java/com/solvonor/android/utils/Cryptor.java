/*
 * Encrypts and decrypts byte arrays with AES in ECB mode without cipher padding. The key is either
 * a default 16-byte key built from a fixed character array or a caller-supplied key given as a
 * string, bytes or SecretKeySpec. The String and byte[] overloads all lead into encrypt(byte[],
 * SecretKeySpec) and decrypt(byte[], SecretKeySpec), which re-initialize two shared Cipher objects
 * on every call. Encryption zero-pads the input itself, while decryption returns the raw blocks
 * with those zeros still in place. The keepFirst variants leave a leading prefix in clear and
 * transform only the rest.
 */
package com.solvonor.android.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

public class Cryptor {

	private static Cryptor instance;

	/**
	 * Sixteen chars, each encoded as one ISO-8859-1 byte, so the default key is 16 bytes long and
	 * selects AES-128.
	 */
	char[] oldEIdsSecret = { 'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H',
			'O', 'L', 'D', 'E', 'R', '0' };

	SecretKeySpec key;
	/**
	 * Separate ciphers serve each direction, and each is re-initialized with the key of the
	 * current call before use, so no key carries over between calls.
	 */
	Cipher cipher, deCipher;

	public Cryptor() {
		try {
			// If a lookup or the encoding fails, the stack trace is printed and every field not
			// yet assigned stays null.
			key = new SecretKeySpec(new String(oldEIdsSecret).getBytes("ISO-8859-1"), "AES");
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			deCipher= Cipher.getInstance("AES/ECB/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {

		// Round-trips a sample value through encrypt and decrypt with the default key and logs the
		// hex, then decrypts one fixed value.
		Cryptor cryptor = new Cryptor();

		String eid = "0100000400010000";
		try {
			Timber.d("eId: " + eid);
			byte[] bytes = cryptor.encrypt(com.solvonor.android.localloop.utils.Utils.getBytes(eid));
			Timber.d("Encrypted: " + com.solvonor.android.localloop.utils.Utils.toHex(bytes));

			byte[] decrypt = cryptor.decrypt(bytes);
			Timber.d("D"
					+ "eEnc: " + com.solvonor.android.localloop.utils.Utils.toHex(decrypt));
			
			byte[] decrypt2 = cryptor.decrypt(com.solvonor.android.localloop.utils.Utils.getBytes("E47446FB94F113C8BE012094BE0120F7"));
			Timber.d("D"
					+ "eEnc Jordan: " + com.solvonor.android.localloop.utils.Utils.toHex(decrypt2));

		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

	}

	public String decrypt(byte[] bytes, String key)
			throws UnsupportedEncodingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		// getBytes() uses the platform default charset, and the resulting length must be 16, 24 or
		// 32 bytes or cipher init throws InvalidKeyException.
		byte[] bytes2 = key.getBytes();
		byte[] decrypt = decrypt(bytes, bytes2);
		// ISO-8859-1 maps each byte to one char, so the string length equals the decrypted length,
		// padding zeros included.
		return new String(decrypt, "ISO-8859-1");
	}

	public String decryptString(byte[] encryptedData)
			throws UnsupportedEncodingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		byte[] decrypt = decrypt(encryptedData);
		return new String(decrypt, "ISO-8859-1");
	}

	public byte[] encrypt(String plainData)
			throws UnsupportedEncodingException {

		try {
			// Crypto failures are printed and yield an empty array, so only
			// UnsupportedEncodingException reaches the caller.
			byte[] bytes = plainData.getBytes("ISO-8859-1");
			return encrypt(bytes);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		return new byte[]{};
	}

	public byte[] getOldEIdsSecret() {
		try {
			// Returns the default key material as a new array, built by the same conversion the
			// constructor uses.
			return new String(oldEIdsSecret).getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new byte[]{};
	}

	public byte[] decrypt(byte[] bytes, byte[] key)
			throws IllegalBlockSizeException, BadPaddingException,
			InvalidKeyException, UnsupportedEncodingException {
		SecretKeySpec skeyspec = new SecretKeySpec(key, "AES");
		return decrypt(bytes, skeyspec);
	}

	public byte[] decrypt(byte[] encryptedData)
			throws IllegalBlockSizeException, BadPaddingException,
			InvalidKeyException {
		return decrypt(encryptedData, this.key);
	}

	public byte[] decrypt(byte[] bytes, SecretKeySpec key)
			throws IllegalBlockSizeException, BadPaddingException,
			InvalidKeyException {
		// With NoPadding the input length must be a multiple of 16, or doFinal throws
		// IllegalBlockSizeException; no trailing zeros are stripped from the result.
		deCipher.init(Cipher.DECRYPT_MODE, key);
		final byte[] decrypt = deCipher.doFinal(bytes);
		return decrypt;
	}

	public byte[] encrypt(String plainData, String key) {
		try {
			// Every checked exception is caught and printed here, so a failure gives an empty
			// array instead of an exception.
			byte[] bytes = plainData.getBytes("ISO-8859-1");
			return encrypt(bytes, key);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new byte[]{};
	}

	public byte[] decrypt(byte[] bytes, byte[] key, int keepFirst) throws IllegalBlockSizeException, BadPaddingException,
            InvalidKeyException, UnsupportedEncodingException {
		// Example: a 36-byte input with keepFirst 4 decrypts the last 32 bytes and passes the
		// 4-byte prefix and the 32 plaintext bytes to Utils.concat; a keepFirst larger than the
		// length makes copyOfRange throw.
		byte[] end = Arrays.copyOfRange(bytes, keepFirst, bytes.length);
		byte[] decrypt = decrypt(end, key);
		byte[] salt = Arrays.copyOfRange(bytes, 0, keepFirst);
		return Utils.concat(salt, decrypt);
	}

	public byte[] encrypt(byte[] plainData, String key)
			throws UnsupportedEncodingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		// Key bytes come from the platform default charset, while the String overloads convert
		// plaintext with ISO-8859-1.
		return encrypt(plainData, key.getBytes());
	}

	public byte[] encrypt(byte[] plainData, byte[] key)
			throws IllegalBlockSizeException, BadPaddingException,
			InvalidKeyException, UnsupportedEncodingException {
		SecretKeySpec skeyspec = new SecretKeySpec(key, "AES");
		return encrypt(plainData, skeyspec);
	}

	public byte[] encrypt(byte[] plainData) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		return encrypt(plainData, this.key);
	}

	public byte[] encrypt(byte[] plainData, SecretKeySpec key)
			throws IllegalBlockSizeException, BadPaddingException,
			InvalidKeyException {
		byte[] bytes = plainData;

		// zero-pad up to the next 16-byte block boundary
		int len = bytes.length;
		// This always adds 1 to 16 zero bytes: 5 bytes give 5 + 11 = 16, 16 bytes give 16 + 16 =
		// 32, and 0 bytes give one full block of 16.
		int blockSize = (16 - len % 16);
		byte[] bytes2 = new byte[len + blockSize];
		System.arraycopy(bytes, 0, bytes2, 0, len);
		// Init must come before doFinal on every call, because the shared cipher may last have
		// held a different key.
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] doFinal = cipher.doFinal(bytes2);
		return doFinal;
	}

	public byte[] encrypt(byte[] bytes, byte[] key, int keepFirst) throws InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
		// Example: 20 bytes with keepFirst 4 encrypt the last 16, which padding grows to 32, so
		// the result is the 4-byte prefix plus 32 bytes, 36 in all.
		byte[] encrypt = encrypt(Arrays.copyOfRange(bytes, keepFirst, bytes.length),
                key);
		byte[] salt = Arrays.copyOfRange(bytes, 0, keepFirst);
		return Utils.concat(salt, encrypt);
	}

}
