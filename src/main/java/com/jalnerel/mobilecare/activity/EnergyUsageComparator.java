/*
 * Comparator over AppInfo entries for the deep sleep activity. compare casts both raw arguments to
 * AppInfo and delegates to compareByEnergy.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.model.AppInfo;

import java.util.Comparator;

class EnergyUsageComparator implements Comparator
{
	final TaskDeepSleepActivity activity;
	
	EnergyUsageComparator(TaskDeepSleepActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public int compare(Object lhs, Object rhs)
	{
		return compareByEnergy((AppInfo)lhs,(AppInfo)rhs);
	}

	public int compareByEnergy(AppInfo lhs, AppInfo rhs)
	{
		// Non-whitelisted apps first, then by energy usage in descending order
		if (lhs.isWhiteList != true && rhs.isWhiteList == true)
		{
			return -1;
		}
		else if (lhs.isWhiteList == true && rhs.isWhiteList != true)
		{
			return 1;
		}

		// The double difference is clamped to -1, 0 or 1 before the int cast. For example, a gap
		// of 0.3 returns 1 instead of truncating to 0.
		double result = rhs.energyUsage - lhs.energyUsage;
		if (result < 0)
		{
			result = -1;
		}
		else if (result > 0)
		{
			result = 1;
		}
		return (int) result;
	}
	
}
