/*
 * Result of scaling a number: the scaled value, its unit label, and the exponent, which counts the
 * divisions applied.
 */
package com.jalnerel.mobilecare.util;

public class ScaledValue {
	public float value;
	public String unit;
	public int exponent;
	
	public ScaledValue(float value, String unit, int exponent) {
		this.value = value;
		this.unit = unit;
		this.exponent = exponent;
	}
}
