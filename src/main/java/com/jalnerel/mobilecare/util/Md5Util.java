package com.jalnerel.mobilecare.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of texts, bytes and files. MD5Utils, Md5Utils, HashUtil, EncodeUtil and
 * PasswordHasher are the same class under other names.
 */
public class Md5Util {

    protected Md5Util() {
    }

    /** The MD5 digest of the bytes, or null when MD5 is unavailable. */
    public static byte[] getMd5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Lower-case hex of the MD5 of the text's UTF-8 bytes; null for a null text. */
    public static String md5Hex(String text) {
        if (text == null) {
            return null;
        }
        byte[] digest = getMd5(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return digest == null ? null : hex(digest);
    }

    public static String toHex(String text) {
        return md5Hex(text);
    }

    public static String get(String text) {
        return md5Hex(text);
    }

    public static String hash(String text) {
        return md5Hex(text);
    }

    public static String encode(String text) {
        return md5Hex(text);
    }

    /** Lower-case hex of the MD5 of the file's content, or null when it cannot be read. */
    public static String md5OfFile(String path) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeIO(in);
        }
    }

    public static String getFile(String path) {
        return md5OfFile(path);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static String md5(String text) {
        return md5Hex(text);
    }
}
