/*
 * Delivers block-call tips that were stored while the user was away from the home screen. Each
 * broadcast reads the stored PopupDialog list and, on the home screen, removes and announces one
 * entry.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.dao.PopupDialogDao;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.PopupDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockCallTipCheckReceiver extends BroadcastReceiver {
	PopupDialogDao popupDialogStore;
	public BlockCallTipCheckReceiver ( ) {
		popupDialogStore = new PopupDialogDao(AppContext.getContext());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		List<PopupDialog> list = popupDialogStore.queryAll();
		// A null or empty store is still reported, so listeners know there is nothing to show.
		if (list == null || list.isEmpty()) {
			MessageCenter.getInstance().send(MessageCenter.MSG_NO_BLOCK_CALL_TIP);
			return;
		}
		
		if (DeviceUtils.isHomeScreen()) {
			// Only the first entry is handled per broadcast, and the rest wait for later
			// broadcasts. It is deleted from the store before the tip is sent, so the next
			// broadcast moves on to the following entry.
			PopupDialog dialog = list.remove(0);
			popupDialogStore.delete(dialog.getDialogId());
			Map<String, Object> infos = new HashMap<String, Object>();
			infos.put("ARG_INCOMING_NUMBER", dialog.getNumber());
			infos.put("ARG_CALL_TIME", dialog.getDate()+"" );
			
			MessageCenter.getInstance().sendWithArgs(MessageCenter.MSG_SHOW_BLOCK_CALL_TIP, infos);
			
			Logger.info("------is home-----");
		} else {
			Logger.info("------is other-----");
		}

	}

}
