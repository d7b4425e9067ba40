package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyroza.engine.ui.I18nDelegate;
import com.cyroza.resources.Strings;

/**
 * The "more" menu of the engine's screens: two items, the second one hidden until asked for. On
 * the detail dialog they are "ignore" and "misinformation".
 */
public class MorePopupWindow extends PopupWindow {
    private final TextView firstItem;
    private final TextView secondItem;

    public MorePopupWindow(Context context, int width, int height) {
        super(width, height);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        firstItem = item(context, layout);
        secondItem = item(context, layout);
        secondItem.setVisibility(View.GONE);
        setContentView(layout);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private static TextView item(Context context, LinearLayout layout) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.BLACK);
        layout.addView(view);
        return view;
    }

    public void setFirstItemText(String text) {
        firstItem.setText(text);
    }

    public void setFirstItemListener(View.OnClickListener listener) {
        firstItem.setOnClickListener(listener);
    }

    public void setSecondItemVisible(boolean visible) {
        secondItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSecondItemText(String text) {
        secondItem.setText(text);
    }

    public void setSecondItemListener(View.OnClickListener listener) {
        secondItem.setOnClickListener(listener);
    }

    public void setOnIgnoreClickListener(View.OnClickListener listener) {
        setFirstItemText(I18nDelegate.getInstance().getString(Strings.avl_ignore));
        setFirstItemListener(listener);
    }

    public void setOnMisinformationClickListener(View.OnClickListener listener) {
        setSecondItemText(I18nDelegate.getInstance().getString(Strings.avl_misinformation));
        setSecondItemVisible(true);
        setSecondItemListener(listener);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void hide() {
        dismiss();
    }

    public boolean isShowingMenu() {
        return isShowing();
    }

    public void showMenu(View anchor, int gravity, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
    }

    public void dismissMenu() {
        dismiss();
    }
}
