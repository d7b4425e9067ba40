/*
 * Handler that applies the integer codes posted by UpdateCallbackListener on the looper of the
 * thread that built the dialog.
 */
package com.cyroza.engine.ui.dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyroza.engine.ui.I18nDelegate;
import com.cyroza.resources.Strings;

class UpdateHandler extends Handler{

    @Override
    public void handleMessage(Message msg) {
        int number = msg.what;
        // non-negative values are progress updates
        if(number >= 0) {
            dialog.progressBar.setProgress(number);
        }
        // 100, -1 and -2 are terminal: each shows a toast and dismisses the dialog. Because 100
        // also passes the check above, the bar is filled first. A progress report of 100 from
        // UpdateProgress ends the dialog the same way as success.
        switch (number) {
            case 100:
                Toast.makeText(dialog.context, I18nDelegate.getInstance().getString(Strings.avl_update_over), Toast.LENGTH_LONG).show();
                dialog.dismiss();
                break;
            case -1:
                Toast.makeText(dialog.context, I18nDelegate.getInstance().getString(Strings.avl_update_def), Toast.LENGTH_LONG).show();
                dialog.dismiss();
                break;
            case -2:
                Toast.makeText(dialog.context, I18nDelegate.getInstance().getString(Strings.avl_update_def), Toast.LENGTH_LONG).show();
                dialog.dismiss();
                break;
        }
        super.handleMessage(msg);
    }

    final UpdateDialog dialog;

    UpdateHandler(UpdateDialog dialog) {
        super();
        this.dialog = dialog;
    }
}
