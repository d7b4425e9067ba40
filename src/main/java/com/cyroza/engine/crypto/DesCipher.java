/*
 * Encrypts text with DES. padToBlock turns the text into UTF-8 bytes padded with spaces to a
 * multiple of eight, shiftBytes derives the eight-byte key from the stored key bytes, and
 * encryptDes runs the cipher. withPrefix separately prepends a fixed four-byte prefix to a
 * ciphertext, so callers that need the prefix must apply it themselves.
 */
package com.cyroza.engine.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
	/**
	 * DES密钥的原始字节，使用前经shiftBytes偏移
	 */
	static byte[] key = { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
	/**
	 * 密文前缀
	 */
	static byte[] prefix = new byte[] { (byte) 0x30, (byte) 0x30, (byte) 0x30, (byte) 0x32 };

	/**
	 * JCA exceptions pass through unchanged. NoPadding requires input in whole 8-byte blocks,
	 * which padToBlock supplies, so the result is as long as the padded text: 13 bytes of text
	 * give 16 bytes of ciphertext.
	 */
	public static byte[] encryptDes(String plainText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		// 从偏移后的密钥创建SecretKeySpec对象
		SecretKeySpec dks = new SecretKeySpec(shiftBytes(key), "DES");

		// Cipher对象实际完成加密操作
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");

		// 用密钥初始化Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, dks);

		return cipher.doFinal(padToBlock(plainText));
	}

	/**
	 * Returns a new array holding the four prefix bytes followed by the ciphertext.
	 */
	public static byte[] withPrefix(byte[] encryptTextBytes) {
		return concat(prefix, encryptTextBytes);
	}

	/**
	 * 合并两个字节数组
	 */
	public static byte[] concat(byte[] dst, byte[] src) {
		// The result holds dst first, then src. A null argument throws NullPointerException.
		byte[] outByte = new byte[dst.length + src.length];
		System.arraycopy(dst, 0, outByte, 0, dst.length);
		System.arraycopy(src, 0, outByte, dst.length, src.length);
		return outByte;
	}

	/**
	 * 将UTF-8字节用空格补齐到8字节的整数倍
	 */
	public static byte[] padToBlock(String plainText) {
		byte[] plainTextBytes = null;
		try {
			plainTextBytes = plainText.getBytes("UTF-8");
			// Both branches append 8 - modNum spaces. For 5 bytes, modNum is 5 and three spaces
			// are added. For 13 bytes, (13/8+1)*8-13 = 3 spaces reach 16. Lengths already
			// divisible by 8, including 0, pass through unpadded.
			int modNum = plainTextBytes.length % 8;
			if (modNum != 0) {
				if (plainTextBytes.length < 8) {
					byte[] padStrByte = new byte[8 - modNum];
					for (int i = 0; i < 8 - modNum; i++) {
						padStrByte[i] = (byte) (' ');
					}
					plainTextBytes = concat(plainTextBytes, padStrByte);
				} else {
					byte[] padStrByte = new byte[((plainTextBytes.length / 8) + 1) * 8 - plainTextBytes.length];
					for (int i = 0; i < ((plainTextBytes.length / 8) + 1) * 8 - plainTextBytes.length; i++) {
						padStrByte[i] = (byte) (' ');
					}
					plainTextBytes = concat(plainTextBytes, padStrByte);
				}

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On an encoding failure the method returns null instead of throwing.
			plainTextBytes = null;
		}
		return plainTextBytes;
	}

	/**
	 * 对前8个字节分别加上固定偏移，得到实际使用的密钥
	 */
	public static byte[] shiftBytes(byte[] keyBytes) {
		// Always returns exactly eight bytes. keyBytes needs at least eight entries, any extra
		// ones are ignored, and each sum wraps within the byte range.
		byte[] bytes = new byte[8];
		bytes[0] = (byte) (keyBytes[0] + 1);
		bytes[1] = (byte) (keyBytes[1] - 5);
		bytes[2] = (byte) (keyBytes[2] + 20);
		bytes[3] = (byte) (keyBytes[3] - 7);
		bytes[4] = (byte) (keyBytes[4] - 9);
		bytes[5] = (byte) (keyBytes[5] + 13);
		bytes[6] = (byte) (keyBytes[6] + 6);
		bytes[7] = (byte) (keyBytes[7] + 33);
		return bytes;
	}

}
