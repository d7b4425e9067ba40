/*
 * Generates a six-digit password with SecureRandom and returns two aligned strings: index 0 holds
 * the password digits and index 1 the random indices they were looked up from.
 */
package com.jalnerel.mobilecare.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 获取随机密码
 */
public class RandomPassword {
    private final static int[] coders = {
            // 0  1  2  3  4  5  6  7  8  9
            9, 5, 1, 7, 2, 0, 4, 3, 6, 8
    };

    public static String[] createRandomPassword() {
        StringBuffer passwordBuffer = new StringBuffer();
        StringBuffer indesxBuffer = new StringBuffer();
        int count = 0;
        Random rnd = new SecureRandom();
        while (count < 6) {
                int rn = rnd.nextInt(10);
            if (rn<10){
                // Each random index 0–9 is replaced by the digit at that position in coders, so
                // both strings grow by one character per step.
                int pwd = coders[rn];
                passwordBuffer.append(String.valueOf(pwd));
                indesxBuffer.append(String.valueOf(rn));
                count++;
            }
        }
        String[] res = new String[2];
        res[0] = passwordBuffer.toString();
        res[1] = indesxBuffer.toString();
        return res;
    }
}
