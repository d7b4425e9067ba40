/*
 * One installed payment app as PaymentAppManager shows it.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.drawable.Drawable;

public class PaymentAppInfo {
	public String packageName;
    public Drawable icon;
    public String label;
    /**
     * True when the installed signing hash equals the stored hash.
     */
    public boolean signatureMatched;
}
