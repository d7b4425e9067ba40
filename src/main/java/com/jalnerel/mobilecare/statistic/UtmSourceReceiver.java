/*
 * Receives install referrer broadcasts, passes each intent to the Adjust and Google Analytics
 * campaign receivers, then records the referrer itself.
 */
package com.jalnerel.mobilecare.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

/**
 * Google Play流量统计
 * 接受Google Play的渠道统计参数
 */
public class UtmSourceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

        AnalyticsLogger.logToFile("UtmSourceReceiver");
		AdjustReferrerReceiver adjustReferrerReceiver = new AdjustReferrerReceiver();
		adjustReferrerReceiver.onReceive(context, intent);

		CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
		campaignTrackingReceiver.onReceive(context, intent);

		String action = intent.getAction();
		String referrer = intent.getStringExtra("referrer");
		// Only the Play Store install-referrer action with a non-empty referrer is tracked here;
		// the two library receivers get every intent.
		if ("com.android.vending.INSTALL_REFERRER".equals(action) && !TextUtils.isEmpty(referrer)) {
			InstallTracker.trackUtmSource(referrer);
		}
	}
}
