package com.torrodor.browser;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * String cipher keyed by a text key: AES over the UTF-8 text, written as lowercase hex.
 * The constructor never throws; an instance made with a null key throws from encrypt and decrypt.
 */
public class ymds {
	private SecretKeySpec key;

	public ymds(String strKey) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(strKey.getBytes("UTF-8"));
			key = new SecretKeySpec(digest, 0, 16, "AES");
		} catch (Exception e) {
			key = null;
		}
	}

	public String encrypt(String strIn) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] out = cipher.doFinal(strIn.getBytes("UTF-8"));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < out.length; i++) {
			sb.append(Character.forDigit((out[i] >> 4) & 0xf, 16)).append(Character.forDigit(out[i] & 0xf, 16));
		}
		return sb.toString();
	}

	public String decrypt(String strIn) throws Exception {
		if (strIn.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] in = new byte[strIn.length() / 2];
		for (int i = 0; i < in.length; i++) {
			int hi = Character.digit(strIn.charAt(2 * i), 16);
			int lo = Character.digit(strIn.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex: " + strIn);
			}
			in[i] = (byte) ((hi << 4) | lo);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(in), "UTF-8");
	}
}
