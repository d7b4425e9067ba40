/*
 * Binds an email address off the main thread behind a loading dialog, then reports the outcome in
 * a result dialog that cannot be cancelled. onPreExecute shows the loading dialog and
 * doInBackground hands the first argument to the activity's bindEmail. onPostExecute dismisses the
 * loading dialog, then builds the result dialog; its message, button label and click listener all
 * follow the success flag.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.util.BackgroundTask;

class AntiTheftBindEmailTask extends BackgroundTask<String, Void, Boolean>
{
	final AntiTheftBindEmailActivity activity;
	final LoadingDialog progressDialog;

	AntiTheftBindEmailTask(AntiTheftBindEmailActivity activity, LoadingDialog progressDialog)
	{
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... args)
	{
		// Only the first argument is read, so callers must pass at least one string.
		return activity.bindEmail(args[0]);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		progressDialog.dismiss();
		// A null result counts as failure, which shows the error message and the try again button.
		boolean success = result==null? false: result;
		String msg;
		if (success)
		{
			msg = translate("password_email_bind_success");
		}
		else
		{
			msg = translate("password_email_bind_error");
		}
		LollipopDialog dialog = new ActivityFlagTask(this, activity, success);
		dialog.setCancelable(false);
		dialog.setMessage(msg);
		dialog.setPositiveButton(success ? translate("ok") : translate("try_again"), new ConditionalFinishClickListener(this, success));
		dialog.display();
	}
}
