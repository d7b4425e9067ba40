package com.jalnerel.mobilecare.service;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Keeps SdCardMountReceiver registered while the main service runs, so the privacy store is
 * checked again whenever a storage is mounted.
 */
public class StorageService extends BaseBranchService {

	private MobileCareService service;
	private SdCardMountReceiver receiver;

	@Override
	public void onCreate(MobileCareService service) {
		this.service = service;
		receiver = new SdCardMountReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addDataScheme("file");
		service.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		service.unregisterReceiver(receiver);
	}

	@Override
	public boolean onMessageRecv(Intent intent) {
		return false;
	}
}
