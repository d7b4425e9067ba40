package com.jalnerel.mobilecare.customview.offerwall;

/** On the UI thread: the page asked for the error screen; the loader goes. */
class ErrorScreenTask implements Runnable
{
	private final AppwallView view;

	ErrorScreenTask(AppwallView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		view.getLoader().hide();
		view.getErrorScreen().show();
	}
}
