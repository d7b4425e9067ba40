/*
 * Obscures bytes by rotating each one right by an amount taken from KEYS, cycling through the key
 * bytes by index; decoding rotates the opposite way, so deCode undoes encode at the same index.
 */
package com.jalnerel.mobilecare.util;

public final class Encryption {

    public static final byte[] KEYS = "advancedmobilecare".getBytes();
    private static final int ENCRYPT = 1;
    private static final int DECRYPT = -1;

    private static byte encryption(int msg, int key, int method) {

        // The rotation is key mod 8; decoding negates it and adds 8, so a right rotation by 8-k
        // reverses a right rotation by k.
        int shift = (byte) (method * (key % 8));
        if (shift < 0) {
            shift += 8;
        }
        byte step = (byte) shift;
        int target = msg & 0xFF;
        int lMask = (int) Math.pow(2, step) - 1;
        // The low step bits move to the top: 'a' (97) gives step 1, so 0x01 becomes 0x80.
        int left = target & lMask;
        int right = target >> step;
        left = left << (8 - step);
        return (byte) ((left | right) & 0xFF);
    }

    public static byte encode(int code, int index) {
        return encryption(code, KEYS[index % KEYS.length], ENCRYPT);
    }

    public static byte deCode(int code, int index) {
        return encryption(code, KEYS[index % KEYS.length], DECRYPT);
    }

    public static byte[] encode(byte[] code) {
        byte[] result = new byte[code.length];
        for (int i = 0; i < code.length; i++) {
            result[i] = encryption(code[i], KEYS[i % KEYS.length], ENCRYPT);
        }
        return result;
    }

    public static byte[] deCode(byte[] code) {
        byte[] result = new byte[code.length];
        for (int i = 0; i < code.length; i++) {
            result[i] = encryption(code[i], KEYS[i % KEYS.length], DECRYPT);
        }
        return result;
    }

}
