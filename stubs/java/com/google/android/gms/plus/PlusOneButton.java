/*
 * Stand-in for the +1 button of Google Play services (com.google.android.gms.plus, which no
 * registry serves). Without Play services it is a plain view that shows nothing and opens nothing.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.view.View;

public class PlusOneButton extends View {
    private int annotation;
    private int size;
    private String url;

    public PlusOneButton(Context context) {
        super(context);
    }

    public void setAnnotation(int annotation) {
        this.annotation = annotation;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
    }
}
