/*
 * Handles clicks on an ActionDialog's confirm button, cancel button and risk check box, and picks
 * what confirm does from the dialog's actionType. Delete and ignore pass the dialog's appInfo and
 * actionListener to AppActionManager and close the dialog at once. A misinformation report instead
 * starts a SubmitTask, which closes the dialog itself on success. The check box keeps the confirm
 * button clickable only while it is checked.
 */
package com.cyroza.engine.ui.dialog;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.cyroza.engine.framework.task.app.action.AppActionManager;
import com.cyroza.engine.common.NetworkUtils;
import com.cyroza.engine.ui.I18nDelegate;
import com.cyroza.resources.Strings;

class ActionClickListener implements View.OnClickListener {

    final ActionDialog dialog;

    ActionClickListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the dialog's fields, so a click from any other
        // view does nothing.
        if (v == dialog.confirmButton) {
            switch (dialog.actionType) {
                case ActionDialog.ACTION_DELETE:
                    AppActionManager.getInstance().deleteFile(dialog.appInfo, dialog.actionListener);
                    dialog.dismiss();
                    break;
                case ActionDialog.ACTION_IGNORE:
                    AppActionManager.getInstance().ignore(dialog.appInfo, dialog.actionListener);
                    dialog.dismiss();
                    break;
                case ActionDialog.ACTION_MISINFORMATION:
                    // A report needs the label from the check box, so an unchecked box shows a
                    // toast and leaves the dialog open.
                    if (!dialog.riskCheckBox.isChecked()) {
                        Toast.makeText(dialog.context, I18nDelegate.getInstance()
                                .getString(Strings.avl_no_select), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The network state is the task's single parameter. A state of -1 takes the
                    // branch that shows the no-network toast and starts nothing.
                    int networkType = NetworkUtils.getNetworkState(dialog.getContext());
                    SubmitTask task = new SubmitTask(dialog);
                    if(NetworkUtils.getNetworkState(dialog.getContext()) != -1) {
                        // From Honeycomb on, execute() runs tasks one at a time on a shared serial
                        // executor. The shared parallel pool keeps this submission from waiting
                        // behind other tasks.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    networkType);
                        else
                            task.execute(networkType);
                    }
                    else {
                        Toast.makeText(dialog.context, I18nDelegate.getInstance()
                                .getString(Strings.avl_no_network),Toast.LENGTH_SHORT).show();
                    }
                    // Unlike the other actions, the dialog stays open here. SubmitTask dismisses
                    // it only when the submission returns 0.
                    break;
            }
        } else if (v == dialog.cancelButton) {
            dialog.dismiss();
        } else if (v == dialog.riskCheckBox) {
            if (dialog.riskCheckBox.isChecked())
                dialog.confirmButton.setClickable(true);
            else
                dialog.confirmButton.setClickable(false);
        }
    }
}
