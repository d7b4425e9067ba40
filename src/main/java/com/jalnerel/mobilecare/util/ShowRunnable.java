/*
 * Runnable that calls handleShow on the toast it is given.
 */
package com.jalnerel.mobilecare.util;

/**
 * 展示图层
 */
class ShowRunnable implements Runnable {
	final FloatToast toast;

	ShowRunnable(FloatToast toast) {
		this.toast = toast;
	}

	public void run() {
		toast.handleShow();
	}
}
