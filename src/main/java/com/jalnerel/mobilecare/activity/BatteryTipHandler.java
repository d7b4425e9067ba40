package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnerel.mobilecare.dao.MobileCareConfig;

/**
 * Message 256 comes from the layout listener: the switch and the icon style show what is saved.
 * Message 257 follows the switch. Both read and write the notification and icon style settings.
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
			if (activity.statusSettings.isBatteryShowNotification()) {
				activity.optionsPanel.setVisibility(View.VISIBLE);
				activity.notificationSwitch.setChecked(true);
				// Rewrites the saved style after reading it, so an unknown style is reset to 0.
				// Only style 1 (the battery icon) turns the battery notification on.
				switch (activity.notifySettings.getIconStyle()) {
		        	case 0:
		        		activity.optionRadio1.setChecked(true);
		        		activity.optionRadio2.setChecked(false);
		        		activity.optionRadio3.setChecked(false);
		        		activity.notifySettings.setIconStyle(0);
		        		activity.statusSettings.setBatteryNotifyEnabled(false);
		        		break;
		        	case 1:
		        		activity.optionRadio1.setChecked(false);
		        		activity.optionRadio2.setChecked(true);
		        		activity.optionRadio3.setChecked(false);
		        		activity.notifySettings.setIconStyle(1);
		        		activity.statusSettings.setBatteryNotifyEnabled(true);
		        		break;
		        	case 2:
		        		activity.optionRadio1.setChecked(false);
		        		activity.optionRadio2.setChecked(false);
		        		activity.optionRadio3.setChecked(true);
		        		activity.notifySettings.setIconStyle(2);
		        		activity.statusSettings.setBatteryNotifyEnabled(false);
		        		break;
		        	default:
		        		activity.optionRadio1.setChecked(true);
		        		activity.optionRadio2.setChecked(false);
		        		activity.optionRadio3.setChecked(false);
	            		activity.notifySettings.setIconStyle(0);
	            		activity.statusSettings.setBatteryNotifyEnabled(false);
		        		break;
		        }
				
				activity.slideInPanel();
		                
		    } else {
		    	activity.optionsPanel.setVisibility(View.GONE);
		        activity.notificationSwitch.setChecked(false);
		    }
							
			break;
		// 提醒开关切换
		case 257:
			// Turning the switch on starts the notification, stores both enabled flags and applies
			// the saved style. An unknown style applies nothing, but the panel still slides in.
			if (activity.notificationSwitch.isChecked()) {
				activity.notificationHelper.start();
				activity.statusSettings.setBatteryShowNotification(true);
				MobileCareConfig.getInstance().setIconShowInStatusbar(true);

				switch (activity.notifySettings.getIconStyle()) {
					case 0:
						activity.applyOptionOne();
						break;
					case 1:
						activity.applyOptionTwo();
						break;
					case 2:
						activity.applyOptionThree();
						break;
					default:
						break;
				}
				

				activity.slideInPanel();
			} else {
				// Turning the switch off clears both battery flags, then stops and cancels the
				// notification.
				MobileCareConfig.getInstance().setIconShowInStatusbar(false);
				activity.statusSettings.setBatteryNotifyEnabled(false);
				activity.statusSettings.setBatteryShowNotification(false);
				activity.notificationHelper.unregister();
				activity.notificationHelper.stopListening();

				activity.slideOutPanel();
			}
			
			break;
		default:
			break;
		}
	
	}

}
