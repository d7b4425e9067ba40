package com.jalnerel.mobilecare.customview.offerwall;

/** The screen an AppwallView shows when its page fails to load. */
public interface AppwallErrorScreen
{
	void show();

	void hide();
}
