/*
 * Holds one row of the payment-protection submit list. PaymentAppLoadTask2 creates it, and
 * PaymentProtectSubmitAdapter shows it and lets the user tick it.
 */
package com.jalnerel.mobilecare.activity;

import android.graphics.drawable.Drawable;

class PaymentAppItem {

    Drawable icon;
    String label;
    String pkgName;
    boolean selected;
    //1:可提交  2:已提交
    int category;


    public PaymentAppItem(Drawable icon, String label, String pkgName, int category) {
        this.icon = icon;
        this.label = label;
        this.pkgName = pkgName;
        // Rows start unticked.
        this.selected = false;
        this.category = category;
    }
}
