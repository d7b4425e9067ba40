/*
 * Scales byte counts into unit labels and formats them as text. Every method goes through
 * scaleValue, and the format methods differ only in the base and in how many decimals they print.
 * Values are held as float and formatted with String.format in the default locale.
 */
package com.jalnerel.mobilecare.util;

public class SizeFormatter {
	public static final String[] sizeUnits = {"B", "KB", "MB", "GB", "TB", "PB"};
	public static final String[] frequencyUnits = {"HZ", "KHZ", "MHZ", "GHZ"};
	
	/**
	 * Divides until the value drops below scaleBy or the last unit is reached. With base 1000,
	 * 1,500,000 becomes 1500.0 and then 1.5, with exponent 2 and unit "MB". Values beyond the last
	 * unit stay in that unit, and a negative value keeps units[0].
	 */
	public static ScaledValue scaleValue(long value, int scaleBy, String[] units) {
		float floatValue = value;		
		String unit = units[0];
		int lastExponent = units.length - 1;
		int exponent;
		
		for (exponent = 0; exponent <= lastExponent; ) {
			if (exponent == lastExponent || floatValue < scaleBy) {
				unit = units[exponent];
				break;
			}
			
			floatValue /= scaleBy;
			++exponent;
		}
		
		return new ScaledValue(floatValue, unit, exponent);
	}
	
	public static String formatSizeWithPrecision(long size, int pp) {
		ScaledValue sv = scaleToUnits(size, 1000);
		
		return String.format("%." + pp + "f", sv.value) + sv.unit;
	}
	
	public static String[] formatSizeParts(long size, int pp) {
		ScaledValue sv = scaleToUnits(size, 1000);
		String strValue = String.format("%." + pp + "f", sv.value);
		
		return new String[] {strValue, sv.unit};
	}
	
	public static String formatSizeAuto(long size) {
		ScaledValue sv = scaleToUnits(size, 1000);
		// Prints decimals only from GB up. 1,500,000 prints "2MB" because %.0f rounds 1.5, while
		// 1,500,000,000 prints "1.50GB".
		int pp = sv.exponent > 2 ? 2 : 0;
		
		return String.format("%." + pp + "f", sv.value) + sv.unit;
	}
	
	public static String formatSizeCompact(long size) {
		ScaledValue sv = scaleToUnits(size, 1000);
		int pp;
		
		// Uses fewer decimals as the number grows: 1.5 gives "1.50", 15.3 gives "15.3" and 153
		// gives "153".
		if (sv.value < 10) {
			pp = 2;
		}
		else if (sv.value < 100) {
			pp = 1;
		}
		else {
			pp = 0;
		}
		
		return String.format("%." + pp + "f", sv.value) + sv.unit;		
	}
	
	public static ScaledValue scaleToUnits(long sizeInBytes, int scaleBy) {
		return scaleValue(sizeInBytes, scaleBy, sizeUnits);
	}

	// Members under the names other callers use.

	public static String formatSize(long size) {
		return formatSizeAuto(size);
	}

	public static String formatSize(long size, int pp) {
		return formatSizeWithPrecision(size, pp);
	}

	public static String[] splitSize(long size, int pp) {
		return formatSizeParts(size, pp);
	}

	public static String format(long size) {
		return formatSizeCompact(size);
	}

	/** Like formatSizeCompact, with steps of the given base (1000 or 1024). */
	public static String format(long size, int scaleBy) {
		ScaledValue sv = scaleToUnits(size, scaleBy);
		int pp = sv.value < 10 ? 2 : (sv.value < 100 ? 1 : 0);
		return String.format("%." + pp + "f", sv.value) + sv.unit;
	}

	public static String[] splitSize(long size) {
		return formatSizeParts(size, 0);
	}
}
