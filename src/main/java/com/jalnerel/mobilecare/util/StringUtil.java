package com.jalnerel.mobilecare.util;

import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * String helpers: emptiness tests, formatting, phone numbers and texts of several sizes.
 * SpanUtils is the same class under another name.
 */
public class StringUtil {

    protected StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Null, empty or whitespace only. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    public static String formatString(String format, Object... args) {
        return String.format(format, args);
    }

    /** The object's text, or the string resource when the object is null or its text empty. */
    public static String toDisplayString(Object value, int emptyResId) {
        String text = value == null ? null : value.toString();
        return isEmpty(text) ? AppContext.get().getString(emptyResId) : text;
    }

    /** Whether two phone numbers are the same number, written alike or not. */
    public static boolean isSameNumber(String number1, String number2) {
        if (isEmpty(number1) || isEmpty(number2)) {
            return false;
        }
        return PhoneNumberUtils.compare(number1, number2);
    }

    /** The number with its separators dropped: digits, with a leading + kept. */
    public static String normalizeNumber(String number) {
        return number == null ? null : PhoneNumberUtils.normalizeNumber(number);
    }

    /**
     * The texts joined, each drawn at its size in pixels (sizes[i] for texts[i]).
     */
    public static CharSequence buildSizedText(String[] texts, int[] sizes) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            int start = builder.length();
            builder.append(texts[i]);
            builder.setSpan(new AbsoluteSizeSpan(sizes[i]), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static CharSequence createSizedText(String[] texts, int[] sizes) {
        return buildSizedText(texts, sizes);
    }

    public static boolean numbersMatch(String number1, String number2) {
        return isSameNumber(number1, number2);
    }
}
