/*
 * String helpers that read resources through ApplicationUtil's context. They cover blank checks,
 * resource-based String.format, random digit strings, phone punctuation stripping, phone matching
 * by trailing digits, HTML font wrapping and dotted version comparison. isSameNumber builds on
 * formatPhone and versionEquals on parseInt; the last three methods just forward to formatPhone
 * and formatStr(int, Object...).
 */
package com.jalnerel.mobilecare.util;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Random;

public class StrUtil {

    public static boolean isEmpty(String str) {
        // Whitespace-only input counts as empty because of the trim.
        return str == null || str.trim().length() == 0;
    }

    public static String formatStr(int formatResId, Object... val) {

        String formatStr = ApplicationUtil.getAppContext().getResources().getString(formatResId);
        return formatStr(formatStr, val);
    }

    public static String formatStr(String formatStr, Object... val) {
        // A format that doesn't fit the arguments throws an IllegalFormatException from
        // String.format.
        return String.format(formatStr, val);
    }

    /**
     * Each digit comes from nextInt(9), so it is 0 to 8. Only the first digit is bumped from 0 to
     * 1, so limit 4 may give "3807" but never "0807". A limit of 0 or less returns "".
     */
    public static String generateNumString(int limit) {

        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < limit; i++) {
            int ri = random.nextInt(9);
            if (i == 0 && ri == 0)
                ri = 1;
            sb.append(ri);
        }

        return sb.toString();
    }

    /**
     * 格式化字符串，去掉所有空格，*或#等字符
     * 
     * @param str 源字符串
     * @return 替换后的字符串
     */
    public static String formatStr(String str) {

        // A null str throws NullPointerException. The characters stripped are the same as in
        // formatPhone.
        String pin = str.trim().replace(" ", "").replace("*", "").replace("#", "").replace("-", "")
                .replace("+", "").replace(".", "").replace("(", "").replace(")", "");
        return pin;
    }

    /**
     * 格式化号码，去掉所有空格，*或#等字符或其它不能代表号码的一些字符
     * 
     * @param pin 号码
     * @return 替换后的字符串
     */
    public static String formatPhone(String pin) {

        pin = pin.trim().replace(" ", "").replace("*", "").replace("#", "").replace("-", "")
                .replace("+", "").replace(".", "").replace("(", "").replace(")", "");
        return pin;
    }

    /**
     * 判断两个号码是否相同 1、去掉+、-、#、*和空格后完全匹配。 2、取电话号码字符长度的最小值m2（最多10位），从后面开始取m2长度的字符两个电话号码都相同
     * 3、必须保证电话号码字符长度大于6
     * 
     * @param number1 号码
     * @param number2 号码
     * @return true 相同，false 不同
     */
    public static boolean isSameNumber(final String number1, final String number2) {

        // TextUtils.isEmpty doesn't trim, so two whitespace-only numbers both strip to "" and
        // match below.
        if (TextUtils.isEmpty(number1) || TextUtils.isEmpty(number2)) {
            return false;
        }

        String pin1 = formatPhone(number1);
        String pin2 = formatPhone(number2);

        if (pin1.equals(pin2)) {
            return true;
        }

        // Numbers of six or fewer stripped characters only match exactly. Otherwise the last
        // min(length, 10) characters are compared: "+1 (555) 012-3456" becomes "15550123456" and
        // "5550123456" stays as is, both end in "5550123456", so the result is true.
        if (pin1.length() > 6 && pin2.length() > 6) {
            int compareLength = Math.min(pin1.length(), pin2.length());
            if (compareLength > 10) {
                compareLength = 10;
            }
            pin1 = pin1.substring(pin1.length() - compareLength);
            pin2 = pin2.substring(pin2.length() - compareLength);
            return pin1.equals(pin2);
        }

        return false;
    }

    public static String getResourceStr(int resId) {

        Resources res = ApplicationUtil.getAppContext().getResources();
        return res.getString(resId);
    }

    public static String formatStrColor(Object obj, int colorId) {

        Resources res = ApplicationUtil.getAppContext().getResources();
        // The mask drops the alpha byte and %06x zero-pads, so a color of 0xFF00FF00 gives
        // "00ff00".
        String color = StrUtil.formatStr("%1$06x", (res.getColor(colorId) & 0xFFFFFF));
        StringBuffer sb = new StringBuffer("<font color=\"#");
        sb.append(color).append("\">");
        if (obj instanceof Integer) {
            sb.append(Integer.valueOf(obj.toString()));
        } else {
            sb.append(String.valueOf(obj));
        }
        sb.append("</font>");
        return sb.toString();
    }

    /**
     * 比较版本号，只比较数值
     * 
     * @param ver1 版本
     * @param ver2 版本
     * @return 1代表ver1>ver2,0代表ver1=ver2,-1代表ver1<ver2
     */
    public static int versionEquals(final String ver1, final String ver2) {

        // An empty version sorts before any non-empty one.
        if (TextUtils.isEmpty(ver1) && TextUtils.isEmpty(ver2)) {
            return 0;
        } else if (TextUtils.isEmpty(ver1)) {
            return -1;
        }
        if (TextUtils.isEmpty(ver2)) {
            return 1;
        }

        // Segments split on literal dots compare numerically: "1.10" vs "1.9" gives 1. A
        // non-numeric segment parses as -1, so "1.a" < "1.0". When the shared segments are equal,
        // the longer version wins: "1.2" vs "1.2.0" gives -1.
        String[] verArr1 = ver1.split("\\.");
        String[] verArr2 = ver2.split("\\.");
        int len = Math.min(verArr1.length, verArr2.length);

        for (int i = 0; i < len; i++) {
            int num1 = parseInt(verArr1[i], -1);
            int num2 = parseInt(verArr2[i], -1);

            if (num1 != num2) {

                if (num1 < num2) {
                    return -1;
                } else {
                    return 1;
                }
            }
        }

        if (verArr1.length < verArr2.length) {
            return -1;
        }

        return verArr1.length > verArr2.length ? 1 : 0;
    }

    /**
     * Returns def for null or non-numeric input, since Integer.parseInt throws
     * NumberFormatException for both.
     */
    public static int parseInt(String str, int def) {

        int value = def;
        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    // Members under the names PhoneNumberFormatter's callers use.

    public static String formatNumber(String number) {
        return formatPhone(number);
    }

    public static String formatString(int formatResId, Object... val) {
        return formatStr(formatResId, val);
    }

    public static String getFormattedString(int formatResId, Object... val) {
        return formatStr(formatResId, val);
    }
}
