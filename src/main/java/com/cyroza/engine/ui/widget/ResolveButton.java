/*
 * A LinearLayout that inflates avl_resolve_btn into itself and exposes its image and text children
 * through setters. The text view starts as GONE, so setText alone does not make any text visible.
 */
package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

public class ResolveButton extends LinearLayout {
    private TextView textView;
    private ImageView iconView;

    public ResolveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.avl_resolve_btn, this, true);
        iconView = findViewById(R.id.button_image);
        textView = findViewById(R.id.button_text);
        textView.setVisibility(GONE);

        // This is set after inflation, so it replaces any background given in the XML attributes.
        this.setBackgroundResource(R.drawable.avl_resolve_item_btn);
    }

    public void setImageBg(int bg) {
        iconView.setBackgroundResource(bg);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
