package com.jalnerel.mobilecare.customview.offerwall;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/** The app wall's own loader, when the screen sets none: a spinner in the middle of the wall. */
class DefaultAppwallLoader extends AppwallView.AppwallLoader
{
	private final ProgressBar spinner;

	DefaultAppwallLoader(AppwallView view)
	{
		spinner = new ProgressBar(view.getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.addView(spinner, params);
	}

	@Override
	public void show()
	{
		super.show();
		spinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void hide()
	{
		super.hide();
		spinner.setVisibility(View.GONE);
	}

	@Override
	public void onLoadOfferwall()
	{
	}

	@Override
	public void onFailToLoadOfferwall()
	{
	}

	@Override
	public void onOfferwalClose()
	{
	}

	@Override
	public void onOfferClickTracking(AppwallData data)
	{
	}
}
