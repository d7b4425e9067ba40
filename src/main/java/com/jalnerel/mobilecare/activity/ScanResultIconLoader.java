/*
 * Loads the secondary product's icon from its URL on the thread that calls run. On success it
 * posts a ScanResultResumeRunnable to the UI thread; a null icon leaves the screen unchanged.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.NewProductManager;

class ScanResultIconLoader implements Runnable
{
	final ScanResultActivity activity;
	
	ScanResultIconLoader(ScanResultActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.secondaryProduct.mIcon = NewProductManager.loadIcon(activity.secondaryProduct.mAppIconUrl);
		if (activity.secondaryProduct.mIcon != null)
		{
			activity.runOnUiThread(new ScanResultResumeRunnable(this));
		}
	}

}
