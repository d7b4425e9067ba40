/*
 * Deletes the files of the chosen scan-log entries on a background thread while the activity's
 * loading indicator shows, then hides the indicator and reloads the log list.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.List;

class DeleteFilesTask extends BackgroundTask<List<ScanLogEntry>, Void, Boolean>
{
	final ScanLogActivity activity;

	DeleteFilesTask(ScanLogActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.loadingHelper.show();
	}

	@Override
	protected Boolean doInBackground(List<ScanLogEntry>... params) {
		List<ScanLogEntry> files = params[0];
		if ((files != null) && !files.isEmpty()) {
			for (ScanLogEntry entry : files) {
				entry.file.delete();
			}
			// onPostExecute reloads the list whether this is true or false.
			return true;
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		activity.loadingHelper.hide();
		activity.listController.load();
	}
}
