/*
 * Runnable that calls handleHide on the toast it is given.
 */
package com.jalnerel.mobilecare.util;

/**
 * 隐藏图层
 */
class HideRunnable implements Runnable {
	final FloatToast toast;

	HideRunnable(FloatToast toast) {
		this.toast = toast;
	}

	public void run() {
		toast.handleHide();
	}
}
