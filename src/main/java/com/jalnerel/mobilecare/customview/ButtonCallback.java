/*
 * Callback that the dialog button listeners hand the pressed Button to.
 */
package com.jalnerel.mobilecare.customview;

import android.widget.Button;

public interface ButtonCallback {
    void onButtonClick(Button pressedButton);
}
