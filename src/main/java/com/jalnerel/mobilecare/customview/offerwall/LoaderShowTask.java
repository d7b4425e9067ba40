package com.jalnerel.mobilecare.customview.offerwall;

/** On the UI thread: the page asked for the loader; the error screen goes. */
class LoaderShowTask implements Runnable
{
	private final AppwallView view;

	LoaderShowTask(AppwallView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		view.getErrorScreen().hide();
		view.getLoader().show();
	}
}
