/*
 * Package-removal receiver that keeps the fragment's list in step: it closes the wait dialog,
 * drops the removed app from fragment.apps, then recomputes the uninstall button and redraws the
 * list and adapter.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.model.AppData;

import java.util.Iterator;

class PackageRemovedReceiver extends BroadcastReceiver
{
	final UninstallFragment fragment;
	
	PackageRemovedReceiver(UninstallFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Other actions, or a fragment whose adapter is not yet set, are ignored.
		if(!intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
				|| null == fragment.adapter)
		{
			return;
		}
		
		if(null != fragment.waitDialog)
		{
			fragment.waitDialog.dismiss();
		}
		
		Iterator<AppData> iterator;
		AppData app;
		// strips the "package:" prefix of the data uri
		String packageName = intent.getDataString().substring(8);
		
		if(null == packageName || "".equals(packageName))
		{
			return;
		}
		
		iterator = fragment.apps.iterator();
		
		while(iterator.hasNext())
		{
			app = iterator.next();
			
			// Only the first entry with that package name is removed.
			if(app.packageName.equals(packageName))
			{
				iterator.remove();
				break;
			}
		}

		fragment.updateUninstallButton();
		fragment.refreshList();
		fragment.adapter.refresh();
	}
}
