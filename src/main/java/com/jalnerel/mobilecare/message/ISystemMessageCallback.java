/*
 * Declares a single callback, onRecv, that receives an Android Intent.
 */
package com.jalnerel.mobilecare.message;

import android.content.Intent;

public interface ISystemMessageCallback {
    void onRecv(Intent intent);


}
