/*
 * Scans newly installed packages. While running, it listens for the APP_INSTALL system message.
 * When install protection is enabled in AntiVirusConfig, it checks the package's source path on a
 * new thread for each event.
 */
package com.jalnerel.mobilecare.security;

import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;

public class InstalledApkScanner extends BaseFileScanner implements ISystemMessageCallback
{

	public InstalledApkScanner(Context context, FileScannerListener listener)
	{
		super(context, listener);
	}

	@Override
	protected void onStart()
	{
		SystemMessage.getInstance().register(SystemMessage.APP_INSTALL, this);
	}

	@Override
	protected void onStop()
	{
		SystemMessage.getInstance().unRegister(SystemMessage.APP_INSTALL, this);
	}

	@Override
	public void onRecv(final Intent intent)
	{
		if (!isRunning())
			return;

		if (SystemMessage.APP_INSTALL.equals(intent.getAction()))
		{
			if (new AntiVirusConfig().installProtectionEnabled())
			{
				new Thread()
				{
					@Override
					public void run()
					{
						// The installed package's source path arrives in the "param1" extra, and
						// the scan runs off the message callback thread.
						String path = intent.getExtras().getString("param1"); // sourceDir path
						check(path, FLAG_INSTALL);
					}
				}.start();
			}
		}

	}
}
