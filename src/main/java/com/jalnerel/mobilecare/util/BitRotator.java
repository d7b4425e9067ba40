package com.jalnerel.mobilecare.util;

public final class BitRotator {
    public static final byte[] KEY = Encryption.KEYS;

    /**
     *
     * Rotates a byte right by (key % 8) * cycles bits, wrapped into 0..8
     *
     * @param b the byte to be rotated
     * @param key the key byte giving the rotation amount
     * @param cycles the factor applied to the rotation amount
     * @return the rotated byte
     */
    private static byte rotateByte(int b, int key, int cycles) {
        cycles = (byte) ((key % 8) * cycles);
        if (cycles < 0) {
            cycles += 8;
        }

        b &= 0xFF;
        return (byte) (((b >> cycles & 0xFF) | (b & ((int) Math.pow(2, cycles) - 1)) << (8 - cycles)) & 0xFF);
    }


    /**
     * Rotates each byte left by the matching key byte modulo 8
     *
     * @param originBytes origin data
     * @return rotated data
     */
    public static byte[] rotateBytes(byte[] originBytes){
        byte[] finalBytes = new byte[originBytes.length];
        for (int valueIndex = 0; valueIndex < originBytes.length; valueIndex++) {
            finalBytes[valueIndex] = rotateByte(originBytes[valueIndex], KEY[valueIndex % KEY.length], -1);
        }
        return finalBytes;
    }
}
