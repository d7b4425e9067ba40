package com.jalnerel.mobilecare.customview.offerwall;

/** An offer of the app wall that was tapped: the packages it promotes. */
public class AppwallData
{
	private final String packages;

	public AppwallData(String packages)
	{
		this.packages = packages;
	}

	public String getPackages()
	{
		return packages;
	}
}
