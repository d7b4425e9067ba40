/*
 * Empty hooks that ApiLoader calls on start, success and failure; subclasses override them.
 */
package com.jalnerel.mobilecare.framework.api;

public class BaseApiCallback {

	public void onApiSuccess() {
	}

	public void onApiFail() {
	}

	public void onApiStart() {
	}
}
