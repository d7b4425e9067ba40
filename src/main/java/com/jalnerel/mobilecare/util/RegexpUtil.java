package com.jalnerel.mobilecare.util;

import android.util.Patterns;

/**
 * Checks of what the user types: e-mail addresses and phone numbers. EmailUtil and
 * PhoneNumberValidator are the same class under other names.
 */
public class RegexpUtil {

    protected RegexpUtil() {
    }

    public static boolean checkEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A phone number: digits, with the separators and the leading + numbers are written with. */
    public static boolean checkCellPhone(String number) {
        return number != null && Patterns.PHONE.matcher(number).matches();
    }

    public static boolean isValidEmail(String email) {
        return checkEmail(email);
    }

    public static boolean isValidPhoneNumber(String number) {
        return checkCellPhone(number);
    }

    public static boolean isValid(String number) {
        return checkCellPhone(number);
    }

    public static boolean isValidNumber(String number) {
        return checkCellPhone(number);
    }
}
