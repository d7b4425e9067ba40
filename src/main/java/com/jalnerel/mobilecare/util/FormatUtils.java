/*
 * Turns raw counts into short readable strings by dividing until the value drops below one step of
 * the next unit, then printing it with the requested number of decimal places.
 */
package com.jalnerel.mobilecare.util;

import java.util.Locale;

/**
 * Utils used to format the data
 */
public class FormatUtils {

	/**
	 * format the frequency
	 */
	public static String formatFrequency(long frequency, int decimal) {
		float drequency = frequency;
		String unit = "HZ";
		// Uses decimal steps of 1000, so 2400000000 with decimal 1 gives "2.4GHZ".
		if (drequency >= 1000) {
			unit = "KHZ";
			drequency = frequency / 1000.0F;
		}

		if (drequency >= 1000) {
			unit = "MHZ";
			drequency /= 1000.0F;
		}

		if (drequency >= 1000) {
			unit = "GHZ";
			drequency /= 1000.0F;
		}

		String retSize = String.format(Locale.US, "%." + decimal + "f", drequency);
		return retSize + unit;
	}

	/**
	 * format the file size
	 */
	public static String formatFileSize(long size, int decimal) {
		float decimalSize = size;
		String unit = "B";
		if (decimalSize >= 1024) {
			unit = "KB";
			decimalSize /= 1024;
		}

		if (decimalSize >= 1024) {
			unit = "MB";
			decimalSize /= 1024;
		}

		if (decimalSize >= 1024) {
			unit = "GB";
			decimalSize /= 1024;
		}

		if (decimalSize >= 1024) {
			unit = "TB";
			decimalSize /= 1024;
		}

		if (decimalSize >= 1024) {
			unit = "PB";
			decimalSize /= 1024;
		}

		// Uses binary steps of 1024, so 1536 with decimal 1 gives "1.5KB"; unlike formatFrequency,
		// no locale is passed, so the decimal separator follows the default locale.
		String retSize = String.format("%." + decimal + "f", decimalSize);
		return retSize + unit;
	}
}
