/*
 * Handles the detail dialog's close, uninstall and more buttons. For an installed app, uninstall
 * goes through AppActionManager. For an APK file, it opens an ActionDialog asking to delete the
 * file, passing on the same action listener. The detail dialog closes in both cases, and the more
 * button toggles the popup menu.
 */
package com.cyroza.engine.ui.dialog;

import android.view.Gravity;
import android.view.View;

import com.cyroza.engine.framework.task.app.action.AppActionManager;

class DetailButtonClickListener implements View.OnClickListener {
    final DetailDialog dialog;

    DetailButtonClickListener(DetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == dialog.closeButton) {
            dialog.dismiss();
        } else if (v == dialog.uninstallButton) {
            if (!dialog.appInfo.isApkFile()) {
                AppActionManager.getInstance().uninstall(dialog.appInfo);
            } else {
                ActionDialog actionDialog = new ActionDialog(dialog.context);
                actionDialog.setActionListener(dialog.actionListener);
                actionDialog.configure(dialog.appInfo, ActionDialog.ACTION_DELETE);
                actionDialog.show();
            }
            dialog.dismiss();
        } else if (v == dialog.moreButton) {
            if (!dialog.popupMenu.isShowingMenu()) {
                int margin = 70;
                int xPos = 0;
                // The menu is anchored to the more button at right and top, with an x offset of 0
                // and a y offset of 70.
                dialog.popupMenu.showMenu(
                        v,
                        Gravity.RIGHT | Gravity.TOP, xPos, margin
                );
            } else {
                dialog.popupMenu.dismissMenu();
            }
        }
    }
}
