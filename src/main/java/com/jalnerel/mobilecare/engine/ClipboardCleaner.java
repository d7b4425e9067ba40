/*
 * Clears the clipboard by setting its text to an empty string, whatever item is passed in, and
 * accepts always reports success. The clipboard service is obtained once in the constructor.
 */
package com.jalnerel.mobilecare.engine;

import android.app.Service;
import android.text.ClipboardManager;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.DeviceUtils;

public class ClipboardCleaner extends EmptyEnum {

    private ClipboardManager clipboardManager = null;

    public ClipboardCleaner() {
        name = "clipboard_history_enum";
        clipboardManager = (ClipboardManager) DeviceUtils.getSystemService(Service.CLIPBOARD_SERVICE);
    }

    @Override
    public boolean accepts(ScanItem item) {
        clipboardManager.setText("");
        return true;
    }

}
