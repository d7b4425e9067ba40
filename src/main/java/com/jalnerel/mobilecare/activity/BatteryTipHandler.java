package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 256 comes from the layout listener. Both messages read and write the tip settings and
 * battery settings.
 */
class BatteryTipHandler extends Handler {
	final BatteryTipActivity activity;

	BatteryTipHandler(BatteryTipActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
			
		switch (msg.what) {
		
		// 布局完成, 按保存的设置刷新界面
		case 256: 
			if (activity.tipSettings.isTipEnabled()) {
				activity.toggleTipLayout.setVisibility(View.VISIBLE);
				activity.tipSwitch.setChecked(true);
				// Rewrites the saved level after reading it, so an unknown level is reset to 0.
				// Only level 1 turns the moderate tip on.
				switch (activity.tipSettings.getTipLevel()) {
		        	case 0:
		        		activity.slightTipCheck.setChecked(true);
		        		activity.moderateTipCheck.setChecked(false);
		        		activity.immediateTipCheck.setChecked(false);
		        		activity.tipSettings.setTipLevel(0);
		        		activity.batterySettings.setModerateTipOn(false);
		        		break;
		        	case 1:
		        		activity.slightTipCheck.setChecked(false);
		        		activity.moderateTipCheck.setChecked(true);
		        		activity.immediateTipCheck.setChecked(false);
		        		activity.tipSettings.setTipLevel(1);
		        		activity.batterySettings.setModerateTipOn(true);
		        		break;
		        	case 2:
		        		activity.slightTipCheck.setChecked(false);
		        		activity.moderateTipCheck.setChecked(false);
		        		activity.immediateTipCheck.setChecked(true);
		        		activity.tipSettings.setTipLevel(2);
		        		activity.batterySettings.setModerateTipOn(false);
		        		break;
		        	default:
		        		activity.slightTipCheck.setChecked(true);
		        		activity.moderateTipCheck.setChecked(false);
		        		activity.immediateTipCheck.setChecked(false);
	            		activity.tipSettings.setTipLevel(0);
	            		activity.batterySettings.setModerateTipOn(false);
		        		break;
		        }
				
				activity.onTipEnabled();
		                
		    } else {
		    	activity.toggleTipLayout.setVisibility(View.GONE);
		        activity.tipSwitch.setChecked(false);
		    }
							
			break;
		// 提醒开关切换
		case 257:
			// Turning the switch on starts the notifier, stores both enabled flags and applies the
			// saved level. An unknown level applies nothing, but onTipEnabled still runs.
			if (activity.tipSwitch.isChecked()) {
				activity.tipNotifier.start();
				activity.tipSettings.setTipEnabled(true);
				activity.batterySettings.setTipOn(true);

				switch (activity.tipSettings.getTipLevel()) {
					case 0:
						activity.applySlightTip();
						break;
					case 1:
						activity.applyModerateTip();
						break;
					case 2:
						activity.applyImmediateTip();
						break;
					default:
						break;
				}
				

				activity.onTipEnabled();
			} else {
				// Turning the switch off clears both battery flags, then stops and cancels the
				// notifier.
				activity.batterySettings.setTipOn(false);
				activity.batterySettings.setModerateTipOn(false);
				activity.tipSettings.setTipEnabled(false);
				activity.tipNotifier.stop();
				activity.tipNotifier.cancel();

				activity.onTipDisabled();
			}
			
			break;
		default:
			break;
		}
	
	}

}
