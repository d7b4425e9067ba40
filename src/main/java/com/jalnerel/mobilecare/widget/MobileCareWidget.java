/*
 * Widget provider that relays widget events to the app's message bus as WIDGET_UPDATE messages.
 */
package com.jalnerel.mobilecare.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.message.SystemMessage;

public class MobileCareWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		SystemMessage.getInstance().send(SystemMessage.WIDGET_UPDATE);
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		appWidgetManager.getAppWidgetInfo(1);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		SystemMessage.getInstance().send(SystemMessage.WIDGET_UPDATE, 
				"widget_anction", action);
	}
}
