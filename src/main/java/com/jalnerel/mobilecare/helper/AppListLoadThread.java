/*
 * Runs the callback's loadData on an executor thread rather than the UI thread. Its results reach
 * the list only as messages sent to the owner's loadHandler.
 */
package com.jalnerel.mobilecare.helper;

/**
 * 加载列表的线程类，负责在 Executors 中加载列表。 用于填充列表和 section。
 * 
 */
class AppListLoadThread extends Thread {
	final PinnedAppList owner;
	private boolean cancelled = false;

	public AppListLoadThread(PinnedAppList owner) {
		this.owner = owner;
		cancelled = false;
	}

	@Override
	public void run() {
		if (!cancelled) {
			loadInBackground();
		}
	}

	/**
	 * 在工作线程中调用 loadData，结果通过 loadHandler 回传。
	 */
	private void loadInBackground() {
		owner.callback.loadData(owner.loadHandler);
	}
}
