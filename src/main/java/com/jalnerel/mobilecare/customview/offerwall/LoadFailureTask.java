package com.jalnerel.mobilecare.customview.offerwall;

/** On the UI thread: the wall could not be loaded; the error screen shows and the loader is told. */
class LoadFailureTask implements Runnable
{
	private final AppwallView view;

	LoadFailureTask(AppwallView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		view.getLoader().hide();
		view.getErrorScreen().show();
		view.getLoader().onFailToLoadOfferwall();
	}
}
