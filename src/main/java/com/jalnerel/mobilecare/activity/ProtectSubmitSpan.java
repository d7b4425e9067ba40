/*
 * Clickable text span on the payment app screen, drawn blue and underlined. A tap opens
 * PaymentProtectSubmitActivity and closes the current screen.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalnerel.mobilecare.R;

class ProtectSubmitSpan extends ClickableSpan {
    final PaymentAppSetActivity activity;

    ProtectSubmitSpan(PaymentAppSetActivity activity) {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, PaymentProtectSubmitActivity.class));
        this.activity.finish();
        // overridePendingTransition is called right after startActivity and finish, which is the
        // point where Android applies custom enter and exit animations.
        this.activity.overridePendingTransition(2130968594, 2130968595);
        return;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(this.activity.getColor2(R.color.blue));
        paint.setUnderlineText(true);
        return;
    }
}
