/*
 * Sends a misinformation report for the dialog's app off the main thread. onPreExecute relabels
 * the confirm button as submitting. doInBackground passes the file path, the checked risk label,
 * the virus name and the network state to FeedbackClient. onPostExecute then reports the result on
 * the main thread.
 */
package com.cyroza.engine.ui.dialog;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cyroza.engine.net.FeedbackClient;
import com.cyroza.resources.Strings;

class SubmitTask extends AsyncTask<Integer, Void, Integer> {

    final ActionDialog dialog;

    SubmitTask(ActionDialog dialog) {
        this.dialog = dialog;
    }

    protected Integer doSubmit(Integer... params) {
        // Only the first parameter is read: the network state given to execute.
        int network = params[0];
        Integer result =
                new FeedbackClient().submit
                        (dialog.appInfo.getFilePath(), dialog.getRiskLabel(),
                                dialog.appInfo.getVirusName(), null, network);
        return result;
    }

    protected void onSubmitResult(Integer result) {
        // A result of 0 counts as success and closes the dialog. Any other value keeps the dialog
        // open and restores the confirm label so the user can try again.
        if (result == 0) {
            Toast.makeText(dialog.context, dialog.getLocalizedString(Strings.avl_submit_ok), Toast.LENGTH_LONG).show();
            dialog.dismiss();
        } else {
            Toast.makeText(dialog.context, dialog.getLocalizedString(Strings.avl_submit_no), Toast.LENGTH_LONG).show();
            dialog.confirmButton.setText(dialog.getLocalizedString(Strings.avl_misinformation));
        }
        super.onPostExecute(result);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return doSubmit(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onSubmitResult(result);
    }

    @Override
    protected void onPreExecute() {
        dialog.confirmButton.setText(dialog.getLocalizedString(Strings.avl_submission));
        super.onPreExecute();
    }
}
