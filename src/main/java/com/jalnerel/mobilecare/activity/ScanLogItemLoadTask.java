package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.ValueHolder;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StringUtils;

class ScanLogItemLoadTask extends BackgroundTask<Void, Void, String>
{
	final ScanLogItemDetailsActivity activity;
	
	ScanLogItemLoadTask(ScanLogItemDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected void onPreExecute()
	{
		Logger.debug("startLoading");
		activity.helper.show();
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		// On a finishing activity, the loading indicator and the text are left unchanged. A null
		// result leaves the text blank.
		if (!activity.isFinishing())
		{
			Logger.debug("stopLoading");
			activity.helper.hide();
			
			activity.detailView.setText(result);
		}
	}

	@Override
	protected String doInBackground(Void... params)
	{
		try
		{
			// Waits one second before reading ValueHolder. An interrupt is only printed, and the
			// read still happens.
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		String content =  ValueHolder.getInstance().getValue();
		// An empty value becomes null, which onPostExecute shows as blank text.
		return StringUtils.isEmpty(content)? null : content;
	}

}
