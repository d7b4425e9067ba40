/*
 * Runnable that sizes a promotion button to fit its localized "get_more" label and then sets that
 * label as the text. showButton runs it once after the next layout pass, through a one-shot layout
 * listener.
 */
package com.jalnerel.mobilecare.helper;

import android.text.Layout;
import android.view.ViewGroup;
import android.widget.Button;

class ButtonTextUpdater implements Runnable {

    final Button button;
    final ProductPromotionHelper owner;

    ButtonTextUpdater(ProductPromotionHelper s, Button button) {
        super();
        this.owner = s;

        this.button = button;

    }

    @Override
    public void run() {
        String text = owner.activity.getLocalizedString("get_more");
        int length = (int) Layout.getDesiredWidth(text, button.getPaint());

        ViewGroup.LayoutParams lp = button.getLayoutParams();
        // The width is the measured text width plus both horizontal paddings plus 10 pixels of
        // slack. For example, text 120 with paddings 16 and 16 gives 162.
        lp.width = length + button.getPaddingLeft()
                + button.getPaddingRight() + 10;
        button.setLayoutParams(lp);
        button.setText(text);
    }
}
