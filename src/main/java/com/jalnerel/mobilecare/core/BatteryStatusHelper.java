package com.jalnerel.mobilecare.core;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

import com.jalnerel.mobilecare.util.AppContext;

/**
 * Reads the charging screen's figures: the percent out of the receiver's level text and the time
 * left until the battery is full.
 */
public class BatteryStatusHelper {

    /** "57%" gives 57; text without a number gives 0; the value is kept within 0..100. */
    public int parsePercent(String power) {
        if (power == null) {
            return 0;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : power.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            } else if (digits.length() > 0) {
                break;
            }
        }
        if (digits.length() == 0 || digits.length() > 3) {
            return digits.length() > 3 ? 100 : 0;
        }
        return Math.max(0, Math.min(100, Integer.parseInt(digits.toString())));
    }

    /** The time until full as "h:mm", or "--:--" when the system cannot tell. */
    public String getRemainingTime() {
        long millis = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BatteryManager manager = (BatteryManager) AppContext.get().getSystemService(Context.BATTERY_SERVICE);
            if (manager != null) {
                millis = manager.computeChargeTimeRemaining();
            }
        }
        return formatRemaining(millis);
    }

    /** 5,400,000 ms gives "1:30"; a negative time gives "--:--". */
    public static String formatRemaining(long millis) {
        if (millis < 0) {
            return "--:--";
        }
        long minutes = millis / 60000;
        return String.format(java.util.Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }
}
