package com.jalnerel.mobilecare.util;

import android.view.View;
import android.widget.TextView;

/**
 * Small view helpers: typed lookups, text from a string or a string resource id, listeners.
 */
public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * An Integer is taken as a string resource id; any other object shows as its toString, null
     * as empty text.
     */
    public static void setText(TextView view, Object text) {
        if (view == null) {
            return;
        }
        if (text instanceof Integer) {
            view.setText((Integer) text);
        } else {
            view.setText(text == null ? "" : text.toString());
        }
    }

    /**
     * alpha runs from 0 (clear) to 255 (opaque) and replaces the alpha of the text colour.
     */
    public static void setTextAlpha(TextView view, int alpha) {
        int color = view.getCurrentTextColor();
        view.setTextColor((color & 0x00FFFFFF) | ((alpha & 0xFF) << 24));
    }

    public static void bindListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
