/*
 * Shared lifecycle and single-file check for scanners. start and stop flip mStop, so onStart and
 * onStop run once per transition, and subclasses call check while isRunning is true. check runs
 * the VirusEnum checker unless the item is in the ignore list, and reports to the listener before
 * and after.
 */
package com.jalnerel.mobilecare.security;

import android.content.Context;

import com.jalnerel.mobilecare.dao.IgnoreItemDao;
import com.jalnerel.mobilecare.engine.VirusEnum;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.model.VirusInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseFileScanner
{
	public static final int FLAG_DOWNLOAD = 1;
	public static final int FLAG_INSTALL = 2;

	protected Context mContext;
	private VirusEnum mChecker;
	private AtomicBoolean mStop;
	private FileScannerListener mListener;
	private boolean isInitOk;

	public BaseFileScanner(Context context, FileScannerListener listener)
	{
		mContext = context;
		mListener = listener;

		// Starts in the stopped state; start must be called before isRunning returns true.
		mStop = new AtomicBoolean(true);
		mChecker = new VirusEnum();
		isInitOk = mChecker.init();
	}

	public void start()
	{
		if (mStop.getAndSet(false))
			onStart();
	}

	public void stop()
	{
		if (!mStop.getAndSet(true))
		{
			mChecker.clean();
			onStop();
		}
	}

	protected boolean isRunning()
	{
		return !mStop.get();
	}

	protected VirusInfo check(String filePath, int fileType)
	{
		VirusInfo vi = new VirusInfo();
		vi.init(filePath);
		if (mListener != null)
			mListener.onScanStart(vi, fileType);
		// If checker init failed, the listener still gets both callbacks, but mVirusName is left
		// unset.
		if (isInitOk)
		{

			IgnoreItemDao dao = new IgnoreItemDao(mContext);

			ScanItem item = new ScanItem();
			item.setEnumType("malware_enum");
			// Ignore entries are keyed by package name for apps and by file path for other files.
			if (vi.isApp)
			{
				item.setPackageName(vi.mPkgName);
			}
			else
			{
				item.setPackageName(vi.mSourceDir);
			}

			if (null == dao.get(item))
				vi.mVirusName = mChecker.isVirus(vi.mSourceDir);
		}
		if (mListener != null)
			mListener.onScanEnd(vi, fileType);
		return vi;
	}

	protected abstract void onStart();

	protected abstract void onStop();
}
